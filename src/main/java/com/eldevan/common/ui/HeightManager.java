/*
 * Computes and caches pixel sizes and Android layout params for UI elements, scaled from the
 * default display's pixel height and width. One shared instance is built by getInstance, which
 * must run before any other member; each later call also records the caller's package name, which
 * getTopBarHeight reads. Most getters compute on first use, store the result in a field where -1
 * or null means "not computed yet", and return that stored value afterward. Font level from
 * FontManagerImpl indexes the per-level scale arrays. The numbered width and height getters map a
 * size on a 1080x1920 reference layout onto the actual screen.
 */
package com.eldevan.common.ui;

import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.eldevan.common.R;

import java.lang.reflect.Field;

/**
 * singleton mode
 * 
 */
public class HeightManager {
    /**
     * Static and overwritten by every getInstance call with a non-null context, so it holds the
     * package of the most recent caller, not the one that created the instance.
     */
    private static String mCallerPackageName = null;

    /**
     * Created at most once, inside the synchronized getInstance, and never cleared by this class.
     */
    private static HeightManager SInstance = null;

    /**
     * The application context when one exists, so the long-lived singleton does not hold on to a
     * caller's Activity.
     */
    private Context mContext;

    /**
     * Cached top bar height before font scaling, -1 until first computed; the font-level
     * multiplier is applied on every read instead of being stored.
     */
    private int mTopbarHeight = -1;

    /**
     * Public and static, so any code can preset or reset it; getButtonHeight recomputes only while
     * it is -1.
     */
    public static int mButtonHeight = -1;
    /**
     * Pixel size of the default display, set in the constructor and used by the percentage-based
     * getters below; -1 only before construction finishes.
     */
    int mScreenHeight = -1;
    int mScreenWidth = -1;

    /**
     * Top bar multiplier indexed by font level: level 0 shrinks the bar to 70%, level 1 to 80%,
     * levels 2 to 4 keep it unchanged. A level outside 0 to 4 throws
     * ArrayIndexOutOfBoundsException.
     */
    private final double[] mHeightScale = { 0.7, 0.8, 1.0, 1.0, 1.0 };

    /**
     * Fraction of display height used as a list row height, indexed by font level.
     */
    private final float[] mListHeihtScale = { 0.125f, 0.135f, 0.145f, 0.145f,
            0.145f };

    /**
     * Flow5 variant of the row fractions; it matches the array above up to level 2 and keeps
     * growing at levels 3 and 4.
     */
    private final float[] mListHeihtScaleFlow5 = { 0.125f, 0.135f, 0.145f,
            0.156f, 0.167f };


    /**
     * Lele sizes in pixels, one per mode, each -1 until its getter first fills it. The exact float
     * comparison with -1 works because the sentinel is assigned as a literal.
     */
    private float mLeleTopbarHeight_child = -1;
    private float mLeleTopbarHeight_parent = -1;
    private float mLeleAdBarHeight_child = -1;
    private float mLeleAdBarHeight_parent = -1;
    private float mLeleMenuItemHeight_parent = -1;
    private float mLeleMenuItemHeight_child = -1;
    private float mLeleBottomHeight_parent = -1;
    private float mLeleBottomHeight_child = -1;

    private float mLeleMsgItemHeight_parent = -1;
    private float mLeleMsgItemHeight_child = -1;

    private float mLeleMyItemHeight_parent = -1;

    private float mLeleContactItemHeight_parent = -1;
    private float mLeleContactItemHeight_child = -1;

    private float mLeleNearbyItemHeight_parent = -1;
    private float mLeleNearbyItemHeight_child = -1;

    private float mLeleDiscoveryItemHeight_parent = -1;
    private float mLeleDiscoveryItemHeight_child = -1;
    /**
     * Picks the parent or child variant of a Lele size; the getters test only for Parent, so any
     * other value takes the child branch.
     */
    public static enum LELE_MODE {
        Children, Parent
    }


    /**
     * Layout params built on first request; the same object is then handed to every caller, so
     * changing a field on it changes it for every view that received it.
     */
    private RelativeLayout.LayoutParams mContactIconParams;
    private LinearLayout.LayoutParams mIconParams;
    private LinearLayout.LayoutParams mBtParams;
    private RelativeLayout.LayoutParams mBtRParams;
    private LinearLayout.LayoutParams mArrowParams;
    private RelativeLayout.LayoutParams mSwitchParams;
    private RelativeLayout.LayoutParams CheckBoxRParams;
    private LinearLayout.LayoutParams CheckBoxLParams;
    private FrameLayout.LayoutParams AvatarParams;
    private AbsListView.LayoutParams mListHeightParams;
    private LinearLayout.LayoutParams mListHeightParamsLinearLayout;
    private LinearLayout.LayoutParams mListIconParams;
    private LinearLayout.LayoutParams mLeleListParams;
    private LinearLayout.LayoutParams mCategory;
    /**
     * Public, and replaced by a new object on each getLeleIconParams call.
     */
    public RelativeLayout.LayoutParams mLeleIconParam;
    private FrameLayout.LayoutParams mLeleListIconParams;
    private RelativeLayout.LayoutParams mLeLeCancelIconParams;

    /**
     * Cached message-list icon sizes per mode, -1 until computed.
     */
    private int mLeleMsgListIconHeightParent = -1;
    private int mLeleMsgListIconHeightChild = -1;

