/*
 * Holds one dialog item's icon, text and background. The text is either a string resource id in
 * mText or a literal in mTextStr; constructors leave unset ints at 0 and the string at null.
 */
package com.eldevan.common.widget;

import com.eldevan.common.R;

public class DialogItemData {
    private int mIconRes;
	private int mText;
    private String mTextStr;
    private int mBackgroundRes;

    public int getIconRes() {
        return mIconRes;
    }

    public void setIconRes(int iconRes) {
        this.mIconRes = iconRes;
    }

    public int getText() {
        return mText;
    }
    public String getTextStr() {
        return mTextStr;
    }

    public void setText(int text) {
        this.mText = text;
    }

    public int getBackgroundRes() {
        return mBackgroundRes;
    }

    public void setBackgroundRes(int backgroundRes) {
        this.mBackgroundRes = backgroundRes;
    }

    public DialogItemData(int iconRes,int text,int backgroundRes) {
        this.mIconRes = iconRes;
        this.mText = text;
        this.mBackgroundRes = backgroundRes;
    }
	public DialogItemData(int text,int backgroundRes) {
        this.mText = text;
        this.mBackgroundRes = backgroundRes;
    }
	public DialogItemData(String text, int backgroundRes) {
        this.mTextStr = text;
        this.mBackgroundRes = backgroundRes;
    }

    /**
     * With only a text id, the background defaults to dialog_default_selector and the icon stays
     * 0.
     */
    public DialogItemData(int text) {
        this.mText = text;
        this.mBackgroundRes = R.drawable.dialog_default_selector;
    }
}
