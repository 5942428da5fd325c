/*
 * Turns abstract text levels into pixel font sizes, scaled by a user-chosen size level that is
 * saved in SharedPreferences. Callers get one shared instance from getInstance and ask named
 * getters such as getTitleSize or getLeleTitleSize for a size. Most getters pick an index into
 * mFontSize and pass it to getFontSize, which reads the dimension resource and multiplies it by a
 * factor from mScale or mScaleFlow5 for the current level. The level is cached in mCurrentLevel
 * once saveLevel or a getFontSize call has set it. Separate paths ignore the saved level: a fixed
 * scale, an explicit level, or the smaller mMsgFontSize table.
 */
package com.eldevan.common.ui;

import android.content.Context;
import android.content.SharedPreferences;

import com.eldevan.common.R;

public class FontManagerImpl {
    /**
     * Created lazily by getInstance and kept for the life of the process, together with the
     * context it captured.
     */
    private static FontManagerImpl SInstance = null;
    /**
     * The five values 0 to 4 line up with the five entries of mScale and mScaleFlow5, which is the
     * range getFontSize can index with the current level.
     */
    public static final int SIZE_LEVEL_NORMAL = 0;
    public static final int SIZE_LEVEL_LARGER = 1;
    public static final int SIZE_LEVEL_ARGER = 2;
    public static final int SIZE_LEVEL_EXTRALARGER = 3;
	public static final int SIZE_LEVEL_LARGEST = 4;
    /**
     * Each TEXT_LEVEL value is a position in mFontSize, in the same order as its entries, so valid
     * values run from 0 to 27.
     */
    public static int TEXT_LEVEL_A_5 = 0;
    public static int TEXT_LEVEL_A_7 = 1;
    public static int TEXT_LEVEL_0 = 2;
    public static int TEXT_LEVEL_0_3 = 3;
    public static int TEXT_LEVEL_0_5 = 4;
    public static int TEXT_LEVEL_0_8 = 5;
    public static int TEXT_LEVEL_1 = 6;
    public static int TEXT_LEVEL_1_2 = 7;
    public static int TEXT_LEVEL_1_4 = 8;
    public static int TEXT_LEVEL_1_6 = 9;
    public static int TEXT_LEVEL_1_8 = 10;
    public static int TEXT_LEVEL_2 = 11;
    public static int TEXT_LEVEL_2_4 = 12;
    public static int TEXT_LEVEL_2_8 = 13;
    public static int TEXT_LEVEL_3 = 14;
    public static int TEXT_LEVEL_3_4 = 15;
    public static int TEXT_LEVEL_3_6 = 16;
    public static int TEXT_LEVEL_4 = 17;
    public static int TEXT_LEVEL_5 = 18;
    public static int TEXT_LEVEL_6 = 19;
    public static int TEXT_LEVEL_7 = 20;
    public static int TEXT_LEVEL_8 = 21;
    public static int TEXT_LEVEL_9 = 22;
    public static int TEXT_LEVEL_10 = 23;
    public static int TEXT_LEVEL_11 = 24;
    public static int TEXT_LEVEL_12 = 25;
    public static int TEXT_LEVEL_13 = 26;
    public static int TEXT_LEVEL_14 = 27;

    private Context mContext = null;
    /**
     * -1 means no level has been set in memory yet, so getFontLevel goes to SharedPreferences
     * instead.
     */
    private int mCurrentLevel = -1;

    /**
     * Dimension resource ids indexed by TEXT_LEVEL; getDimensionPixelSize turns an entry into
     * pixels for the current display.
     */
    private final int mFontSize[] = new int[] {
        R.dimen.fontsize_level_A_5,
            R.dimen.fontsize_level_A_7,
            R.dimen.fontsize_level_0,
            R.dimen.fontsize_level_0_3,
            R.dimen.fontsize_level_0_5,
            R.dimen.fontsize_level_0_8,
            R.dimen.fontsize_level_1,
            R.dimen.fontsize_level_1_2,
            R.dimen.fontsize_level_1_4,
            R.dimen.fontsize_level_1_6,
            R.dimen.fontsize_level_1_8,
            R.dimen.fontsize_level_2,
            R.dimen.fontsize_level_2_4,
            R.dimen.fontsize_level_2_8,
            R.dimen.fontsize_level_3,
            R.dimen.fontsize_level_3_4,
            R.dimen.fontsize_level_3_6,
            R.dimen.fontsize_level_4,
            R.dimen.fontsize_level_5,
            R.dimen.fontsize_level_6,
            R.dimen.fontsize_level_7,
            R.dimen.fontsize_level_8,
            R.dimen.fontsize_level_9,
            R.dimen.fontsize_level_10,
            R.dimen.fontsize_level_11,
            R.dimen.fontsize_level_12,
            R.dimen.fontsize_level_13,
            R.dimen.fontsize_level_14
    };