    /**
     * Computed once from the mode of the first getLeleLeftMargin call.
     */
    int mLeleLeftMargin= -1;
    FontManagerImpl mFontManager = null;

    /**
     * Static display shared with getTopBarHeight and getListItemHeight, which read its height on
     * every call instead of using the snapshot in mScreenHeight.
     */
    static Display mDisplay;
    WindowManager mWindowManager;

    /**
     * Only getInstance calls this constructor; a null context throws here because it is
     * dereferenced directly.
     */
    private HeightManager(Context context) {
        if (mContext == null) {
            // Falls back to the given context when no application context is available.
            Context appContext = context.getApplicationContext();
            if (appContext != null) {
                mContext = appContext;
            } else {
                mContext = context;
            }
        }
        // Must follow the mContext assignment, since the font manager is obtained with that
        // context.
        mFontManager = FontManagerImpl.getInstance(mContext);
        // The window service comes from the passed context, not from mContext.
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mDisplay = mWindowManager.getDefaultDisplay();
        // Width and height are captured once; the cached getters derived from them keep these
        // values for the life of the instance.
        mScreenHeight = mDisplay.getHeight();
        mScreenWidth = mDisplay.getWidth();
    }

    /**
     * Synchronized so that concurrent first calls still build a single instance; on later calls
     * the context only updates the recorded package name and may be null.
     */
    public static synchronized HeightManager getInstance(Context context) {
        if (SInstance == null) {
            SInstance = new HeightManager(context);
        }
        if (context != null) {
            mCallerPackageName = context.getPackageName();
        }
        return SInstance;
    }

    /**
     * Base height is the display height minus the status bar, divided by 12 for one fixed caller
     * package and by 9.1 otherwise, then cached. Example: 1920 tall with a 72 px status bar gives
     * 1848 / 9.1 = 203.07, stored as 203; at font level 0 the result is (int)(203 * 0.7) = 142.
     */
    public int getTopBarHeight() {
        if (mTopbarHeight != -1) {
            return (int) (mTopbarHeight * mHeightScale[mFontManager
                    .getFontLevel()]);
        } else {
            int heightValue = -1;
            if (mCallerPackageName != null && mCallerPackageName.length() != 0
                    && mCallerPackageName.equals("com.eldevan.newscenter")) {
                // Integer division: 1848 / 12 gives 154 exactly, with any remainder dropped.
                heightValue = (mDisplay.getHeight() - getStatusBarHeight()) / 12;
            } else {
                // Floating division then truncation toward zero.
                heightValue = (int) ((mDisplay.getHeight() - getStatusBarHeight()) / 9.1);
            }
            if (heightValue != -1) {
                mTopbarHeight = heightValue;
            }
            // Font scale is applied after caching, so a later change of font level takes effect
            // without recomputing the base.
            return (int) (mTopbarHeight * mHeightScale[mFontManager
                    .getFontLevel()]);
        }
    }

    /**
     * Resolves the status bar height by loading a platform-internal resource class by reflection,
     * reading its status_bar_height field as a resource id, and asking the resources for that
     * dimension in pixels. Any exception on the way is printed and the method returns 0, so
     * callers then subtract nothing.
     */
    public int getStatusBarHeight() {
        @SuppressWarnings("rawtypes")
        Class c = null;
        Object obj = null;
        Field field = null;
        int x = 0, sbar = 0;
        int statusBarHeight = 0;
        try {
            c = Class.forName("com.android.internal.R$dimen");
            // An instance is created only to pass to field.get below.
            obj = c.newInstance();
            field = c.getField("status_bar_height");
            // The field value is turned into a string and parsed back into an int resource id.
            x = Integer.parseInt(field.get(obj).toString());
            sbar = mContext.getResources().getDimensionPixelSize(x);
            statusBarHeight = sbar;
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return statusBarHeight;
    }

    /**
     * Row height is the font-level fraction times the live display height, truncated. Example:
     * 1920 tall at level 2 gives 0.145 * 1920 = 278.4, returned as 278; with isFlow5 at level 4 it
     * is 0.167 * 1920 = 320.64, returned as 320.
     */
    public int getListItemHeight(boolean isFlow5) {
        int screenHeight = mDisplay.getHeight();
        int lever = mFontManager.getFontLevel();
        return (int) ((isFlow5 ? mListHeihtScaleFlow5[lever] : mListHeihtScale[lever]) 
                * screenHeight);
    }

    /**
     * Scale per font level; any level outside 0 to 4 matches no case and returns the 1.0 default.
     */
    public float getContactNameScale() {
        float scale = (float) 1.0;
        switch (mFontManager.getFontLevel()) {
        case 0:
            scale = (float) 0.58;
            break;

        case 1:
            scale = (float) 0.54;
            break;

        case 2:
            scale = (float) 0.51;
            break;

        case 3:
            scale = (float) 0.58;
            break;

        case 4:
            scale = (float) 0.75;
            break;
        }
        return scale;
    }

    /**
     * Returns the constructor snapshot, not a live display reading.
     */
    public int getScreenHeight() {
        return mScreenHeight;
    }

    public int getScreenWidth() {
        return mScreenWidth;
    }

    /**
     * Button height is 14% of mScreenHeight, kept in the static field. Multiplying before dividing
     * keeps precision: 1920 * 14 = 26880, / 100 = 268. The fixed 135 applies only when the screen
     * height is still -1.
     */
    public int getButtonHeight() {
        int buttonHeight;
        if (mButtonHeight != -1) {
            return mButtonHeight;
        } else {
            buttonHeight = -1;
            if (mScreenHeight != -1) {
                buttonHeight = (mScreenHeight * 14) / 100;
            }
            if (buttonHeight != -1)
                mButtonHeight = buttonHeight;
            else
                mButtonHeight = 135; // fixed value if all failed
            return mButtonHeight;
        }
    }

    /**
     * Half the button height, e.g. 268 * 50 / 100 = 134.
     */
    public int getButtonIconHeight() {
        return (getButtonHeight() * 50) / 100;
    }

    /**
     * Square icon at 75% of button height, centered both ways in a RelativeLayout; 268 gives 201.
     */
    public RelativeLayout.LayoutParams getContactIconParams() {
        if (mContactIconParams == null) {
            int iconSize = (getButtonHeight() * 75) / 100;
            mContactIconParams = new RelativeLayout.LayoutParams(iconSize,
                    iconSize);
            mContactIconParams.addRule(RelativeLayout.CENTER_VERTICAL);
            mContactIconParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        }
        return mContactIconParams;
    }

    /**
     * Square of getButtonIconHeight, cached on first call.
     */
    public LinearLayout.LayoutParams getButtonIconParams() {
        if (mIconParams == null) {
            int iconSize = getButtonIconHeight();
            mIconParams = new LinearLayout.LayoutParams(iconSize, iconSize);
        }
        return mIconParams;
    }

    /**
     * Full parent width with the button height.
     */
    public LinearLayout.LayoutParams getButtonHeightLParams() {
        if (mBtParams == null) {
            int btHeight = getButtonHeight();
            mBtParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, btHeight);
        }
        return mBtParams;
    }

