/*
 * Shows a plain Dialog with a title, a message or a SearchEditText input, and cancel/confirm
 * buttons. It is sized from the screen width and the height and font managers in the same way as
 * the list dialog. Construction runs initDialog, which shows the window, loads the layout and
 * computes sizes, and then initView, which binds and styles the views from those sizes. A button
 * click either clears focus and dismisses, or hands control to a registered listener and leaves
 * the dialog open. Text, hint, input type and focus calls pass straight through to the edit field.
 */
package com.eldevan.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.R;
import com.eldevan.common.StorageUtils;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.ui.HeightManager.LELE_MODE;
import com.eldevan.common.widget.SearchEditText.OnTextChangedListener;

public class LeleEditDialog {

    private Context mContext;
    private Dialog mDialog;
    private Window mWindow;

    private int mScreenWidth;
    private int mHeight;
    private int mFontSize;

    private LELE_MODE mLeleMode;

    private LinearLayout mDialogRoot;
    private RelativeLayout mDialogHeadLayout;
    private TextView mDialogHeadTitle;
    private TextView mDialogBodyMessage;
    private LinearLayout mDialogBottomLayout;
    private TextView mDialogConfirm;
    private TextView mDialogCancel;
    private View mDialogHorizontalDivide;
    private View mDialogVerticalDivide;

    private SearchEditText mEditText;

    private OnConfirmClickListener mConfirmListener;
    private OnCancelClickListener mCancelListener;

    /**
     * Uses the normal application window type.
     */
    public LeleEditDialog(Context ctx){
        mContext = ctx;
        initDialog(ctx, false);
        initView();
    }

    /**
     * When isKeyguardDialog is true, the window becomes a system alert window.
     */
    public LeleEditDialog(Context ctx, boolean isKeyguardDialog){
        mContext = ctx;
        initDialog(ctx, isKeyguardDialog);
        initView();
    }

    private void initDialog(Context ctx, boolean isKeyguardDialog){
        mDialog = new Dialog(mContext);
        // The type is set before show because a window's type is fixed once the window has been
        // added.
        if ( isKeyguardDialog ) {
            mDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }

        // The no-title feature must be requested before content is added, so it comes before show
        // and setContentView.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.show();
        mDialog.setContentView(R.layout.lele_edit_dialog_layout);
        mWindow = mDialog.getWindow();
        // Setting the window content after show replaces the same layout set through the dialog on
        // the line before.
        mWindow.setContentView(R.layout.lele_edit_dialog_layout);
        mWindow.setWindowAnimations(R.style.activityAnimation);
        mDialog.setCanceledOnTouchOutside(true);

        if (StorageUtils.getDefaultMode(mContext) == StorageUtils.MODE_YOUNG) {
            mLeleMode = LELE_MODE.Children;
        } else {
            mLeleMode = LELE_MODE.Parent;
        }

        mScreenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        // mHeight always comes from the Children profile, and font size from the current mode plus
        // 5, for example 30 becomes 35.
        mHeight = (int) HeightManager.getInstance(mContext).getLeleMsgListHeight(HeightManager.LELE_MODE.Children);
        mFontSize = FontManagerImpl.getInstance(ctx).getLeleListTitleSize(mLeleMode)+5;
    }

