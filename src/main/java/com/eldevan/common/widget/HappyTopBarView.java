/*
 * A title bar view that inflates its layout and sizes its back area, divider, title text, confirm
 * button and two right-hand icon areas. The sizes come from screen width and from mode-dependent
 * height and font values. It then offers setters for text, visibility and images. Each clickable
 * area first calls a listener the caller registered; when none is set, it falls back to a built-in
 * action: finishing the host activity, opening an activity by class name, or creating and showing
 * a popup menu on first use. Avatar mode replaces the left back button with login state read from
 * the account controller.
 */
package com.eldevan.common.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.R;
import com.eldevan.common.StorageUtils;
import com.eldevan.common.account.AccountController;
import com.eldevan.common.account.AccountModel;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;

public class HappyTopBarView extends LinearLayout {

    /**
     * Values for setRightSearchIntentType; 0 is also the field's default, so an unconfigured
     * search area behaves as the contact type.
     */
    public static final int INTENT_CONTACT_TYPE = 0;
    public static final int INTENT_SEARCH_CONTACT_TYPE = 1;

    private LinearLayout mTitleLayout; //标题业务
    private LinearLayout mUserLoginFlagLy; //标题登录业务
    private RelativeLayout mLeftIconRela; //返回
    private ImageView mLeftIcon;
    private RelativeLayout mRightSearchRela; //搜索
    private ImageView mRightSearch;
    private RelativeLayout mRightAddRela; //添加
    private ImageView mRightAdd;
    private Button mRightLabel; //完成
    private TextView mLeftText; //名称
    private TextView mLeftLine; //分隔符

    private Context mContext;
    /**
     * Created on the first add click unless supplied earlier through initCustomPopupWindow; once
     * set, it is reused for every later click.
     */
    private GroupPopupWindow mPopup;

    private LinearLayout.LayoutParams mTitleParams;
    private LinearLayout.LayoutParams mLeftBackRelaParams;
    private RelativeLayout.LayoutParams mLeftIconParams;
    private RelativeLayout.LayoutParams mRightSearchParams;
    private RelativeLayout.LayoutParams mRightAddParams;
    /**
     * Chosen once in the constructor from the stored default mode; all height and font lookups use
     * it, so a later mode change does not resize an existing bar.
     */
    private HeightManager.LELE_MODE mUserMode;
    /**
     * Pixel sizes computed in the constructor and applied in initView; nothing recomputes them
     * afterwards.
     */
    private int backWidth;
    private int mViewHeight;
    private int iconHeight;
    private int padding;
    private int fontSize;
    private int fontSizeLabel;
    private View view;
    private HeightManager mHeightManager;
    private FontManagerImpl mFontManager;
    /**
     * Selects which activity the search area opens when no search listener is set.
     */
    private int mIntenType;
    private AccountController mAccountController;
    /**
     * Read again on each updatePersonalUI call; null means no account, and that is the only case
     * in which the login click listener acts.
     */
    private AccountModel mAccountModel;
    /**
     * Each of these four, when set, replaces the built-in action of its click area rather than
     * running alongside it.
     */
    private OnLeftImageClickListener onLeftImageClickListener;
    private OnRightSearchClickListener onRightSearchClickListener;
    private OnRightAddClickListener onRightAddClickListener;
    private OnRightConfirmBtnClickListener onRightConfirmBtnClickListener;


    public interface OnLeftImageClickListener {
        void onLeftImageClickListener();
    }

    public interface OnRightAddClickListener {
        void onRightAddClickListener();
    }

    public interface OnRightSearchClickListener {
        void onRightSearchClickListener();
    }

    public interface OnRightConfirmBtnClickListener {
        void onRightConfirmBtnClickListener();
    }

    /**
     * This delegates to the attribute constructor, so the layout is inflated and the child views
     * are bound the same way as when the view is created from XML.
     */
    public HappyTopBarView(Context context) {
        this(context, null);
    }