    /**
     * Arrow side is half of half the non-flow5 row height with integer division at each step: 278
     * * 50 / 100 = 139, / 2 = 69. The right margin of 10 is raw pixels, not scaled.
     */
    public LinearLayout.LayoutParams getArrowParams() {
        if (mArrowParams == null) {
            int itemHeight = getListItemHeight(false);
            int itemSize = (itemHeight * 50) / 100 / 2;
            mArrowParams = new LinearLayout.LayoutParams(itemSize, itemSize);
            mArrowParams.rightMargin = 10;
            mArrowParams.gravity = Gravity.CENTER;
        }
        return mArrowParams;
    }

    /**
     * Same height as the linear variant, pinned to the parent's bottom.
     */
    public RelativeLayout.LayoutParams getButtonHeightRParams() {
        if (mBtRParams == null) {
            int btHeight = getButtonHeight();
            mBtRParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT, btHeight);
            mBtRParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }
        return mBtRParams;
    }

    /**
     * 30% of screen width, recomputed each call; a 1080-wide screen gives 324.
     */
    public int getCellDetailIconSize() {
        return mScreenWidth * 30 / 100;
    }

    /**
     * Square at 25% of screen height, centered; 1920 tall gives 480.
     */
    public FrameLayout.LayoutParams getCallAvatarParams() {
        if (AvatarParams == null) {
            int iconSize = (getScreenHeight() * 25) / 100;
            AvatarParams = new FrameLayout.LayoutParams(iconSize,
                    iconSize);
            AvatarParams.gravity = Gravity.CENTER;
        }
        return AvatarParams;
    }

    /**
     * Height is 35% of the row and width twice that: 278 * 35 / 100 = 97, width 194. Right margin
     * 10 is raw pixels.
     */
    public RelativeLayout.LayoutParams getSwitchParams() {
        if (mSwitchParams == null) {
            int iconHeight = (getListItemHeight(false) * 35) / 100;
            int iconwidth = iconHeight * 2;
            mSwitchParams = new RelativeLayout.LayoutParams(iconwidth,
                    iconHeight);
            mSwitchParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            mSwitchParams.addRule(RelativeLayout.CENTER_VERTICAL);
            mSwitchParams.rightMargin = 10;
        }
        return mSwitchParams;
    }

    /**
     * Square at 40% of row height (278 gives 111), with no placement rules added.
     */
    public RelativeLayout.LayoutParams getCheckBoxRParams() {
        if (CheckBoxRParams == null) {
            int iconHeight = (getListItemHeight(false) * 40) / 100;
            CheckBoxRParams = new RelativeLayout.LayoutParams(iconHeight,
                    iconHeight);

        }
        return CheckBoxRParams;
    }
    
    /**
     * Same 40% square as the relative variant, placed right and vertically centered.
     */
    public LinearLayout.LayoutParams getCheckBoxLParams() {
        if (CheckBoxLParams == null) {
            int iconHeight = (getListItemHeight(false) * 40) / 100;
            CheckBoxLParams = new LinearLayout.LayoutParams(iconHeight, iconHeight);
            CheckBoxLParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;

        }
        return CheckBoxLParams;
    }

    /**
     * Row params for direct children of a list view, full width with the non-flow5 row height.
     */
    public android.widget.AbsListView.LayoutParams getListHeightParams() {
        if (mListHeightParams == null) {
            int itemHeight = getListItemHeight(false);
            mListHeightParams = new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, itemHeight);
        }
        return mListHeightParams;
    }

    /**
     * Same height as getListHeightParams, for rows inside a LinearLayout.
     */
    public LinearLayout.LayoutParams getListHeightParamsLinearLayout() {
        if (mListHeightParamsLinearLayout == null) {
            int itemHeight = getListItemHeight(false);
            mListHeightParamsLinearLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight);
        }
        return mListHeightParamsLinearLayout;
    }

    /**
     * Square at 53% of row height (278 gives 147), with a left margin taken from the cell_margin
     * dimension resource in pixels.
     */
    public LinearLayout.LayoutParams getListIconParams() {
        if (mListIconParams == null) {
            int iconHeight = getListItemHeight(false) * 53 / 100;
            mListIconParams = new LinearLayout.LayoutParams(iconHeight,
                    iconHeight);
            mListIconParams.leftMargin = (int) mContext.getResources()
                    .getDimension(R.dimen.cell_margin);
        }
        return mListIconParams;
    }


    /**
     * Screens up to 800 px tall get 160 added before scaling. Parent uses integer math, height *
     * 38 / 480: 800 gives 960 * 38 / 480 = 76, 1920 gives 152. Child uses 7.5%: 800 gives 72.0,
     * 1920 gives 144.0.
     */
    public float getLeleTopbarHeight(LELE_MODE leleMode) {
        float resultHeight = -1;
        if (leleMode == LELE_MODE.Parent) {
            if (mLeleTopbarHeight_parent == -1) {
                int adjustHeight;
                if (mScreenHeight > 800) {
                    adjustHeight = mScreenHeight;
                } else {
                    adjustHeight = mScreenHeight + 160;
                }
                mLeleTopbarHeight_parent = adjustHeight * 38 / 480;
            }
            resultHeight = mLeleTopbarHeight_parent;
        } else {
            if (mLeleTopbarHeight_child == -1) {
                if (mScreenHeight > 800) {
                    mLeleTopbarHeight_child = (float) (mScreenHeight * 0.075);
                } else {
                    mLeleTopbarHeight_child = (float) ((mScreenHeight + 160) * 0.075);
                }
            }
            resultHeight = mLeleTopbarHeight_child;
        }
        return resultHeight;
    }

    /**
     * Parent uses the 400 design height and child the 370 one from the 1920 reference; on a
     * 1920-tall screen these are exactly 400 and 370.
     */
    public float getLeleAdBarHeight(LELE_MODE leleMode) {
        float resultHeight = -1;
        if (leleMode == LELE_MODE.Parent) {
            if (mLeleAdBarHeight_parent == -1) {
                mLeleAdBarHeight_parent = getLeleViewHeight400();
            }
            resultHeight = mLeleAdBarHeight_parent;
        } else {
            if (mLeleAdBarHeight_child == -1) {
                mLeleAdBarHeight_child = getLeleViewHeight370();
            }
            resultHeight = mLeleAdBarHeight_child;
        }
        return resultHeight;
    }

    /**
     * Parent 10% and child 7.5% of screen height; 1920 gives 192.0 and 144.0.
     */
    public float getLeleMenuItemHeight(LELE_MODE leleMode) {
        float resultHeight = -1;
        if (leleMode == LELE_MODE.Parent) {
            if (mLeleMenuItemHeight_parent == -1) {
                mLeleMenuItemHeight_parent = (float) (mScreenHeight * 0.1);
            }
            resultHeight = mLeleMenuItemHeight_parent;
        } else {
            if (mLeleMenuItemHeight_child == -1) {
                mLeleMenuItemHeight_child = (float) (mScreenHeight * 0.075);
            }
            resultHeight = mLeleMenuItemHeight_child;
        }
        return resultHeight;

    }

    /**
     * Parent is 10.1% of screen height; child is 27/320 with integer division, so 1920 gives 51840
     * / 320 = 162.
     */
    public float getLeleBottomHeight(LELE_MODE leleMode) {
        float resultHeight = -1;
        if (leleMode == LELE_MODE.Parent) {
            if (mLeleBottomHeight_parent == -1) {
                mLeleBottomHeight_parent = (float) (mScreenHeight * 0.101);
            }
            resultHeight = mLeleBottomHeight_parent;
        } else {
            if (mLeleBottomHeight_child == -1) {
                mLeleBottomHeight_child = mScreenHeight * 27 / 320;
            }
            resultHeight = mLeleBottomHeight_child;
        }
        return resultHeight;

    }

    /**
     * Parent 15.1% and child 10% of screen height; 1920 gives 289.92 and 192.0.
     */
    public float getLeleMsgListHeight(LELE_MODE leleMode) {
        float resultHeight = -1;
        if (leleMode == LELE_MODE.Parent) {
            if (mLeleMsgItemHeight_parent == -1) {
                mLeleMsgItemHeight_parent = (float) (mScreenHeight * 0.151);
            }
            resultHeight = mLeleMsgItemHeight_parent;
        } else {
            if (mLeleMsgItemHeight_child == -1) {
                mLeleMsgItemHeight_child = (float) (mScreenHeight * 0.1);
            }
            resultHeight = mLeleMsgItemHeight_child;
        }
        return resultHeight;
    }

    /**
     * One value for both modes: 7.5% of screen height.
     */
    public float getLeleMyListHeight() {
        if (mLeleMyItemHeight_parent == -1) {
            mLeleMyItemHeight_parent = (float) (mScreenHeight * 0.075);
        }
        return mLeleMyItemHeight_parent;
    }

    /**
     * Parent is 12% of screen height; child is 13/160 in integer math, so 1920 gives 156.
     */
    public float getLeleContacItemHeight(LELE_MODE leleMode) {
        float resultHeight = -1;
        if (leleMode == LELE_MODE.Parent) {
            if (mLeleContactItemHeight_parent == -1) {
                mLeleContactItemHeight_parent = (float) (mScreenHeight * 0.12);
            }
            resultHeight = mLeleContactItemHeight_parent;
        } else {
            if (mLeleContactItemHeight_child == -1) {
                mLeleContactItemHeight_child = mScreenHeight * 13 / 160;
            }
            resultHeight = mLeleContactItemHeight_child;
        }
        return resultHeight;
    }

    /**
     * Parent is one sixth of screen height in integer math (1920 gives 320); child is 15.1% (1920
     * gives 289.92).
     */
    public float getLeleNearbyItemHeight(LELE_MODE leleMode) {
        float resultHeight = -1;
        if (leleMode == LELE_MODE.Parent) {
            if (mLeleNearbyItemHeight_parent == -1) {
                mLeleNearbyItemHeight_parent = mScreenHeight * 1 / 6;
            }
            resultHeight = mLeleNearbyItemHeight_parent;
        } else {
            if (mLeleNearbyItemHeight_child == -1) {
                mLeleNearbyItemHeight_child = (float) (mScreenHeight * 0.151);
            }
            resultHeight = mLeleNearbyItemHeight_child;
        }
        return resultHeight;
    }

    /**
     * Uses the same formulas as the contact item height; the cached values are floats, widened to
     * double on return.
     */
    public double getLeleDiscoveryItemHeight(LELE_MODE leleMode) {
        double resultHeight = -1;
        if (leleMode == LELE_MODE.Parent) {
            if (mLeleDiscoveryItemHeight_parent == -1) {
                mLeleDiscoveryItemHeight_parent = (float) (mScreenHeight * 0.12);
            }
            resultHeight = mLeleDiscoveryItemHeight_parent;
        } else {
            if (mLeleDiscoveryItemHeight_child == -1) {
                mLeleDiscoveryItemHeight_child = mScreenHeight * 13 / 160;
            }
            resultHeight = mLeleDiscoveryItemHeight_child;
        }
        return resultHeight;
    }

    /**
     * Cached without regard to mode: the first call's mode fixes the height, and later calls
     * return that same object whatever mode they pass.
     */
    public LinearLayout.LayoutParams getLeleGroupListHeightParams(LELE_MODE leleMode) {
        if (mLeleListParams == null) {
            int itemHeight = (int) getLeleNearbyItemHeight(leleMode);
            mLeleListParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, itemHeight);
        }
        return mLeleListParams;
    }

    /**
     * Height is 31% of the nearby item height, computed once: 320 * 31 / 100 = 99.2, stored as 99.
     */
    public LinearLayout.LayoutParams getLeleListCategoryParams(LELE_MODE leleMode) {
        if (mCategory == null) {
            int itemHeight = (int) (getLeleNearbyItemHeight(leleMode)*(float)31/(float)100);
            mCategory = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, itemHeight);
        }
        return mCategory;   
    }

    /**
     * 90/320 of the nearby item height, halved with integer division: 320 gives 90, then 45.
     */
    public int getLeleLeftMargin(LELE_MODE leleMode) {
        if (mLeleLeftMargin == -1) {
            int mItemHeight = (int)(90*getLeleNearbyItemHeight(leleMode)/(float)320);
            mLeleLeftMargin =  mItemHeight / 2;
        }
        return mLeleLeftMargin;
    }


    /**
     * Icon height is 60% of the message row height for the same mode, truncated; a 1920-tall
     * screen in parent mode gives 289.92 * 0.6 = 173.95, stored as 173.
     */
    public int getLeleIconHeight(LELE_MODE leleMode) {
        int resultHeight  = -1;
        if (leleMode == LELE_MODE.Parent) {
            if (mLeleMsgListIconHeightParent == -1) {
                mLeleMsgListIconHeightParent = (int) (getLeleMsgListHeight(leleMode) * 0.6);
            }
            resultHeight  = mLeleMsgListIconHeightParent;
        } else {
            if (mLeleMsgListIconHeightChild == -1) {
                mLeleMsgListIconHeightChild = (int) (getLeleMsgListHeight(leleMode) * 0.6);
            }
            resultHeight  = mLeleMsgListIconHeightChild;
        }
        return resultHeight;
    }
    /**
     * Built anew on each call, not cached: 40% of the message row height (parent on 1920 gives
     * 115), pinned right and vertically centered.
     */
    public RelativeLayout.LayoutParams getLeleIconParams(LELE_MODE leleMode) {
        int mIconHeighet = (int)(getLeleMsgListHeight(leleMode)*0.4);
        mLeleIconParam = new RelativeLayout.LayoutParams(mIconHeighet, mIconHeighet);
        mLeleIconParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mLeleIconParam.addRule(RelativeLayout.CENTER_VERTICAL);
        return mLeleIconParam;
    }
    
    /**
     * Square at 230/320 of the nearby item height, centered; 320 gives 230. Cached on first call
     * like the group list params.
     */
    public FrameLayout.LayoutParams getLeleGroupListIconParams(LELE_MODE leleMode) {
        if (mLeleListIconParams == null) {
            int iconHeight = (int)(230*getLeleNearbyItemHeight(leleMode)/(float)320);
            mLeleListIconParams = new FrameLayout.LayoutParams(iconHeight, iconHeight);
            mLeleListIconParams.gravity = Gravity.CENTER;
        }
        return mLeleListIconParams;

    }

    /**
     * Square at 4% of screen height (1920 gives 76), pinned right and vertically centered, with a
     * raw 15 px right margin.
     */
    public RelativeLayout.LayoutParams getLeleCancelIconParams () {
        if (mLeLeCancelIconParams == null) {
            int heightSize = (int) (mScreenHeight * 0.04);
            mLeLeCancelIconParams = new RelativeLayout.LayoutParams(heightSize, heightSize);
            mLeLeCancelIconParams.rightMargin = 15;
            mLeLeCancelIconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            mLeLeCancelIconParams.addRule(RelativeLayout.CENTER_VERTICAL);
        }
        return mLeLeCancelIconParams;
    }

    /**
     * Maps a width on the 1080-wide reference to this screen, multiplying before dividing so small
     * inputs keep precision: 400 on a 720-wide screen gives 288000 / 1080 = 266.
     */
    private int getViewWidth(int width) {
        return getScreenWidth() * width / 1080;
    }

    /**
     * Maps a height on the 1920-tall reference to this screen: 370 on a 1280-tall screen gives
     * 473600 / 1920 = 246.
     */
    private int getViewHeight(int height) {
        return getScreenHeight() * height / 1920;
    }

    /**
     * Each numbered width getter returns getViewWidth of its number; on a 1080-wide screen it
     * returns the number unchanged.
     */
    public int getLeleViewWidth8() {
        return getViewWidth(8);
    }

    public int getLeleViewWidth10() {
        return getViewWidth(10);
    }

    public int getLeleViewWidth16() {
        return getViewWidth(16);
    }

    public int getLeleViewWidth20() {
        return getViewWidth(20);
    }

    public int getLeleViewWidth25() {
        return getViewWidth(25);
    }

    public int getLeleViewWidth24() {
        return getViewWidth(24);
    }

    public int getLeleViewWidth30() {
        return getViewWidth(30);
    }

    public int getLeleViewWidth35() {
        return getViewWidth(35);
    }

    public int getLeleViewWidth36() {
        return getViewWidth(36);
    }

    public int getLeleViewWidth34() {
        return getViewWidth(34);
    }

    public int getLeleViewWidth40() {
        return getViewWidth(40);
    }

    public int getLeleViewWidth44() {
        return getViewWidth(44);
    }

    public int getLeleViewWidth50() {
        return getViewWidth(50);
    }

    public int getLeleViewWidth54() {
        return getViewWidth(54);
    }

    public int getLeleViewWidth56() {
        return getViewWidth(56);
    }

    public int getLeleViewWidth58() {
        return getViewWidth(58);
    }

    public int getLeleViewWidth60() {
        return getViewWidth(60);
    }

    public int getLeleViewWidth70() {
        return getViewWidth(70);
    }

    public int getLeleViewWidth72() {
        return getViewWidth(72);
    }

    public int getLeleViewWidth76() {
        return getViewWidth(76);
    }

    public int getLeleViewWidth80() {
        return getViewWidth(80);
    }

    public int getLeleViewWidth82() {
        return getViewWidth(82);
    }

    public int getLeleViewWidth84() {
        return getViewWidth(84);
    }

    public int getLeleViewWidth90() {
        return getViewWidth(90);
    }

    public int getLeleViewWidth100() {
        return getViewWidth(100);
    }

    public int getLeleViewWidth110() {
        return getViewWidth(110);
    }

    public int getLeleViewWidth120() {
        return getViewWidth(120);
    }

    public int getLeleViewWidth122() {
        return getViewWidth(122);
    }

    public int getLeleViewWidth130() {
        return getViewWidth(130);
    }

    public int getLeleViewWidth158() {
        return getViewWidth(158);
    }

    public int getLeleViewWidth170() {
        return getViewWidth(170);
    }

    public int getLeleViewWidth180() {
        return getViewWidth(180);
    }

    public int getLeleViewWidth185() {
        return getViewWidth(185);
    }

    public int getLeleViewWidth190() {
        return getViewWidth(190);
    }

    public int getLeleViewWidth200() {
        return getViewWidth(200);
    }

    public int getLeleViewWidth210() {
        return getViewWidth(210);
    }

    public int getLeleViewWidth230() {
        return getViewWidth(230);
    }

    /**
     * On a 720-wide screen this gives 240 * 720 / 1080 = 160.
     */
    public int getLeleViewWidth240() {
        return getViewWidth(240);
    }

    public int getLeleViewWidth260() {
        return getViewWidth(260);
    }

    public int getLeleViewWidth270() {
        return getViewWidth(270);
    }

    public int getLeleViewWidth290() {
        return getViewWidth(290);
    }

    public int getLeleViewWidth300() {
        return getViewWidth(300);
    }

    public int getLeleViewWidth310() {
        return getViewWidth(310);
    }

    public int getLeleViewWidth328() {
        return getViewWidth(328);
    }

    public int getLeleViewWidth330() {
        return getViewWidth(330);
    }

    public int getLeleViewWidth350() {
        return getViewWidth(350);
    }

    public int getLeleViewWidth357() {
        return getViewWidth(357);
    }

    public int getLeleViewWidth360() {
        return getViewWidth(360);
    }

    public int getLeleViewWidth370() {
        return getViewWidth(370);
    }

    public int getLeleViewWidth380() {
        return getViewWidth(380);
    }

    public int getLeleViewWidth384() {
        return getViewWidth(384);
    }

    public int getLeleViewWidth400() {
        return getViewWidth(400);
    }

    public int getLeleViewWidth450() {
        return getViewWidth(450);
    }

    public int getLeleViewWidth470() {
        return getViewWidth(470);
    }

    public int getLeleViewWidth479() {
        return getViewWidth(479);
    }

    public int getLeleViewWidth500() {
        return getViewWidth(500);
    }

    public int getLeleViewWidth510() {
        return getViewWidth(510);
    }

    public int getLeleViewWidth520() {
        return getViewWidth(520);
    }

    public int getLeleViewWidth564() {
        return getViewWidth(564);
    }

    public int getLeleViewWidth640() {
        return getViewWidth(640);
    }

    /**
     * On a 720-wide screen this gives 900 * 720 / 1080 = 600.
     */
    public int getLeleViewWidth900() {
        return getViewWidth(900);
    }

    public int getLeleViewWidth925() {
        return getViewWidth(925);
    }

    public int getLeleViewWidth937() {
        return getViewWidth(937);
    }


    /**
     * Each numbered height getter returns getViewHeight of its number; on a 1920-tall screen it
     * returns the number unchanged.
     */
    public int getLeleViewHeight6() {
        return getViewHeight(6);
    }

    public int getLeleViewHeight10() {
        return getViewHeight(10);
    }

    public int getLeleViewHeight14() {
        return getViewHeight(14);
    }

    public int getLeleViewHeight16() {
        return getViewHeight(16);
    }

    public int getLeleViewHeight20() {
        return getViewHeight(20);
    }

    public int getLeleViewHeight24() {
        return getViewHeight(24);
    }

    public int getLeleViewHeight25() {
        return getViewHeight(25);
    }

    public int getLeleViewHeight26() {
        return getViewHeight(26);
    }

    public int getLeleViewHeight30() {
        return getViewHeight(30);
    }

    public int getLeleViewHeight35() {
        return getViewHeight(35);
    }

    public int getLeleViewHeight40() {
        return getViewHeight(40);
    }

    public int getLeleViewHeight42() {
        return getViewHeight(42);
    }

    public int getLeleViewHeight46() {
        return getViewHeight(46);
    }

    public int getLeleViewHeight48() {
        return getViewHeight(48);
    }

    public int getLeleViewHeight50() {
        return getViewHeight(50);
    }

    public int getLeleViewHeight52() {
        return getViewHeight(52);
    }

    public int getLeleViewHeight54() {
        return getViewHeight(54);
    }

    public int getLeleViewHeight56() {
        return getViewHeight(56);
    }

    public int getLeleViewHeight60() {
        return getViewHeight(60);
    }

    public int getLeleViewHeight62() {
        return getViewHeight(62);
    }

    public int getLeleViewHeight64() {
        return getViewHeight(64);
    }

    public int getLeleViewHeight70() {
        return getViewHeight(70);
    }

    public int getLeleViewHeight72() {
        return getViewHeight(72);
    }

    public int getLeleViewHeight75() {
        return getViewHeight(75);
    }

    public int getLeleViewHeight76() {
        return getViewHeight(76);
    }

    public int getLeleViewHeight77() {
        return getViewHeight(77);
    }

    public int getLeleViewHeight80() {
        return getViewHeight(80);
    }

    public int getLeleViewHeight85() {
        return getViewHeight(85);
    }

    public int getLeleViewHeight90() {
        return getViewHeight(90);
    }

    public int getLeleViewHeight94() {
        return getViewHeight(94);
    }

    public int getLeleViewHeight100() {
        return getViewHeight(100);
    }
    public int getLeleViewHeight110() {
        return getViewHeight(110);
    }

    public int getLeleViewHeight113() {
        return getViewHeight(113);
    }

    public int getLeleViewHeight118() {
        return getViewHeight(118);
    }

    public int getLeleViewHeight120() {
        return getViewHeight(120);
    }
    public int getLeleViewHeight125() {
        return getViewHeight(125);
    }

    public int getLeleViewHeight128() {
        return getViewHeight(128);
    }

    public int getLeleViewHeight130() {
        return getViewHeight(130);
    }

    public int getLeleViewHeight140() {
        return getViewHeight(140);
    }

    public int getLeleViewHeight144() {
        return getViewHeight(144);
    }

    public int getLeleViewHeight150() {
        return getViewHeight(150);
    }

    public int getLeleViewHeight160() {
        return getViewHeight(160);
    }

    public int getLeleViewHeight169() {
        return getViewHeight(169);
    }

    public int getLeleViewHeight170() {
        return getViewHeight(170);
    }

    public int getLeleViewHeight172() {
        return getViewHeight(172);
    }

    public int getLeleViewHeight178() {
        return getViewHeight(178);
    }

    public int getLeleViewHeight180() {
        return getViewHeight(180);
    }
    public int getLeleViewHeight190() {
        return getViewHeight(190);
    }


    public int getLeleViewHeight192() {
        return getViewHeight(192);
    }

    public int getLeleViewHeight200() {
        return getViewHeight(200);
    }


    public int getLeleViewHeight210() {
        return getViewHeight(210);
    }
    public int getLeleViewHeight211() {
        return getViewHeight(211);
    }

    public int getLeleViewHeight220() {
        return getViewHeight(220);
    }

    public int getLeleViewHeight230() {
        return getViewHeight(230);
    }

    public int getLeleViewHeight240() {
        return getViewHeight(240);
    }

    public int getLeleViewHeight250() {
        return getViewHeight(250);
    }

    public int getLeleViewHeight260() {
        return getViewHeight(260);
    }

    public int getLeleViewHeight265() {
        return getViewHeight(265);
    }

    public int getLeleViewHeight280() {
        return getViewHeight(280);
    }

    public int getLeleViewHeight290() {
        return getViewHeight(290);
    }

    public int getLeleViewHeight300() {
        return getViewHeight(300);
    }

    public int getLeleViewHeight310() {
        return getViewHeight(310);
    }

    public int getLeleViewHeight314() {
        return getViewHeight(314);
    }

    public int getLeleViewHeight316() {
        return getViewHeight(316);
    }

    public int getLeleViewHeight320() {
        return getViewHeight(320);
    }

    public int getLeleViewHeight340() {
        return getViewHeight(340);
    }

    public int getLeleViewHeight350() {
        return getViewHeight(350);
    }

    public int getLeleViewHeight360() {
        return getViewHeight(360);
    }

    /**
     * Used as the child ad bar height by getLeleAdBarHeight.
     */
    public int getLeleViewHeight370() {
        return getViewHeight(370);
    }
    public int getLeleViewHeight381() {
        return getViewHeight(381);
    }

    public int getLeleViewHeight390() {
        return getViewHeight(390);
    }

    /**
     * Used as the parent ad bar height by getLeleAdBarHeight.
     */
    public int getLeleViewHeight400() {
        return getViewHeight(400);
    }

    public int getLeleViewHeight406() {
        return getViewHeight(406);
    }


    public int getLeleViewHeight420() {
        return getViewHeight(420);
    }

    public int getLeleViewHeight430() {
        return getViewHeight(430);
    }

    public int getLeleViewHeight450() {
        return getViewHeight(450);
    }

    public int getLeleViewHeight460() {
        return getViewHeight(460);
    }

    public int getLeleViewHeight466() {
        return getViewHeight(466);
    }

    public int getLeleViewHeight470() {
        return getViewHeight(470);
    }

    public int getLeleViewHeight480() {
        return getViewHeight(480);
    }

    public int getLeleViewHeight500() {
        return getViewHeight(500);
    }


    public int getLeleViewHeight510() {
        return getViewHeight(510);
    }

    public int getLeleViewHeight520() {
        return getViewHeight(520);
    }

    public int getLeleViewHeight560() {
        return getViewHeight(560);
    }

    public int getLeleViewHeight580() {
        return getViewHeight(580);
    }

    public int getLeleViewHeight600() {
        return getViewHeight(600);
    }

    public int getLeleViewHeight650() {
        return getViewHeight(650);
    }

    public int getLeleViewHeight710() {
        return getViewHeight(710);
    }

    public int getLeleViewHeight714() {
        return getViewHeight(714);
    }

    public int getLeleViewHeight720() {
        return getViewHeight(720);
    }

    public int getLeleViewHeight730() {
        return getViewHeight(730);
    }

    public int getLeleViewHeight740() {
        return getViewHeight(740);
    }


    public int getLeleViewHeight770() {
        return getViewHeight(770);
    }

    public int getLeleViewHeight780() {
        return getViewHeight(780);
    }

    /**
     * On a 1280-tall screen this gives 1280000 / 1920 = 666.
     */
    public int getLeleViewHeight1000() {
        return getViewHeight(1000);
    }

    public int getLeleViewHeight1080() {
        return getViewHeight(1080);
    }

    /**
     * On a 1280-tall screen this gives 1680640 / 1920 = 875.
     */
    public int getLeleViewHeight1313() {
        return getViewHeight(1313);
    }

    /**
     * Multiplies by the display density and truncates toward zero, so fractions are dropped: 11 dp
     * at density 1.5 gives 16.5, returned as 16.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int)(dpValue * scale);
    }

    /**
     * according to the resolution of mobile, convert px to dip
     * 
     */
    public static int px2dip(Context context, float pxValue) {
        // Adding 0.5 before the int cast rounds positive results to nearest: 100 px at density 3.0
        // gives 33.33 + 0.5, returned as 33, while 50 px at 3.0 gives 16.67 + 0.5, returned as 17.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int)(pxValue / scale + 0.5f);
    }
}