    /**
     * Five resource ids used only by the one-argument getFontSize, so its index must be 0 to 4.
     */
    private final int mMsgFontSize[] = new int[] {
        R.dimen.fontsize_level_1,
            R.dimen.fontsize_level_2,
            R.dimen.fontsize_level_4,
            R.dimen.fontsize_level_6,
            R.dimen.fontsize_level_8,
    };

    /**
     * Factor per size level for ordinary text; levels 2, 3 and 4 all give 1.0, so this table only
     * shrinks text, at levels 0 and 1.
     */
    private final double mScale[] = { 0.7, 0.8, 1.0, 1.0, 1.0};
    /**
     * Factor per size level when targetFlow5 is true; it also grows text, e.g. level 4 multiplies
     * by 1.6.
     */
    private final double mScaleFlow5[] =  { 0.7, 0.8, 1.0, 1.2, 1.6};

    /**
     * Keeps the application context when there is one, so the singleton does not hold on to the
     * caller's own context; otherwise it falls back to the given context.
     */
    private FontManagerImpl(Context context) {
        if (mContext == null) {
            Context applicationContext = context.getApplicationContext();
            if (applicationContext != null) {
                mContext = applicationContext;
            } else {
                mContext = context;
            }
        }
    }

    /**
     * Synchronized so that concurrent first calls create only one instance; the context passed on
     * any later call is ignored.
     */
    public static synchronized FontManagerImpl getInstance(Context context) {
        if (SInstance == null) {
            SInstance = new FontManagerImpl(context);
        }
        return SInstance;
    }

