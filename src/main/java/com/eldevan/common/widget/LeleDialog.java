/*
 * Builds a custom-laid-out AlertDialog and shows it at once. It can hold a title, a message, an
 * image tile, a string list and a confirm/cancel bar. The constructor loads the layout, derives
 * pixel sizes from the screen width and the height and font managers, then binds the views; later
 * setters only fill in or reveal sections. List setters store the strings and a selected position
 * in fields that the inner adapter reads on every redraw, and the confirm button reports that same
 * position. The values -2 and -3 hide the check images, and -3 also makes row taps do nothing.
 */
package com.eldevan.common.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.R;
import com.eldevan.common.StorageUtils;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.ui.HeightManager.LELE_MODE;

import java.util.ArrayList;

public class LeleDialog {

    private Context mContext;
    private AlertDialog mDialog;
    private Window mWindow;

    /**
     * Row shown as checked and handed to the bottom listener. It holds 0 until a list setter or a
     * row tap changes it. -2 and -3 mean no row is checked, and -3 also makes row taps do nothing.
     */
    private int mCurrentSelectPosition;
    /**
     * Strings the adapter draws; while null the list has no rows.
     */
    private String[] mDataSource;

    private int mScreenWidth;
    /**
     * Base pixel size for the header, bottom bar, rows and images. It is always taken from the
     * Children profile, whatever mLeleMode is.
     */
    private int mHeight;
    /**
     * Pixel text size for the message, list rows and buttons; the head title uses this plus 5.
     */
    private int mFontSize;

    /**
     * When false, every row hides its check image whatever its position.
     */
    private boolean mIsHaveCheckBox = false;
    private LELE_MODE mLeleMode;

    private LinearLayout mDialogRoot;
    private RelativeLayout mDialogHeadLayout;
    private TextView mDialogHeadTitle;
    private TextView mDialogBodyMessage;
    private TextView mDialogBodyImage;
    private RelativeLayout mDialogBottomLayout;
    private TextView mDialogBottomConfirm;
    private TextView mDialogBottomCancel;
    private View mDialogBottomDivide;
    private ListView mDialogBodyList;
    private View mHeadDividerView;
    private OnDialogBodyListItemClickListener mDialogBodyListItemClickListener;
    private OnDialogBottomClickListener mDialogBottomClickListener;

    public LeleDialog(Context ctx) {
        mContext = ctx;
        // show() comes before the window's setContentView because AlertDialog installs its own
        // content on first show, which would replace a layout set earlier.
        mDialog = new AlertDialog.Builder(mContext).create();
        mDialog.show();
        mWindow = mDialog.getWindow();
        mWindow.setContentView(R.layout.lele_dialog_layout);
        mWindow.setWindowAnimations(R.style.activityAnimation);
        mDialog.setCanceledOnTouchOutside(true);
        // The young storage mode maps to the Children font profile, and any other mode maps to
        // Parent.
        if (StorageUtils.getDefaultMode(mContext) == StorageUtils.MODE_YOUNG) {
            mLeleMode = LELE_MODE.Children;
        } else {
            mLeleMode = LELE_MODE.Parent;
        }
        mScreenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        mHeight = (int) HeightManager.getInstance(mContext)
                .getLeleMsgListHeight(HeightManager.LELE_MODE.Children);
        // Example: a list title size of 30 gives mFontSize 35 and a head title size of 40.
        mFontSize = FontManagerImpl.getInstance(ctx).getLeleListTitleSize(mLeleMode)+5;
        // initView reads mHeight, mFontSize and mScreenWidth, so these must be set before it runs.
        initView();
    }

