/*
 * A search bar whose input hint cycles through keywords on a timer and whose search icon builds a
 * search URL for a listener. setData stores a URL template and the keyword list, shows the first
 * keyword as the hint and starts the cycle. The main-thread handler then shows the next keyword
 * and reposts itself every keywordsSwitchSpeed ms. Attaching to a window resumes the cycle if
 * keywords exist and none is pending, and detaching removes pending posts. Tapping the icon puts
 * the typed text, or the current hint when the field is empty, into the template's {searchTerms}
 * placeholder.
 */
package com.eldevan.common.news.customerview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.eldevan.common.R;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索框
 */
public class SearchView extends LinearLayout {

    private Context mContext;
    private ImageView mSearchImg;
    private EditText mEditor;
    private List<String> mKeywordsList;

    private OnSearchClickListener mListener;
    private LinearLayout mSearchLayout;
    private String mSearchUrl;
    private HeightManager mHeightManager;
    private int mLayoutHeight;
    private boolean isLoadingWeatherData;
    /**
     * 搜索框中关键字轮播速度
     */
    private int keywordsSwitchSpeed = 5 * 1000;
    /**
     * 搜索框中轮播关键字当前下标
     */
    private int currentIndex = 0;
    private final int CODE_CHANGED = 2;

    /**
     * Each message shows the keyword at currentIndex, advances the index with wrap-around and
     * posts the next message, so one pending message keeps the cycle running.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CODE_CHANGED:
                    if (currentIndex < mKeywordsList.size()) {
                        mEditor.setHint(mKeywordsList.get(currentIndex));
                    }
                    // With three keywords, the index wraps to 0 after index 2 is shown; any other
                    // index moves up by one.
                    if (currentIndex == mKeywordsList.size() - 1) {
                        currentIndex = 0;
                    } else {
                        currentIndex++;
                    }
                    handler.sendEmptyMessageDelayed(CODE_CHANGED, keywordsSwitchSpeed);
                    break;

                default:
                    break;
            }
        }

    };

    public SearchView(Context context) {
        super(context);
        initView(context);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    @Override
    protected void onFinishInflate() {
        // initView only runs here if the constructor has not already inflated the layout.
        if (mEditor == null) {
            initView(getContext());
        }
        super.onFinishInflate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The hasMessages check keeps a second timer chain from starting while one is queued,
        // since two chains would double the switching rate.
        if (mKeywordsList != null && mKeywordsList.size() != 0 && !handler.hasMessages(CODE_CHANGED)) {
            handler.sendEmptyMessageDelayed(CODE_CHANGED, keywordsSwitchSpeed);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clearing the queue stops the cycle while the view is off screen; onAttachedToWindow
        // restarts it.
        handler.removeMessages(CODE_CHANGED);
        super.onDetachedFromWindow();
    }

    /**
     * 页面加载
     */
    private void initView(Context context) {
        mContext = context;
        mKeywordsList = new ArrayList<String>();
        mHeightManager = HeightManager.getInstance(mContext);

        mLayoutHeight = (int) HeightManager.getInstance(mContext).getLeleTopbarHeight(HeightManager.LELE_MODE.Children);
        initSearcheView();
    }

    /**
     * 初始化视图
     */
    public void initSearcheView() {
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        View searchView = mInflater.inflate(R.layout.toutiao_search_view, this);

        mSearchLayout = (LinearLayout) searchView.findViewById(R.id.searchLayout);

        mSearchImg = (ImageView) searchView.findViewById(R.id.searchImg);
        mEditor = (EditText) searchView.findViewById(R.id.searchEditor);
        // Because the unit is COMPLEX_UNIT_PX, the input text size is the Parent-mode label size
        // from FontManagerImpl plus 10 pixels.
        mEditor.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontManagerImpl.getInstance(mContext).getLeleLabelsSize(HeightManager.LELE_MODE.Parent) + 10);
        mEditor.addTextChangedListener(watcher);
        //搜索图标点击事件
        mSearchImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    try {
                        String keywords = null;
                        try {
                            // An empty field falls back to the hint, so tapping the icon searches
                            // the keyword currently on display.
                            if ((mEditor.getText().toString() == null)
                                    || mEditor.getText().toString().length() == 0) {
                                keywords = mEditor.getHint().toString();
                            } else {
                                keywords = mEditor.getText().toString();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        String url;
                        // With no keyword, the placeholder is replaced by an empty string. For
                        // example, a template ending in q={searchTerms} with the keyword cats
                        // yields q=cats.
                        if (keywords == null || keywords.length() == 0) {
                            url = mSearchUrl.replace("{searchTerms}", "");
                        } else {
                            url = mSearchUrl.replace("{searchTerms}", keywords);
                        }

                        mListener.OnClickListener(url);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });



    }


    /**
     * 加载数据
     *
     * @param searchUrl    搜索url连接
     * @param keywordsList 轮播关键字数据
     */
    public void setData(String searchUrl, List<String> keywordsList) {
        this.mSearchUrl = searchUrl;
        // The list replaces the empty one from initView and must not be null, since size() is
        // called on it right away.
        this.mKeywordsList = keywordsList;
        if (mKeywordsList.size() != 0) {
            try {
                mEditor.setHint(mKeywordsList.get(0));
                // The first hint is set here, and the handler takes over after
                // keywordsSwitchSpeed, which is five seconds.
                handler.sendEmptyMessageDelayed(CODE_CHANGED, keywordsSwitchSpeed);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 搜索框文本监听
     */
    private TextWatcher watcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (mEditor != null && mEditor.getText() != null && mEditor.getText().toString() != null && mEditor.getText().toString().length() != 0) {
            }
        }
    };

    /**
     * 设置搜索点击监听器
     *
     * @param listener
     */
    public void setOnSearchClickListener(OnSearchClickListener listener) {
        this.mListener = listener;
    }

    /**
     * 搜索点击监听器
     */
    public interface OnSearchClickListener {
        void OnClickListener(String url);
    }
}