    private void initView(){
        mDialogRoot = (LinearLayout) mWindow.findViewById(R.id.dialog_root);
        mDialogHeadLayout = (RelativeLayout) mWindow.findViewById(R.id.dialog_head_layout);
        mDialogHeadTitle = (TextView) mWindow.findViewById(R.id.dialog_head_title);
        mDialogBodyMessage = (TextView) mWindow.findViewById(R.id.dialog_body_message);
        // The message area is at least one bar height tall, so a short message does not shrink the
        // body.
        mDialogBodyMessage.setMinHeight(mHeight);
        mEditText = (SearchEditText) mWindow.findViewById(R.id.dialog_body_edit);
        // The input is 80% of mHeight, shows a black delete icon on the right and hides the left
        // icon.
        mEditText.setSearchEditTextHeiht((int)(mHeight * 0.8), true);
        mEditText.setEditTextSize(mFontSize);
        mEditText.setRightBackground(R.drawable.search_edit_delete_black_selector);
        mEditText.setLeftBackgroundVisibility(View.GONE);
        mEditText.setEditTextColor(mContext.getResources().getColor(R.color.black));

        mDialogBottomLayout = (LinearLayout) mWindow.findViewById(R.id.dialog_bottom_layout);
        mDialogCancel = (TextView) mWindow.findViewById(R.id.dialog_cancel);
        mDialogConfirm = (TextView) mWindow.findViewById(R.id.dialog_confirm);
        mDialogHorizontalDivide = mWindow.findViewById(R.id.dialog_horizontal_divide);
        mDialogVerticalDivide = mWindow.findViewById(R.id.dialog_vertical_divide);

        // The width is 80% of the screen, and the header is 5 pixels taller than the bottom bar,
        // matching the list dialog.
        mDialogRoot.getLayoutParams().width = (int) (mScreenWidth * 0.8);
        mDialogHeadLayout.getLayoutParams().height = mHeight + 5;
        mDialogHeadTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize + 5);
        mDialogBodyMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);

        mDialogBottomLayout.getLayoutParams().height = mHeight;
        mDialogCancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
        mDialogConfirm.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);

        mDialogCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a cancel listener set, the dialog stays open and focus stays on the field;
                // the listener must call dialogHide itself.
                if ( mCancelListener == null ) {
                    removeFocus();
                    dialogHide();
                } else {
                    mCancelListener.dialogCancelClickListener();
                }
            }
        });

        mDialogConfirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a confirm listener set, nothing is dismissed here. The listener can read
                // getEditText and then call removeFocus and dialogHide.
                if ( mConfirmListener == null ) {
                    removeFocus();
                    dialogHide();
                } else {
                    mConfirmListener.dialogConfirmClickListener();
                }
            }
        });
    }

    public void setDialogHorizontalDivideVisibility(int visibility){
        mDialogHorizontalDivide.setVisibility(visibility);
    }

    public void setDialogVerticalDivideVisibility(int visibility){
        mDialogVerticalDivide.setVisibility(visibility);
    }

    public void setDialogHeadTitle(String text){
        mDialogHeadLayout.setVisibility(View.VISIBLE);
        mDialogHeadTitle.setText(text);
    }

    public void setDialogHeadTitle(int strId){
        mDialogHeadLayout.setVisibility(View.VISIBLE);
        mDialogHeadTitle.setText(strId);
    }


    /**
     * Setting either button text also reveals the bottom bar.
     */
    public void setDialoggCancelText(String text){
        mDialogBottomLayout.setVisibility(View.VISIBLE);
        mDialogCancel.setText(text);
    }

    public void setDialoggCancelText(int strId){
        mDialogBottomLayout.setVisibility(View.VISIBLE);
        mDialogCancel.setText(strId);
    }

    public void setDialogConfirmText(String text){
        mDialogBottomLayout.setVisibility(View.VISIBLE);
        mDialogConfirm.setText(text);
    }

    public void setDialogConfirmText(int strId){
        mDialogBottomLayout.setVisibility(View.VISIBLE);
        mDialogConfirm.setText(strId);
    }

    /**
     * Showing a message hides the edit field, so the body shows text only.
     */
    public void setDialogBodyMessage(String messageText){
        mDialogBodyMessage.setVisibility(View.VISIBLE);
        mEditText.setVisibility(View.GONE);
        mDialogBodyMessage.setText(messageText);
    }

    public void setDialogBodyMessage(int strId){
        mDialogBodyMessage.setVisibility(View.VISIBLE);
        mEditText.setVisibility(View.GONE);
        mDialogBodyMessage.setText(strId);
    }

    /**
     * Always shows, unlike the list dialog's toggle. The constructor has already displayed the
     * dialog, so this is for showing it again after dismissal.
     */
    public void dialogShow(){
        mDialog.show();
    }

    public void dialogHide(){
        mDialog.dismiss();
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener){
        mDialog.setOnDismissListener(onDismissListener);
    }

    public void setOnConfirmClickListener(OnConfirmClickListener listener){
        mConfirmListener = listener;
    }

    public void setOnCancelClickListener(OnCancelClickListener listener){
        mCancelListener = listener;
    }

    public void getFocus() {
        if ( mEditText != null ) {
            mEditText.getFocus();
        }
    }

    public void removeFocus() {
        if ( mEditText != null ) {
            mEditText.removeFocus();
        }
    }

    public void setHint(int resId) {
        if ( mEditText != null ) {
            mEditText.setHint(resId);
        }
    }

    public void setEditText(int resId){
        mEditText.setEditText(resId);
    }

    public void setEditText(String value){
        mEditText.setEditText(value);
    }

    /**
     * Returns an empty string when the edit field was not found.
     */
    public String getEditText(){
        return (mEditText != null) ? mEditText.getEditText().toString() : "";
    }

    /**
     * The listener receives text changes from the edit field after they are applied.
     */
    public void setOnAfterTextChangedListener(OnTextChangedListener listener){
        mEditText.setOnAfterTextChangedListener(listener);
    }

    public void setEditInputType(int inputType) {
        mEditText.setEditInputType(inputType);
    }

    public interface OnConfirmClickListener{
        void dialogConfirmClickListener();
    }

    public interface OnCancelClickListener{
        void dialogCancelClickListener();
    }

}
