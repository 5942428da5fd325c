/*
 * Shows one page in its own WebView inside the main screen. The URL and tab index arrive through
 * getInstance's arguments and are read in onCreate, and onCreateView sets up the WebView and loads
 * the URL. Login and binding links open FmbMainActivity instead, other non-web schemes go to
 * external apps, and the host activity must call onKeyBack to pass the back key to the page
 * history.
 */
package com.eldevan.help.news;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.eldevan.fumubang.FmbMainActivity;
import com.eldevan.fumubang.FumubangMainNew;
import com.eldevan.fumubang.browser.WebBrowserMain;
import com.eldevan.help.R;
import com.eldevan.help.config.FumubangAPI;

/**
 * 主界面的网页标签页：在本页内浏览 url，登录和绑定的网址交给 FmbMainActivity。
 */
@SuppressLint("SetJavaScriptEnabled")
public class HtmlOfTengxunFragment extends Fragment {
    private static String TAG_URL = "url";
    private static String TAG_INDEX = "index";

    private String mUrl;
    private int fragmentPosition;
    private WebView mWebView;
    private ProgressBar mProgressBar;

    /**
     * The values travel in the arguments bundle, so they are restored when the system recreates
     * the fragment.
     */
    public static HtmlOfTengxunFragment getInstance(String url, int index) {
        Bundle bundle = new Bundle();
        bundle.putString(TAG_URL, url);
        bundle.putInt(TAG_INDEX, index);
        HtmlOfTengxunFragment fragment = new HtmlOfTengxunFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUrl = getArguments() != null ? getArguments().getString(TAG_URL) : null;
        // Without arguments the URL stays null, so nothing loads, and the index is -1.
        fragmentPosition = getArguments() != null ? getArguments().getInt(TAG_INDEX) : -1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.html_tab_fragment, container, false);
        mProgressBar = (ProgressBar) view.findViewById(R.id.htmlTabProgress);
        mWebView = (WebView) view.findViewById(R.id.htmlTabWebView);
        WebSettings wSet = mWebView.getSettings();
        wSet.setJavaScriptEnabled(true);
        wSet.setUseWideViewPort(true);
        wSet.setLoadWithOverviewMode(true);
        wSet.setLoadsImagesAutomatically(true);
        wSet.setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Unlike FmbMainActivity's own check, any binding URL is sent, even one with a
                // query; FmbMainActivity then loads such a URL as a page rather than opening an
                // account screen. The welcome view is suppressed for this hop.
                if (url.equals(FumubangAPI.URL_LOGIN) || url.startsWith(FumubangAPI.URL_BIND_MOBILE)) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), FmbMainActivity.class);
                    intent.putExtra(FmbMainActivity.EXTRA_HTML, url);
                    intent.putExtra(WebBrowserMain.EXTRA_SHOW_WELCOME, false);
                    startActivity(intent);
                    return true;
                }
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    return false;
                }
                // tel:、mailto: 等交给其他应用
                try {
                    // Failures such as having no app for the scheme are only printed; true is
                    // still returned so the WebView does not load the scheme.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                mProgressBar.setVisibility(View.GONE);
                super.onPageFinished(view, url);
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
                mProgressBar.setProgress(newProgress);
            }
        });
        // A missing or empty URL leaves the WebView blank.
        if (mUrl != null && mUrl.length() != 0) {
            mWebView.loadUrl(mUrl);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // mWebView is null before onCreateView and after onDestroyView, so each use checks it
        // first.
        if (mWebView != null) {
            mWebView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mWebView != null) {
            mWebView.onPause();
        }
    }

    @Override
    public void onDestroyView() {
        // Destroying the WebView and clearing the reference lets a later onCreateView build a
        // fresh one, while the null checks elsewhere skip the old one.
        if (mWebView != null) {
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroyView();
    }

    /**
     * Position given to getInstance, or -1 when there were no arguments.
     */
    public int getIndex() {
        return fragmentPosition;
    }

    /**
     * 返回键：网页能后退就后退，否则交给主界面（连按两次退出）
     */
    public void onKeyBack() {
        // Walks back through the page history while possible. At the start of the history, a
        // FumubangMainNew host's doWhenClickBack decides what happens, and any other host activity
        // is finished.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else if (getActivity() instanceof FumubangMainNew) {
            ((FumubangMainNew) getActivity()).doWhenClickBack();
        } else if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