    private void initView() {
        mDialogRoot = (LinearLayout) mWindow.findViewById(R.id.dialog_root);
        mDialogHeadLayout = (RelativeLayout) mWindow
                .findViewById(R.id.dialog_head_layout);
        mDialogHeadTitle = (TextView) mWindow
                .findViewById(R.id.dialog_head_title);
        mHeadDividerView = mWindow
                .findViewById(R.id.dialog_head_divide);
        mDialogBodyList = (ListView) mWindow
                .findViewById(R.id.dialog_body_list);
        mDialogBodyMessage = (TextView) mWindow
                .findViewById(R.id.dialog_body_message);
        mDialogBodyMessage.setMinHeight(mHeight);
        mDialogBottomLayout = (RelativeLayout) mWindow
                .findViewById(R.id.dialog_bottom_layout);
        mDialogBottomConfirm = (TextView) mWindow
                .findViewById(R.id.dialog_confirm);
        mDialogBottomCancel = (TextView) mWindow.findViewById(R.id.dialog_cancel);
        mDialogBottomDivide = mWindow.findViewById(R.id.dialog_bottom_divide);
        mDialogBodyImage = (TextView) mWindow.findViewById(R.id.dialog_body_image);
        // The image tile starts hidden and is sized to four fifths of mHeight, for example 80x80
        // pixels when mHeight is 100. Only setBodyImageText makes it visible.
        mDialogBodyImage.setVisibility(View.GONE);
        ViewGroup.LayoutParams layoutParams = mDialogBodyImage.getLayoutParams();
        layoutParams.width = mHeight*4/5;
        layoutParams.height = mHeight*4/5;
        mDialogBodyImage.setLayoutParams(layoutParams);

        // The dialog takes 80% of the screen width, for example 864 pixels on a 1080-pixel screen.
        // The header is 5 pixels taller than the bottom bar.
        mDialogRoot.getLayoutParams().width = (int) (mScreenWidth * 0.8);
        mDialogHeadLayout.getLayoutParams().height = mHeight + 5;
        mDialogHeadTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize + 5);
        mDialogBodyMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);

        mDialogBottomLayout.getLayoutParams().height = mHeight;
        mDialogBottomConfirm.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
        mDialogBottomCancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
        // Confirm dismisses the dialog first, then reports mCurrentSelectPosition. That value is 0
        // if no list setter or tap ever set it, and -2 or -3 for the plain lists.
        mDialogBottomConfirm.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialogHide();

                if ( mDialogBottomClickListener != null ) {
                    mDialogBottomClickListener.dialogBottomClickListener(mCurrentSelectPosition);
                }
            }
        });

        // Cancel only dismisses the dialog and calls no bottom listener; a dismiss listener still
        // fires.
        mDialogBottomCancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialogHide();
            }
        });
    }

    /**
     * Changes the head title size right away, and the size of rows inflated later. The message and
     * button text keep their earlier size.
     */
    public void setFontSize(int fontSize) {
        mFontSize = fontSize;
        mDialogHeadTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
    }

    public void setDialogBottomDivideVisibility(int paramInt) {
        mDialogBottomDivide.setVisibility(paramInt);
    }

    public void setDialogHeadTitle(String titleStr) {
        mDialogHeadLayout.setVisibility(View.VISIBLE);
        mDialogHeadTitle.setText(titleStr);
    }

    public void setDialogHeadTitle(int strID) {
        mDialogHeadLayout.setVisibility(View.VISIBLE);
        mDialogHeadTitle.setText(strID);
    }

    /**
     * One color is applied to both the title text and the divider under the header.
     */
    public void setDialogHeadTitleColor(int color) {
        mDialogHeadTitle.setTextColor(color);
        mHeadDividerView.setBackgroundColor(color);
    }

    public void setDialogBottomTitle(String tileStr) {
        mDialogBottomConfirm.setText(tileStr);
        mDialogBottomLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Turns the bar into a single red confirm button by hiding cancel.
     */
    public void setDialogBottomTitlePlus(String tileStr) {
        mDialogBottomConfirm.setText(tileStr);
        mDialogBottomConfirm.setTextColor(mContext.getResources().getColor(R.color.common_color_red));
        mDialogBottomCancel.setVisibility(View.GONE);
        mDialogBottomLayout.setVisibility(View.VISIBLE);
    }

    public void setDialogBottomColorBlue() {
        mDialogBottomConfirm.setTextColor(mContext.getResources().getColor(R.color.search_text_color));
    }

    public void setDialogBottomTitle(int strID) {
        mDialogBottomConfirm.setText(strID);
        mDialogBottomLayout.setVisibility(View.VISIBLE);
    }

    public void setDialogBodyMessage(String msgStr) {
        mDialogBodyMessage.setVisibility(View.VISIBLE);
        mDialogBodyMessage.setText(msgStr);
    }

    public void setDialogBodyMessage(int strID) {
        mDialogBodyMessage.setVisibility(View.VISIBLE);
        mDialogBodyMessage.setText(strID);
    }

    /**
     * Checkable list from a string-array resource, with checkedPostion drawn as checked.
     */
    public void setDialogBodyList(int arrayID, int checkedPostion) {
        mDataSource = mContext.getResources().getStringArray(arrayID);
        mCurrentSelectPosition = checkedPostion;
        mIsHaveCheckBox = true;

        mDialogBodyList.setVisibility(View.VISIBLE);
        setDialogBodyListAdapter(new DialogAdapter(), true);
    }

    /**
     * Plain list where -2 hides the check images. Taps still record the position and can notify
     * the item listener.
     */
    public void setDialogList(ArrayList<String> mNumberList) {
        mDataSource = mNumberList.toArray(new String[mNumberList.size()]);
        mCurrentSelectPosition = -2;
        mIsHaveCheckBox = false;

        mDialogBodyList.setVisibility(View.VISIBLE);
        setDialogBodyListAdapter(new DialogAdapter(), true);
    }

    /**
     * With -3, taps are ignored entirely: the position stays -3, so confirm reports -3, and the
     * item listener is never called.
     */
    public void setDialogList2(ArrayList<String> mNumberList) {
        mDataSource = mNumberList.toArray(new String[mNumberList.size()]);
        mCurrentSelectPosition = -3;
        mIsHaveCheckBox = false;

        mDialogBodyList.setVisibility(View.VISIBLE);
        setDialogBodyListAdapter(new DialogAdapter(), true);
    }
    public void setDialogList2(int arrayID) {
        mDataSource = mContext.getResources().getStringArray(arrayID);
        mCurrentSelectPosition = -3;
        mIsHaveCheckBox = false;

        mDialogBodyList.setVisibility(View.VISIBLE);
        setDialogBodyListAdapter(new DialogAdapter(), true);
    }

    /**
     * Leaves mCurrentSelectPosition as it was, so a value set by an earlier list setter, including
     * -3, still applies.
     */
    public void setDialogBodyList(int arrayID) {
        mDataSource = mContext.getResources().getStringArray(arrayID);
        mDialogBodyList.setVisibility(View.VISIBLE);
        mIsHaveCheckBox = false;
        setDialogBodyListAdapter(new DialogAdapter(), true);
    }

    public void setDialogBodyList(int arrayID, int position, boolean isHave) {
        mDataSource = mContext.getResources().getStringArray(arrayID);
        mDialogBodyList.setVisibility(View.VISIBLE);
        mCurrentSelectPosition = position;
        mIsHaveCheckBox = isHave;
        setDialogBodyListAdapter(new DialogAdapter(), true);
    }

    public void setDialogBodyList(String[] arrayReference, int position,
            boolean isHave) {
        mDataSource = arrayReference;
        mCurrentSelectPosition = position;
        mIsHaveCheckBox = isHave;

        mDialogBodyList.setVisibility(View.VISIBLE);
        setDialogBodyListAdapter(new DialogAdapter(), true);
    }

    /**
     * When flag is true, installs a tap handler that records the tapped row and redraws the list
     * through the given adapter. The item listener is told only when no bottom listener is set, so
     * with a confirm listener a tap just marks the row and confirm reports it. With flag false,
     * only a handler set through setDialogBodyListOnItemClickListener reacts to taps.
     */
    public void setDialogBodyListAdapter(final BaseAdapter adapter, boolean flag) {
        mDialogBodyList.setAdapter(adapter);
        if (flag) {
            setDialogBodyListOnItemClickListener(new OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                        int postion, long id) {
                    if ( mCurrentSelectPosition != -3 ) {
                        mCurrentSelectPosition = postion;
                        adapter.notifyDataSetChanged();
                        if ( mDialogBodyListItemClickListener != null && mDialogBottomClickListener == null ) {
                            mDialogBodyListItemClickListener.dialogBodyListItemClickListener(mCurrentSelectPosition);
                        }
                    }
                }
            });
        }
    }

    public void setDialogBodyListOnItemClickListener(
            OnItemClickListener onItemClickListener) {
        mDialogBodyList.setOnItemClickListener(onItemClickListener);
    }

    /**
     * Toggles the dialog: one that is already showing is hidden, otherwise it is shown. Because
     * the constructor already shows the dialog, a first call straight after construction dismisses
     * it.
     */
    public void dialogShow() {
        if (mDialog.isShowing()) {
            dialogHide();
        } else {
            mDialog.show();
        }
    }

    public void dialogHide() {
        mDialog.dismiss();
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        mDialog.setOnDismissListener(onDismissListener);
    }

    public void setOnDialogBodyListItemClickListener(
            OnDialogBodyListItemClickListener listItemClickListener) {
        mDialogBodyListItemClickListener = listItemClickListener;
    }

    public void setOnDialogBottomClickListener(
            OnDialogBottomClickListener bottomClickListener) {
        mDialogBottomClickListener = bottomClickListener;
    }

    /**
     * Makes the tile visible; the setBodyImage* background setters change its look but leave it
     * hidden until this is called.
     */
    public void setBodyImageText(String str) {
        mDialogBodyImage.setVisibility(View.VISIBLE);
        mDialogBodyImage.setText(str);
    }

    public void setBodyImageDrawable(Drawable drawable) {
        mDialogBodyImage.setBackgroundDrawable(drawable);
    }

    public void setBodyImageRes(int resId) {
        mDialogBodyImage.setBackgroundResource(resId);
    }

    public void setBodyImageColor(int color) {
        mDialogBodyImage.setBackgroundColor(color);
    }

    /**
     * Reads the outer fields mDataSource, mCurrentSelectPosition, mIsHaveCheckBox, mHeight and
     * mFontSize on each getView. Changing them and calling notifyDataSetChanged therefore restyles
     * the rows.
     */
    private class DialogAdapter extends BaseAdapter {

        private LayoutInflater mInflater;
        private ViewHolder mViewHolder;

        public DialogAdapter() {
            mInflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return (mDataSource != null) ? mDataSource.length : 0;
        }

        @Override
        public Object getItem(int position) {
            // Expects mDataSource to be non-null and position to be within its length.
            return mDataSource[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is sized once: row height mHeight, check image half of it (50 pixels when
            // mHeight is 100). A recycled row keeps those sizes and gets its holder back from the
            // tag.
            if (convertView == null) {
                mViewHolder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.lele_dialog_item_layout, null);

                mViewHolder.dialogTitle = (TextView) convertView
                        .findViewById(R.id.dialog_item_title);
                mViewHolder.dialogImage = (ImageView) convertView
                        .findViewById(R.id.dialog_item_image);

                mViewHolder.dialogTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        mFontSize);

                AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
                        LayoutParams.MATCH_PARENT, mHeight);
                convertView.setLayoutParams(layoutParams);

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mViewHolder.dialogImage
                        .getLayoutParams();
                params.width = (int) (mHeight * 0.5);
                params.height = (int) (mHeight * 0.5);

                convertView.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) convertView.getTag();
            }

            mViewHolder.dialogTitle.setText(mDataSource[position]);
            // A check image shows only for a non-negative-marker position with mIsHaveCheckBox
            // true. The row equal to mCurrentSelectPosition gets the true image and every other
            // row the false one.
            if (mCurrentSelectPosition == -2 || mCurrentSelectPosition == -3 ||  ! mIsHaveCheckBox){
                mViewHolder.dialogImage.setVisibility(View.GONE);
            } else {
                mViewHolder.dialogImage.setVisibility(View.VISIBLE);
                if (mCurrentSelectPosition == position) {
                    mViewHolder.dialogImage
                            .setBackgroundResource(R.drawable.check_btn_true);
                } else {
                    mViewHolder.dialogImage
                            .setBackgroundResource(R.drawable.check_btn_false);
                }
            }

            return convertView;
        }

        private class ViewHolder {
            private TextView dialogTitle;
            private ImageView dialogImage;
        }

    }

    /**
     * Receives the tapped row index, only when no bottom listener is registered.
     */
    public interface OnDialogBodyListItemClickListener {
        void dialogBodyListItemClickListener(int position);
    }

    /**
     * Receives mCurrentSelectPosition after confirm has dismissed the dialog.
     */
    public interface OnDialogBottomClickListener {
        void dialogBottomClickListener(int position);
    }
}
