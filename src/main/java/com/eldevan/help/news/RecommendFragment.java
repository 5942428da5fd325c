/*
 * Shows a strip of news-channel tabs above a ViewPager that holds one ToutiaoFragment per channel.
 * onCreateView reads the cached subscription JSON and then loads the channel list on a worker
 * thread. The list comes from that JSON or, when the cache is empty, from the network. Each worker
 * stores the list in mGuessLikeList and posts a message to a main-looper handler, which builds the
 * tab views and the pager adapter there. Both are built only when there are at least
 * SUBSCRIPTION_COUNT channels. A receiver registered in onCreate reloads channels on network
 * broadcasts and jumps back to the first page on request. The result of the channel-management
 * screen reloads the list from the local cache.
 */
package com.eldevan.help.news;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.model.ArticleModel;
import com.eldevan.common.network.HttpUtilities;
import com.eldevan.common.news.NewsChannelMainActivity;
import com.eldevan.common.news.NewsHttpManger;
import com.eldevan.common.news.customerview.TabScrollView;
import com.eldevan.common.news.model.ChannelModel;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.utils.PreferenceUtils;
import com.eldevan.common.widget.GiftTitleBarView;
import com.eldevan.help.R;
import com.eldevan.help.common.LocalSharedPreference;
import com.eldevan.help.common.MyLog;
import com.eldevan.newscenterlib.network.NetStateUtils;
import com.eldevan.newscenterlib.network.NewsUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class RecommendFragment extends Fragment implements
        NetStateUtils.OnNetStateChangeListener, View.OnClickListener,
        ViewPager.OnPageChangeListener {

    /**
     * Broadcast actions; the two connection actions are added to the receiver's filter in onCreate
     * and trigger a channel reload.
     */
    public static final String CELLULAR_NETWORK_CONNECTED = "cellular.network.connected";
    public static final String WIRELESS_NETWORK_CONNECTED = "wireless.network.connected";
    public static final String NO_NETWORK_CONNECTION = "no.network.connected";
    /**
     * 订阅频道个数
     */
    public static final int SUBSCRIPTION_COUNT = 5;
    /**
     * Request code passed to startActivityForResult for the channel-management screen and matched
     * in onActivityResult.
     */
    public static final int REQUEST_FOCUSE_CHANNEL = 17;

    /**
     * Broadcast action that moves the pager back to its first page.
     */
    public static String ACTION_FOCUS_FIRSTTAB = "action_focus_firsttab";

    /**
     * Set in onCreateView to 90% of the screen width, with the height half of that (2:1); for
     * example, 1080 px gives 972 x 486.
     */
    public static int mImageHeight = 0;
    public static int mImageWidth = 0;

    /**
     * Message codes understood by MyEventHandler; each worker thread sends one after replacing
     * mGuessLikeList.
     */
    private final int FINISH_CODE = 0;
    private final int GET_CHANNEL = 1;
    private final int LOAD_CHANNEL_FROM_SERVER = 2;
    private final int GET_CHANNEL_CONNECT = 3;
    private final int GET_CHANNEL_FROM_LOCAL = 4;

    private Context mContext;
    /**
     * Bound to the main looper so channel results produced on worker threads touch views only on
     * the UI thread.
     */
    private MyEventHandler mEventHander = new MyEventHandler(Looper.getMainLooper());
    
    /**
     * Time in milliseconds of the previous network broadcast, used to space out reloads; it starts
     * at 0, so the first broadcast always passes the gap check.
     */
    private long firstReceiverTime = 0;
    private final BroadcastReceiver mBroadcastReceiver = new MyBroadcastReceiver();


    /**
     * Replaced as a whole by the worker threads and by onActivityResult; the pager adapter keeps a
     * reference to whichever list it was built with.
     */
    private List<ChannelModel> mGuessLikeList = new ArrayList<ChannelModel>();

    int isShow = 0;
    String picUrl = null;
    int isLink = 0;
    int isRecommand = 0;
    String linkUrl = null;
    String adClickUrl = null;

    /**
     * Index of the selected tab; starAnimation also uses it as the indicator's starting x in tab
     * widths.
     */
    int mCurrentSubPage = 0;
    /**
     * Read by StrategyFragmentPagerAdapter.getItemPosition; while true, the page at
     * mCurrentSubPage is scrolled to the top once and the flag is cleared.
     */
    boolean shouldReloadState = true;
    StrategyFragmentPagerAdapter mStrategyFragmentPagerAdapter;
    private HeightManager mHeightManager;
    private int mTabHeight;
    private int mArrowHeight;
    private RelativeLayout mStrategyTabLayout2;
    private LinearLayout mRadioGroup_content2;
    private ViewPager mNewsPager;
    private RelativeLayout ll_more_columns2;
    private ImageView mMoreButton;
    private ImageView mSubscriptinAnimationImgeView2;
    private int mOneSubscriptionTabWidth;
    private int mScreenWidth;
    private TabScrollView mSubscriptionTabView2;
    public int mTopHeight;
    private int mTabImgSelectPadding;
    GiftTitleBarView mTopBarView;

    private Resources mResources;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Held so that the receiver is registered and unregistered on the same context, and used
        // by worker threads.
        mContext = getActivity();
        MyLog.e("jinhuan", "RecommendFragment:onCreate");
        // The receiver is unregistered in onDestroy with the same mContext.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_FOCUS_FIRSTTAB);
        filter.addAction(WIRELESS_NETWORK_CONNECTED);
        filter.addAction(CELLULAR_NETWORK_CONNECTED);
        mContext.registerReceiver(mBroadcastReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mContext.unregisterReceiver(mBroadcastReceiver);
    }

    public static RecommendFragment getInstance() {
        return new RecommendFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.recommend_fragment, null);
        MyLog.e("jinhuan", "RecommendFragment:onCreateView");
        mResources = getResources();
        mHeightManager = HeightManager.getInstance(getActivity());
        // Screen width times 9/10 in integer pixels; the height below keeps a 2:1 ratio.
        mImageWidth = mResources.getDisplayMetrics().widthPixels * 9 / 10; //底图默认是2:1
        mImageHeight = mImageWidth / 2;
        mTabHeight = mHeightManager.getLeleViewHeight120();
        mArrowHeight = mHeightManager.getLeleViewHeight60();
        mScreenWidth = mHeightManager.getScreenWidth();
        // Five equal tabs share the screen width minus 40 dp; for example, 1080 px at density 3
        // gives (1080 - 120) / 5 = 192 px per tab.
        mOneSubscriptionTabWidth = (int) ((mScreenWidth - 40 * getResources().getDisplayMetrics().density) / SUBSCRIPTION_COUNT);
        // Left offset that centres the indicator inside a tab; a 192 px tab with a 120 px
        // indicator gives (192 - 120) / 2 = 36.
        mTabImgSelectPadding = (mOneSubscriptionTabWidth - mHeightManager.getLeleViewWidth60()) / 2;
        isShow = PreferenceUtils.getInstance(getActivity()).getNewsInfoIsShow();
        isLink = PreferenceUtils.getInstance(getActivity()).getNewsInfoIsLink();
        isRecommand = PreferenceUtils.getInstance(getActivity()).getNewsInfoIsRecommand();
        picUrl = PreferenceUtils.getInstance(getActivity()).getNewsInfoPicUrl();
        linkUrl = PreferenceUtils.getInstance(getActivity()).getNewsInfoLinkUrl();
        initView(view);

        LocalSharedPreference lsp = new LocalSharedPreference(getActivity());
        String dingyueJson = lsp.getChannelJsonDingyue();
        MyLog.e("jinhuan", "RecommendFragment:dingyueJson=" + dingyueJson);
        // An absent or empty cache means nothing has been saved yet, so the list is fetched from
        // the network; otherwise the cached JSON is parsed.
        if (dingyueJson == null || dingyueJson.length()==0) {
        	getChannelFromNetwork();
        } else {
        	getChannelFromLocal(dingyueJson);
        }
        return view;
    }

    private void initView(View view) {
        mNewsPager = (ViewPager) view.findViewById(R.id.news_page);
        mStrategyTabLayout2 = (RelativeLayout) view.findViewById(R.id.strategyTabLayout2);
        // The tab strip's height must be set before the inner views are sized from mTabHeight.
        mStrategyTabLayout2.getLayoutParams().height = mTabHeight;
        initSubTabScrollView();
    }

    private void initSubTabScrollView() {

        mSubscriptionTabView2 = (TabScrollView) mStrategyTabLayout2.findViewById(R.id.mColumnHorizontalScrollView);
        mSubscriptinAnimationImgeView2 = (ImageView) mStrategyTabLayout2.findViewById(R.id.animation_picNew);

        RelativeLayout.LayoutParams tabParmas = (RelativeLayout.LayoutParams) mSubscriptinAnimationImgeView2.getLayoutParams();
        // Anchoring the indicator to the left edge makes the translation x in starAnimation a
        // plain offset from the strip's start.
        tabParmas.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        tabParmas.width = mHeightManager.getLeleViewWidth60();
        tabParmas.height = mHeightManager.getLeleViewHeight6();

        mRadioGroup_content2 = (LinearLayout) mStrategyTabLayout2.findViewById(R.id.mRadioGroup_content);
        ll_more_columns2 = (RelativeLayout) mStrategyTabLayout2.findViewById(R.id.rl_more_columns);
        // The "more" area is made square at tab height, and its arrow is half of that.
        ll_more_columns2.getLayoutParams().width = mTabHeight;
        mMoreButton = (ImageView) mStrategyTabLayout2.findViewById(R.id.button_more_columns);
        mMoreButton.getLayoutParams().width = mArrowHeight;
        ll_more_columns2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.setClass(getActivity(), NewsChannelMainActivity.class);
                // The chosen channel and a refresh flag come back through onActivityResult.
                startActivityForResult(intent,REQUEST_FOCUSE_CHANNEL);
            }
        });
        // Places the indicator under the first tab before any channels are loaded.
        starAnimation(0);
    }

    /**
     * Slides the indicator from mCurrentSubPage * tab width to tab_postion * tab width + padding
     * over 300 ms. For example, going from tab 1 to tab 3 with 192 px tabs and 36 px padding moves
     * it from 192 to 612. fillAfter keeps it at the end point, and mCurrentSubPage is updated
     * afterwards, so the next slide starts from the new tab.
     */
    private void starAnimation(int tab_postion) {
        //fromXDelta，最开始的x起点坐标
        //toXDelta，动画结束的x终点坐标
        //fromYDelta,最开始的y起点坐标
        //toYDelta，动画结束的y终点坐标
        TranslateAnimation animation = new TranslateAnimation(
                (mCurrentSubPage) * mOneSubscriptionTabWidth,
                (tab_postion)* mOneSubscriptionTabWidth + mTabImgSelectPadding, 0, 0);
        animation.setFillAfter(true);
        animation.setDuration(300);
        mSubscriptinAnimationImgeView2.startAnimation(animation);
        mCurrentSubPage = tab_postion;
    }

    /**
     * Reports a read of the article's id and channel id on a new thread for each call, keeping the
     * request off the UI thread.
     */
    public void readArticle(final Context ctx, final ArticleModel article) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                NewsUtils.readCount(ctx, article.getId(),article.getChannelId());
            }
        }).start();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the analytics page named "MainScreen" each time the fragment pauses.
        MobclickAgent.onPageEnd("MainScreen");
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public void setState(boolean state) {
    }

    @Override
    public void netStateChange(boolean netState) {
        // Called by the network-state listener with the new connection state.
        updateNetHintUI(netState);
    }

    private void updateNetHintUI(boolean isNetworkConnected) {
    }

    /**
     * Parses the cached subscription JSON on a worker thread; the handler then builds the tabs and
     * the first adapter (GET_CHANNEL_FROM_LOCAL).
     */
    public void getChannelFromLocal(final String dingyueJson) {
    	MyLog.e("jinhuan", "RecommendFragment:getChannelFromLocal");
        new Thread(new Runnable() {
            @Override
            public void run() {
                mGuessLikeList = NewsHttpManger.getInstance(getActivity()).getChannnelListFromLocal(dingyueJson, true);
                mEventHander.sendEmptyMessage(GET_CHANNEL_FROM_LOCAL);
            }
        }).start();
    }

    /**
     * Fetches the channel list on a worker thread; the handler either feeds an existing adapter or
     * builds a new one (GET_CHANNEL).
     */
    public void getChannelFromNetwork() {
    	MyLog.e("jinhuan", "RecommendFragment:getChannelFromNetwork");
        new Thread(new Runnable() {
            @Override
            public void run() {
                mGuessLikeList = NewsHttpManger.getInstance(mContext).getChannnelListForFumubang();
                mEventHander.sendEmptyMessage(GET_CHANNEL);
            }
        }).start();
    }
    
    /**
     * Same fetch as getChannelFromNetwork, but the handler always builds a new adapter and resets
     * to the first tab (GET_CHANNEL_CONNECT).
     */
    public void getChannelFromNetworkWhenConnect() {
    	new Thread(new Runnable() {
            @Override
            public void run() {
                mGuessLikeList = NewsHttpManger.getInstance(mContext).getChannnelListForFumubang();
                mEventHander.sendEmptyMessage(GET_CHANNEL_CONNECT);
            }
        }).start();
    }

    /**
     * Rebuilds the tab strip from mGuessLikeList. Existing tabs are removed first. New ones are
     * added only when there are at least SUBSCRIPTION_COUNT channels, so a shorter list leaves the
     * strip empty.
     */
    private void initChannelData() {
    	MyLog.e("jinhuan", "RecommendFragment:initChannelData");
        if (mRadioGroup_content2 != null) {
            mRadioGroup_content2.removeAllViews();
            mSubscriptionTabView2.setParam(getActivity(), mScreenWidth, null, null, null, null, null);
        }

        if (mGuessLikeList.size() >= SUBSCRIPTION_COUNT) {
            // Each tab has the fixed width computed in onCreateView, so the indicator math in
            // starAnimation lines up with the tabs.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mOneSubscriptionTabWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
            for (int i = 0; i < mGuessLikeList.size(); i++) {
                TextView columnTextView = new TextView(getActivity());
                columnTextView.setTextAppearance(getActivity(), R.style.top_category_scroll_view_item_text);
                // The first tab starts highlighted to match the pager's initial page 0.
                if (i == 0) {
                    columnTextView.setTextColor(getResources().getColor(R.color.color_share));
                } else {
                    columnTextView.setTextColor(getResources().getColor(R.color.textColor1));
                }
                columnTextView.setGravity(Gravity.CENTER);
                columnTextView.setPadding(5,5,5,5);
                columnTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontManagerImpl.getInstance(getActivity()).getLeleLabelsSize(HeightManager.LELE_MODE.Parent) + 10);
                // The view id is the tab's list index.
                columnTextView.setId(i);
                columnTextView.setText(mGuessLikeList.get(i).getName());
                columnTextView.setSingleLine();
                columnTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The inner i shadows the outer loop variable. The clicked tab is found by
                        // identity, and its index in the strip is the pager page it selects.
                        for (int i = 0; i < mRadioGroup_content2.getChildCount(); i++) {
                            View localView = mRadioGroup_content2.getChildAt(i);
                            if (localView != v) {
                                localView.setSelected(false);
                                ((TextView) localView).setTextColor(getResources().getColor(R.color.textColor1));
                            } else {
                                localView.setSelected(true);
                                ((TextView) localView).setTextColor(getResources().getColor(R.color.blueColor));
                                mNewsPager.setCurrentItem(i);
                                if (mStrategyFragmentPagerAdapter != null) {
                                    // notifyDataSetChanged makes the adapter call getItemPosition
                                    // for each live page; with the flag set, the page for
                                    // mCurrentSubPage is scrolled to the top.
                                    shouldReloadState = true;//选中后设置需要重新加载
                                    mStrategyFragmentPagerAdapter.notifyDataSetChanged();
                                }
                                // The analytics event name combines the channel name and id; any
                                // exception here, such as an index past the list end, is printed
                                // and ignored.
                                try {
                                    MobclickAgent.onEvent(mContext,"news_channel[" + mGuessLikeList.get(i).getName() + "]_" + mGuessLikeList.get(i).getId());
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                });
                // Inserting at index i keeps child order equal to list order, which
                // setSubscriptionSelectPage2 relies on.
                mRadioGroup_content2.addView(columnTextView, i, params);
            }
        }
    }

    /**
     * Keeps up to three pages alive on each side of the current one and registers this fragment
     * for page changes before the adapter is built.
     */
    private boolean initData() {
        mNewsPager.setOffscreenPageLimit(3);
        mNewsPager.setCurrentItem(0);
        mNewsPager.setOnPageChangeListener(this);
        updateSubscriptionViewPagerData();
        return true;
    }

    private void updateSubscriptionViewPagerData() {
        // Fewer than SUBSCRIPTION_COUNT channels (zero included) leaves the pager without a new
        // adapter.
        if(mGuessLikeList.size() == 0 || mGuessLikeList.size() < SUBSCRIPTION_COUNT){
            return;
        }

        try{
            // The adapter takes the current list reference and builds a ToutiaoFragment per entry
            // on demand.
            mStrategyFragmentPagerAdapter = new StrategyFragmentPagerAdapter(getChildFragmentManager(), mGuessLikeList);
            mNewsPager.setAdapter(mStrategyFragmentPagerAdapter);

            mCurrentSubPage = 0;
            setSubscriptionSelectPage2(0);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Animates the indicator to the tab, scrolls the strip so that tab is centred, then colours it
     * as selected and colours every other tab as normal.
     */
    private void setSubscriptionSelectPage2(int tab_postion) {
        starAnimation(tab_postion);
        for (int i = 0; i < mRadioGroup_content2.getChildCount(); i++) {
            View checkView = mRadioGroup_content2.getChildAt(tab_postion);
            int width = checkView.getMeasuredWidth();
            int left = checkView.getLeft();
            // Scroll offset that centres the tab: left + width / 2 - screen / 2; for example, 576
            // + 96 - 540 = 132 for the fourth 192 px tab on a 1080 px screen.
            int l = left + width / 2 - mScreenWidth / 2;
            mSubscriptionTabView2.smoothScrollTo(l, 0);
        }

        for (int j = 0; j < mRadioGroup_content2.getChildCount(); j++) {
            View checkView = mRadioGroup_content2.getChildAt(j);
            if (j == tab_postion) {
                // getChildAt returns null for an index outside the strip, so tabs that are missing
                // are skipped.
                if (checkView != null) {
                    ((TextView) checkView).setTextColor(getResources()
                            .getColor(R.color.color_share));
                }
            } else {
                if (checkView != null) {
                    ((TextView) checkView).setTextColor(getResources()
                            .getColor(R.color.textColor1));
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the selected index in step when the user swipes, then updates the indicator,
        // scroll position and colours.
        mCurrentSubPage = position;
        setSubscriptionSelectPage2(position);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_FOCUSE_CHANNEL) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    // On refresh, the list is re-read from the local cache on the UI thread. The
                    // adapter is rebuilt before the tabs, and the tab strip is then redrawn with
                    // the first tab highlighted.
                    if (data.getBooleanExtra("refresh", false)) {
                        LocalSharedPreference lsp = new LocalSharedPreference(mContext);
                        String dingyueJson = lsp.getChannelJsonDingyue();
                        mGuessLikeList = NewsHttpManger.getInstance(mContext).getChannnelListFromLocal(dingyueJson, true);

                        updateSubscriptionViewPagerData();
                        initChannelData();
                        mCurrentSubPage = 0;
                    }

                    // The page to show defaults to 0; a null data intent throws inside the try and
                    // is printed.
                    int position = data.getIntExtra("position", 0);
                    mNewsPager.setCurrentItem(position);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Pager adapter over a channel list; it saves fragment state, so pages can be destroyed and
     * restored when they leave the offscreen limit.
     */
    public class StrategyFragmentPagerAdapter extends FragmentStatePagerAdapter {
        private List<ChannelModel> mList;

        private StrategyFragmentPagerAdapter(FragmentManager fm, List<ChannelModel> list) {
            super(fm);
            mList = list;
        }

        /**
         * Swaps in a new channel list and tells the pager to recount; existing pages stay because
         * getItemPosition reports them unchanged.
         */
        public void updateData(List<ChannelModel> list) {
            mList = list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list is treated as having no pages.
            return mList == null ? 0 : mList.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Each page is a ToutiaoFragment for the channel at that position, given its id, name
            // and index.
            return mList != null && mList.size() > 0 ? ToutiaoFragment.getInstance(mList.get(position).getId(), mList.get(position).getName(), position) : null;
        }

        /**
         * Always reports POSITION_UNCHANGED, so notifyDataSetChanged never recreates pages. The
         * call is used as a hook instead: while shouldReloadState is set, the fragment whose index
         * matches mCurrentSubPage is scrolled to the top. The flag is then cleared, so only one
         * fragment is affected per notification.
         */
        @Override
        public int getItemPosition(Object object) {
        	MyLog.e("jinhuan", "RecommendFragment:getItemPosition");
            if (shouldReloadState) {
                ToutiaoFragment fragment = (ToutiaoFragment) object;
                if (mCurrentSubPage == fragment.getIndex()) {
                    shouldReloadState = false;
                    fragment.toTop();
                }
            }
            return POSITION_UNCHANGED;
        }
    }

    public interface OnTitleAlphaListener {
        void setTitleAlpha(int vle, int oldvle, int newvle, boolean bool);
    }
    
    /**
     * Runs channel-load results on the main thread, choosing the rebuild by message code.
     */
    private class MyEventHandler extends Handler {

        public MyEventHandler(Looper lopper) {
            super(lopper);
        }

        @Override
        public void handleMessage(Message msg) {
            // A load that ends after the fragment has left its activity has no tabs to fill.
            if (!isAdded()) {
                return;
            }
            switch (msg.what) {
                // The cached list is shown by building tabs and then the first adapter.
                case GET_CHANNEL_FROM_LOCAL:
                	initChannelData();
                	initData();
                	break;
                case GET_CHANNEL:
                	initChannelData();
                    // When an adapter already exists it gets the new list, and the current page is
                    // restored only when its index still fits the new list.
                    if (mStrategyFragmentPagerAdapter != null) {
                        mStrategyFragmentPagerAdapter.updateData(mGuessLikeList);
                        if (mCurrentSubPage >= 0 && mCurrentSubPage < mGuessLikeList.size()) {
                            mNewsPager.setCurrentItem(mCurrentSubPage);
                        }
                    } else {
                        initData();
                    }
                    break;
                case GET_CHANNEL_CONNECT:
                    // Reconnect reloads always replace the adapter, rebuild the tabs and restart
                    // at page 0.
                    updateSubscriptionViewPagerData();
                    initChannelData();
                    mCurrentSubPage = 0;
                    break;
                case LOAD_CHANNEL_FROM_SERVER:
                	// Starts a fresh network fetch, which later arrives as GET_CHANNEL.
                	getChannelFromNetwork();
                	break;
                default:
                    break;
            }
        }
    }
    
    private class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(WIRELESS_NETWORK_CONNECTED) || action.equals(CELLULAR_NETWORK_CONNECTED)) {
				long secondTime = System.currentTimeMillis();
				// Reloads only when connected and more than 5 seconds have passed since the
				// previous network broadcast. The time is recorded for every such broadcast, so
				// broadcasts at 10 s and 12 s reload once, and broadcasts arriving every 3 s after
				// that never reload again.
				if (HttpUtilities.isNetworkConnected(context) && (secondTime - firstReceiverTime) > 5 * 1000) {
					getChannelFromNetworkWhenConnect();
				}
				firstReceiverTime = secondTime;
			} else if (action.equalsIgnoreCase(ACTION_FOCUS_FIRSTTAB)){
				// The receiver is registered in onCreate, before onCreateView has found the pager,
				// so the pager may not exist yet.
				if (mNewsPager != null) {
					mNewsPager.setCurrentItem(0);
				}
			}
		}
	}
}