    /**
     * Updates the cached level at once, so later getFontSize calls use it without reading
     * preferences again.
     */
    public void saveLevel(int level) {
        mCurrentLevel = level;
        final SharedPreferences prefs = mContext.getSharedPreferences(
            "com.eldevan.common", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("font_setting_level", level);
        // commit writes synchronously on the calling thread and its result is not checked.
        editor.commit();
    }

    /**
     * Returns the cached level when set; otherwise it reads the stored value each time without
     * caching it, and getFontSize is what stores it.
     */
    public int getFontLevel() {
        if (mCurrentLevel == -1) {
            final SharedPreferences prefs
                    = mContext.getSharedPreferences("com.eldevan.common", Context.MODE_PRIVATE);
            // With nothing stored, level 2 is used, which gives a factor of 1.0 in both scale
            // tables.
            final int currentLevel
                    = prefs.getInt("font_setting_level", 2);
            return currentLevel;
        }
        return mCurrentLevel;
    }

    public int getTitleSize() {
        return getFontSize(TEXT_LEVEL_8, false);
    }

    public int getTitleButtonSize() {
        return getFontSize(TEXT_LEVEL_4, false);
    }

    /**
     * Gives an unscaled size chosen by size: 0 maps to TEXT_LEVEL_10 down to 4 mapping to
     * TEXT_LEVEL_4, so a larger argument gives a smaller entry.
     */
    public int getCellGeneralSize(final int size) {
        int fontSize = mContext.getResources().getDimensionPixelSize(mFontSize[TEXT_LEVEL_7]);

        switch (size) {
        case 0:
			fontSize = mContext.getResources().getDimensionPixelSize(mFontSize[TEXT_LEVEL_10]);
			break;
        case 1:
            fontSize = mContext.getResources().getDimensionPixelSize(mFontSize[TEXT_LEVEL_9]);
            break;
        case 2:
            fontSize = mContext.getResources().getDimensionPixelSize(mFontSize[TEXT_LEVEL_7]);
            break;
        case 3:
            fontSize = mContext.getResources().getDimensionPixelSize(mFontSize[TEXT_LEVEL_5]);
            break;
        case 4:
            fontSize =mContext.getResources().getDimensionPixelSize(mFontSize[TEXT_LEVEL_4]);
            break;
        // Any other value, including negatives, keeps the TEXT_LEVEL_7 size read above the switch.
        default:
            break;
        }

        return fontSize;
    }

    public int getDialHeadViewNameSize() {
        return getFontSize(TEXT_LEVEL_7, false);
    }

    /**
     * Passing true makes this size follow mScaleFlow5, so it keeps growing at levels 3 and 4 while
     * getGeneralSize stays at 1.0.
     */
    public int getListGeneralSize() {
        return getFontSize(TEXT_LEVEL_7, true);
    }

    public int getListHintSize() {
        return getFontSize(TEXT_LEVEL_4, false);
    }

    public int getSettingGeneralSize() {
        return getFontSize(TEXT_LEVEL_7, true);
    }

    public int getSettingHintSize() {
        return getFontSize(TEXT_LEVEL_4, false);
    }

    public int getGeneralSize() {
        return getFontSize(TEXT_LEVEL_7, false);
    }

    public int getGeneralHintSize() {
        return getFontSize(TEXT_LEVEL_4, false);
    }

    /**
     * other must be a valid mFontSize index, 0 to 27, or the array lookup throws.
     */
    public int getGeneralSize(int other) {
        return getFontSize(other, false);
    }

    /**
     * Same as getGeneralSize(int) but always at level 2, whatever the user chose.
     */
    public int getGeneralSizeNewsCenter(int other) {
        return getFontSizeNewsCenter(other, false);
    }

    public int getGeneralHintSize(int other) {
        return getFontSize(other, false);
    }

    public int getButtonGeneralSize() {
        return getFontSize(TEXT_LEVEL_7, false);
    }

    public int getDialogTitleSize() {
        return getFontSize(TEXT_LEVEL_8, false);
    }

    public int getDialogGeneralSize() {
        return getFontSize(TEXT_LEVEL_7, false);
    }

    public int getMessageSize() {
        return getFontSize(TEXT_LEVEL_7, true);
    }

    /**
     * level here indexes mMsgFontSize, not mFontSize, and the result is not scaled.
     */
    public int getMessageSizeLele(int level) {
        return getFontSize(level);
    }

    public int getApplistSize() {
        return getFontSize(TEXT_LEVEL_7, true);
    }

    public int getNewsHintSize() {
        return getFontSize(TEXT_LEVEL_3, false);
    }

    /**
     * Both modes resolve through getFontSize with the caller's index and no flow5 scaling.
     */
    public int getLeleGeneralSize(final int size, final HeightManager.LELE_MODE who) {
        if (who == HeightManager.LELE_MODE.Parent) {
            return getFontSize(size, false);
        } else {
            return getFontSize(size, false);
        }
    }

    public int getLeleHintSize(final int size, final HeightManager.LELE_MODE who) {
        if (who == HeightManager.LELE_MODE.Parent) {
            return getFontSize(size, false);
        } else {
            return getFontSize(size, false);
        }
    }

    /**
     * In Parent mode this and the following Lele getters pick a larger text level than in the
     * other mode, e.g. TEXT_LEVEL_1_2 against TEXT_LEVEL_A_7.
     */
    public int getLeleHintSize(final HeightManager.LELE_MODE who) {
        if (who == HeightManager.LELE_MODE.Parent) {
            return getFontSize(TEXT_LEVEL_1_2, false);
        } else {
            return getFontSize(TEXT_LEVEL_A_7, false);
        }
    }

    public int getLeleTitleSize(final HeightManager.LELE_MODE who) {
        if (who == HeightManager.LELE_MODE.Parent) {
            return getFontSize(TEXT_LEVEL_2_4, false);
        } else {
            return getFontSize(TEXT_LEVEL_1_8, false);
        }
    }

    public int getLeleTitleBottomSize(final HeightManager.LELE_MODE who) {
        if (who == HeightManager.LELE_MODE.Parent) {
            return getFontSize(TEXT_LEVEL_1_2, false);
        } else {
            return getFontSize(TEXT_LEVEL_0_5, false);
        }
    }

    public int getLeleButtonSize(final HeightManager.LELE_MODE who) {
        if (who == HeightManager.LELE_MODE.Parent) {
            return getFontSize(TEXT_LEVEL_3_6, false);
        } else {
            return getFontSize(TEXT_LEVEL_1_4, false);
        }
    }

    public int getLeleLabelsSize(final HeightManager.LELE_MODE who) {
        if (who == HeightManager.LELE_MODE.Parent) {
            return getFontSize(TEXT_LEVEL_1_6, false);
        } else {
            return getFontSize(TEXT_LEVEL_0_5, false);
        }
    }

    public int getLeleChildLabelsSize(final HeightManager.LELE_MODE who) {
        if (who == HeightManager.LELE_MODE.Parent) {
            return getFontSize(TEXT_LEVEL_0_5, false);
        } else {
            return getFontSize(TEXT_LEVEL_0, false);
        }
    }

    public int getLeleBottomSize(final HeightManager.LELE_MODE who) {
        if (who == HeightManager.LELE_MODE.Parent) {
            return getFontSize(TEXT_LEVEL_0_5, false);
        } else {
            return getFontSize(TEXT_LEVEL_0, false);
        }
    }

    public int getLelePopuPSize(final HeightManager.LELE_MODE who) {
        if (who == HeightManager.LELE_MODE.Parent) {
            return getFontSize(TEXT_LEVEL_3_4, false);
        } else {
            return getFontSize(TEXT_LEVEL_0_8, false);
        }
    }

    public int getLeleDialogTitleSize(final HeightManager.LELE_MODE who) {
        if (who == HeightManager.LELE_MODE.Parent) {
            return getFontSize(TEXT_LEVEL_6, false);
        } else {
            return getFontSize(TEXT_LEVEL_1_8, false);
        }
    }

    public int getLeleDialogGeneralSize(final HeightManager.LELE_MODE who) {
        if (who == HeightManager.LELE_MODE.Parent) {
            return getFontSize(TEXT_LEVEL_3_4, false);
        } else {
            return getFontSize(TEXT_LEVEL_1, false);
        }
    }

    public int getLeleListTitleSize(final HeightManager.LELE_MODE who) {
        if (who == HeightManager.LELE_MODE.Parent) {
            return getFontSize(TEXT_LEVEL_3_6, false);
        } else {
            return getFontSize(TEXT_LEVEL_1, false);
        }
    }

    public int getLeleListHintSize(final HeightManager.LELE_MODE who) {
        if (who == HeightManager.LELE_MODE.Parent) {
            return getFontSize(TEXT_LEVEL_2_8, false);
        } else {
            return getFontSize(TEXT_LEVEL_0_3, false);
        }
    }

    public int getLeleListTimeSize(final HeightManager.LELE_MODE who) {
        if (who == HeightManager.LELE_MODE.Parent) {
            return getFontSize(TEXT_LEVEL_1_8, false);
        } else {
            return getFontSize(TEXT_LEVEL_0, false);
        }
    }

    public int getLeleFestvalDetailsSize() {
        return getFontSize(TEXT_LEVEL_1_2, false);
    }

    public int getLeleCalendarDaySize(final HeightManager.LELE_MODE who) {
        if (who == HeightManager.LELE_MODE.Parent) {
            return getFontSize(TEXT_LEVEL_5, false);
        } else {
            return getFontSize(TEXT_LEVEL_4, false);
        }
    }

    public int getLeleIconDescSize(final HeightManager.LELE_MODE who) {
        if (who == HeightManager.LELE_MODE.Parent) {
            return getFontSize(TEXT_LEVEL_3, false);
        } else {
            return getFontSize(TEXT_LEVEL_2_8, false);
        }
    }

    /**
     * textLevel must be 0 to 27 and the current level 0 to 4, or an array index exception follows.
     */
    public int getFontSize(final int textLevel, boolean targetFlow5) {
        // Stores the level read from preferences, so later calls skip the preferences read.
        mCurrentLevel = getFontLevel();

        // A level of -1 that was saved through saveLevel is treated as the default level 2.
        if (mCurrentLevel == -1) {
            mCurrentLevel = 2;
        }
        int fontSize = mContext.getResources().getDimensionPixelSize(
            mFontSize[textLevel]);

        double scale;
        if (targetFlow5)
            scale = mScaleFlow5[mCurrentLevel];
        else
            scale = mScale[mCurrentLevel];
        // The cast truncates: a 15 px base at level 0 gives 15 * 0.7 = 10.5, which becomes 10, and
        // a 20 px base at level 4 with targetFlow5 gives 32.
        fontSize = (int) (fontSize * scale);
        mContext.getResources().getConfiguration();
        return fontSize;
    }

    /**
     * Ignores the saved level and always uses the level 2 entry.
     */
    public int getFontSizeNewsCenter(final int textLevel, boolean targetFlow5) {
        int fontSize = mContext.getResources().getDimensionPixelSize(
            mFontSize[textLevel]);

        double scale;
        // Entry 2 is 1.0 in both tables, so the result equals the unscaled dimension whichever
        // flag is passed.
        if (targetFlow5)
            scale = mScaleFlow5[2];
        else
            scale = mScale[2];
        fontSize = (int) (fontSize * scale);
        mContext.getResources().getConfiguration();
        return fontSize;
    }

    /**
     * Lets the caller supply the size level, 0 to 4; it always uses mScaleFlow5 and neither reads
     * nor changes mCurrentLevel.
     */
    public int getFontSize(final int textLevel, final int level) {
        int fontSize = mContext.getResources().getDimensionPixelSize(
            mFontSize[textLevel]);
        fontSize = (int) (fontSize * mScaleFlow5[level]);
        mContext.getResources().getConfiguration();
        return fontSize;
    }

    /**
     * Returns the raw pixel size from the five-entry mMsgFontSize table, so textLevel must be 0 to
     * 4.
     */
    public int getFontSize(final int textLevel) {
        int fontSize = mContext.getResources().getDimensionPixelSize(
            mMsgFontSize[textLevel]);
        return fontSize;
    }
}