    public HappyTopBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // In the layout editor the constructor stops here, so no child view is bound and every
        // size stays zero.
        if (isInEditMode()) {
            return;
        }
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this view as root attaches the layout and returns this view itself, so
        // view is the anchor later passed to the popup.
        view = inflater.inflate(R.layout.lele_common_topbar, this);
        mHeightManager = HeightManager.getInstance(mContext);
        mAccountController = AccountController.getInstance(mContext);
        mFontManager = FontManagerImpl.getInstance(getContext());
        // The back area takes a seventh of screen width: on a 1080 px wide screen, 1080 / 7.0 =
        // 154.29, truncated to 154.
        backWidth = (int) (mContext.getResources().getDisplayMetrics().widthPixels / 7.0);
        int mode = StorageUtils.getDefaultMode(getContext());
        // Only the young mode maps to Children; every other stored value falls to Parent.
        mUserMode = mode == StorageUtils.MODE_YOUNG ? HeightManager.LELE_MODE.Children : HeightManager.LELE_MODE.Parent;
        mViewHeight = (int) (mHeightManager.getLeleTopbarHeight(mUserMode));
        // Icons are 45% of bar height; for example, a 120 px bar gives 54 px icons.
        iconHeight = (int) (mViewHeight * 0.45);
        fontSize = mFontManager.getLeleTitleSize(mUserMode);
        fontSizeLabel = mFontManager.getLeleTitleBottomSize(mUserMode);
        padding = mHeightManager.getLeleLeftMargin(mUserMode);
        initView();
    }

    /**
     * Binds the children, applies the constructor's sizes, wires the click handlers and sets the
     * default back-button look and title color; it must run after those sizes are computed.
     */
    private void initView() {
        mTitleLayout = (LinearLayout) findViewById(R.id.lele_common_title);
        mUserLoginFlagLy = (LinearLayout) findViewById(R.id.user_Loginflag_ly);
        mLeftIconRela = (RelativeLayout) findViewById(R.id.left_image_rela);
        mLeftIcon = (ImageView) findViewById(R.id.info_icon);
        mLeftLine = (TextView) findViewById(R.id.vertical_line);
        mLeftText = (TextView) findViewById(R.id.info_message);
        mRightLabel = (Button) findViewById(R.id.right_confirm_text);
        mRightSearchRela = (RelativeLayout) findViewById(R.id.right_search_rela);
        mRightSearch = (ImageView) findViewById(R.id.icon_searching);
        mRightAddRela = (RelativeLayout) findViewById(R.id.right_add_rela);
        mRightAdd = (ImageView) findViewById(R.id.icon_adding);

        // The title row gets fresh LayoutParams with full width and the computed height, while the
        // other children keep their inflated params and only have fields changed.
        mTitleParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, mViewHeight);
        mTitleLayout.setLayoutParams(mTitleParams);
        mLeftBackRelaParams = (LinearLayout.LayoutParams) mLeftIconRela.getLayoutParams();
        mLeftBackRelaParams.width = backWidth;
        // The divider is half the bar height and the confirm button 70%; with a 120 px bar these
        // come to 60 px and 84 px.
        mLeftLine.getLayoutParams().height = (int) (mViewHeight * 0.5);
        mLeftText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        mRightLabel.getLayoutParams().height = (int) (mViewHeight * 0.7);
        mRightLabel.setPadding(padding, 0, padding, 0);
        mRightLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSizeLabel);
        mRightSearchParams = (RelativeLayout.LayoutParams) mRightSearch.getLayoutParams();
        mRightSearchParams.width = iconHeight;
        mRightSearchParams.height = iconHeight;
        mRightAddParams = (RelativeLayout.LayoutParams) mRightAdd.getLayoutParams();
        mRightAddParams.width = iconHeight;
        mRightAddParams.height = iconHeight;

        mRightSearchRela.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // A registered search listener takes over entirely; otherwise an explicit intent
                // is built from mIntenType by package and class name, with any unknown type
                // treated like the contact type.
                if (onRightSearchClickListener != null) {
                    onRightSearchClickListener.onRightSearchClickListener();
                } else {
                    try {
                        Intent intent = new Intent();
                        switch (mIntenType) {
                            case INTENT_CONTACT_TYPE:
                                intent.setClassName("com.eldevan.lele", "com.eldevan.lele.ContactsActivity");
                                break;
                            case INTENT_SEARCH_CONTACT_TYPE:
                                intent.setClassName("com.eldevan.lele", "com.eldevan.lele.search.SearchInUniversalActivity");
                                break;
                            default:
                                intent.setClassName("com.eldevan.lele", "com.eldevan.lele.ContactsActivity");
                                break;
                        }
                        // Any exception from startActivity, such as a missing target activity, is
                        // caught and dropped, so the click then has no visible effect.
                        getContext().startActivity(intent);
                    } catch (Exception e) {
                    }
                }
            }
        });

        mRightAddRela.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (onRightAddClickListener != null) {
                    onRightAddClickListener.onRightAddClickListener();
                } else {
                    // The first click without a listener builds the default popup and later clicks
                    // reuse it; a popup passed to initCustomPopupWindow before that click is used
                    // instead.
                    if (mPopup == null) {

                        groupOldPopupWindow();
                    }
                    mPopup.showPopup(view);
                }
            }
        });

        // The confirm button has no built-in action, so without a listener a click is ignored.
        mRightLabel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (onRightConfirmBtnClickListener != null) {
                    onRightConfirmBtnClickListener.onRightConfirmBtnClickListener();
                }
            }
        });

        // Starts in back-button mode, which also installs the left click handler; it must follow
        // binding because it reads mLeftIcon's params.
        initLeftIcon(false);
        // Placed after binding because it touches mLeftLine and mTitleLayout.
        setTitleBackground(R.color.parent_color_black_title);
    }

    /**
     * Builds the popup from a string array and an icon array paired by index. Position 0 opens the
     * group-chat activity, position 1 opens the add-friend activity, and any other position only
     * closes the popup.
     */
    private void groupOldPopupWindow() {
        int[] icon = new int[]{R.drawable.popup_star_chatting, R.drawable.icon_popup_invitation,
        };
        // creating the initial popup window
        mPopup = new GroupPopupWindow(mContext, mContext.getResources().getStringArray(R.array.top_popup), icon);
        // handling item clicks in the popup
        mPopup.setItemClick(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View itemView, int position, long id) {
                Intent intent = null;
                switch (position) {
                    case 0:
                        intent = new Intent();
                        intent.setClassName("com.eldevan.lele", "com.eldevan.lele.qinjia_im.activity.StartGroupChatActivity");
                        break;
                    case 1:
                        intent = new Intent();
                        // This target is resolved in the host app's own package, unlike case 0,
                        // which names a fixed package.
                        intent.setClassName(mContext.getPackageName(), "com.eldevan.lele.contacts.AddOrNewFriend");
                        break;
                    default:
                        break;
                }
                try {
                    if (intent != null) {
                        mContext.startActivity(intent);
                    }
                } catch (Exception e) {

                }
                // The popup is hidden whether or not the activity started.
                mPopup.hiddenPopup();
            }
        });
    }

    /**
     * Follows the same pattern as groupOldPopupWindow with the order reversed: position 0 is
     * add-friend and position 1 is group chat, matching the swapped icon array.
     */
    private void groupYoungPopupWindow() {
        int[] iconYoung = new int[]{R.drawable.icon_popup_invitation,
                R.drawable.popup_star_chatting};
        // creating the initial popup window
        mPopup = new GroupPopupWindow(mContext, mContext.getResources().getStringArray(R.array.add_friend_group), iconYoung);
        // handling item clicks in the popup
        mPopup.setItemClick(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View itemView, int position, long id) {
                Intent intent = null;
                switch (position) {
                    case 0:
                        intent = new Intent();
                        intent.setClassName(mContext.getPackageName(), "com.eldevan.account.commonui.AddOrNewFriend");
                        break;
                    case 1:
                        intent = new Intent();
                        intent.setClassName("com.eldevan.lele", "com.eldevan.lele.qinjia.activity.StartGroupChatActivity");
                        break;
                    default:
                        break;
                }
                try {
                    if (intent != null) {
                        mContext.startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mPopup.hiddenPopup();
            }
        });
    }

    /**
     * A popup installed here before the first add click stops the default one from being built;
     * installed later, it replaces whatever popup was in use.
     */
    public void initCustomPopupWindow(GroupPopupWindow mPopups) {
        mPopup = mPopups;
    }

    // left show avatar
    public void setLeftShowAvatar(boolean isShowUserIcon) {
        if (isShowUserIcon) {
            initLeftIcon(isShowUserIcon);
        }
    }

    private void initLeftIcon(boolean isShowAvatar) {
        mLeftIconParams = (RelativeLayout.LayoutParams) mLeftIcon.getLayoutParams();
        if (isShowAvatar) {
            mLeftLine.setVisibility(View.GONE);
            updatePersonalUI();
            // The avatar is 63/86 of bar height; multiplying first keeps integer division from
            // yielding zero, e.g. 120 * 63 / 86 = 7560 / 86 = 87.
            int headParam = mViewHeight * 63 / 86;
            mLeftIconParams.width = headParam;
            mLeftIconParams.height = headParam;
            mLeftIconRela.setBackgroundResource(R.drawable.lucid_bg);
        } else {
            mLeftLine.setVisibility(View.VISIBLE);
            mLeftIconParams.width = iconHeight;
            mLeftIconParams.height = iconHeight;
            mLeftIcon.setImageResource(R.drawable.happy_title_back);
            mLeftIconRela.setBackgroundResource(R.drawable.cover_selector);
            // A back click runs the registered listener, or otherwise finishes the host when the
            // context is an Activity; with any other context it does nothing.
            mLeftIconRela.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onLeftImageClickListener != null) {
                        onLeftImageClickListener.onLeftImageClickListener();
                    } else {
                        if (mContext instanceof Activity) {
                            ((Activity) mContext).finish();
                        }
                    }
                }
            });
        }
    }

    private void updatePersonalUI() {
        // Fetched again on each call, so calling setLeftShowAvatar(true) again reflects the
        // current account state.
        mAccountModel = mAccountController.getAccountInfo(mContext, false);
        // With an account, the left icon area is hidden and a fixed title is shown; without one,
        // the default avatar and a not-logged-in label appear.
        if (mAccountModel != null) {
            mLeftIconRela.setVisibility(View.GONE);
            mLeftIcon.setVisibility(View.GONE);
            mLeftText.setVisibility(View.VISIBLE);
            mLeftText.setText(R.string.lele);
        } else {
            mLeftIconRela.setVisibility(View.VISIBLE);
            mLeftIcon.setVisibility(View.VISIBLE);
            mLeftIcon.setImageResource(R.drawable.avatar_pic_default);
            mLeftText.setVisibility(View.VISIBLE);
            mLeftText.setText(R.string.no_login);
        }
        // This replaces the back handler that initLeftIcon(false) installed, so in avatar mode the
        // left area no longer finishes the activity.
        mLeftIconRela.setOnClickListener(mUserLoginClickListener);
        mUserLoginFlagLy.setOnClickListener(mUserLoginClickListener);
    }

    /**
     * As a field initializer, it is assigned before the constructor body runs, so it is already
     * non-null when initView reaches updatePersonalUI. It only opens the login activity in the
     * host package, and only while mAccountModel is null.
     */
    private OnClickListener mUserLoginClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (mAccountModel == null) {
                setIntentActivity("com.eldevan.account.AccountLogin");
            }
        }
    };

    /**
     * The class name is resolved in the host app's package; if startActivity throws, the exception
     * is swallowed.
     */
    private void setIntentActivity(String activity) {
        try {
            Intent intent = new Intent();
            intent.setClassName(mContext.getPackageName(), activity);
            mContext.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * title background
     *
     * @param colorID
     */
    public void setTitleBackground(int colorID) {
        // colorID is a color resource ID resolved through Resources, while the divider always gets
        // the same fixed color whatever the argument.
        Resources res = getContext().getResources();
        mLeftLine.setBackgroundColor(Color.parseColor("#484d54"));
        mTitleLayout.setBackgroundColor(res.getColor(colorID));
    }

    public void setLeftTextColor(int color) {
        mLeftText.setTextColor(color);
    }

    /**
     * The size is taken in pixels, not sp.
     */
    public void setLeftTextSize(int textSize) {
        mLeftText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    /**
     * Uses the font manager's general title size, not the mode-specific size the constructor
     * applied.
     */
    public void setLeftTextSize() {
        mLeftText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontManager.getTitleSize());
    }

    public void setLeftText(int resId) {
        mLeftText.setText(resId);
    }

    public void setLeftText(String resString) {
        mLeftText.setText(resString);
    }

    public void setLeftIconBackground(int resId) {
        mLeftIcon.setImageResource(resId);
    }

    public void setLeftTextBackground(int resId) {
        mLeftText.setBackgroundResource(resId);
    }


    public void setLeftTextViewVisible(boolean isVisible) {
        mLeftText.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Unlike setLeftTextViewVisible, this also shows or hides the divider.
     */
    public void setLeftTextVisible(boolean isVisible) {
        mLeftText.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        mLeftLine.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public void setleftLineViesible(boolean isVisible) {
        mLeftLine.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows or hides the back area and the divider together.
     */
    public void setLeftBackVisible(boolean isVisible) {
        mLeftIconRela.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        mLeftLine.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Here the confirm button and the two icon areas are mutually exclusive, so showing one hides
     * the others; the int overload changes only the button.
     */
    public void setRightConfirmBtnVisible(boolean isVisible) {
        mRightLabel.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        mRightSearchRela.setVisibility(isVisible ? View.GONE : View.VISIBLE);
        mRightAddRela.setVisibility(isVisible ? View.GONE : View.VISIBLE);
    }

    public void setRightConfirmBtnVisible(int visiblity) {
        mRightLabel.setVisibility(visiblity);
    }

    public void setRightConfirmBtnEnabled(boolean isActive) {
        mRightLabel.setEnabled(isActive);
    }

    public void setRightSearchBackground(int resId) {
        mRightSearch.setBackgroundResource(resId);
    }

    /**
     * Stores the type that the search click fallback reads and swaps the search icon to match;
     * until this is called, no search icon is set from code.
     */
    public void setRightSearchIntentType(int type) {
        this.mIntenType = type;
        switch (mIntenType) {
            case INTENT_CONTACT_TYPE:
                setRightSearchBackground(R.drawable.icon_contactors);
                break;
            case INTENT_SEARCH_CONTACT_TYPE:
                setRightSearchBackground(R.drawable.icon_searching);
                break;
            default:
                setRightSearchBackground(R.drawable.icon_searching);
                break;
        }

    }

    public void setRightAddBackground(int resId) {
        mRightAdd.setBackgroundResource(resId);
    }

    public void setRightConfirmBackground(int resId) {
        mRightAdd.setBackgroundResource(resId);
    }

    public void setRightConfirmText(int resId) {
        mRightLabel.setText(resId);
    }

    public void setRightConfirmText(String text) {
        mRightLabel.setText(text);
    }

    public void setRightConfirmBtnBackground(int resid) {
        mRightLabel.setBackgroundResource(resid);
    }

    public void setRightConfirmTextSize() {
        // Restores the mode-specific size the constructor applied.
        mRightLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontManager.getLeleTitleBottomSize(mUserMode));
    }

    public void setRightConfirmTextSize(int textSize) {
        mRightLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    /**
     * Passed straight to setTextColor, so it expects a color value, not a resource ID.
     */
    public void setRightConfirmTextColor(int colorID) {
        mRightLabel.setTextColor(colorID);
    }

    public void setRightSearchRelaVisible(boolean isVisible) {
        mRightSearchRela.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public void setRightAddRelaVisible(boolean isVisible) {
        mRightAddRela.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }


    /**
     * These getters return the live child views, so changes made through them bypass the setters
     * above.
     */
    public TextView getLeftTextView() {
        return mLeftText;
    }

    public ImageView getLeftIconView() {
        return mLeftIcon;
    }

    public ImageView getRightSearchView() {
        return mRightSearch;
    }

    public ImageView getRightAddView() {
        return mRightAdd;
    }

    /**
     * Listener setters only store the reference; the click handlers read it at click time, so
     * setting or clearing it later takes effect on the next click.
     */
    public void setOnLeftImageClickListener(OnLeftImageClickListener onLeftImageClickListener) {
        this.onLeftImageClickListener = onLeftImageClickListener;
    }

    public void setOnRightAddClickListener(OnRightAddClickListener onRightAddClickListener) {
        this.onRightAddClickListener = onRightAddClickListener;
    }

    public void setOnRightSearchClickListener(OnRightSearchClickListener onRightSearchClickListener) {
        this.onRightSearchClickListener = onRightSearchClickListener;
    }

    public void setOnRightConfirmBtnClickListener(
            OnRightConfirmBtnClickListener onRightConfirmBtnClickListener) {
        this.onRightConfirmBtnClickListener = onRightConfirmBtnClickListener;
    }
}
