/*
 * Shows every download record ordered by clsorder, and shows an empty layout instead when the
 * provider returns two or fewer rows. onCreate and onResume each start the same asynchronous
 * query, so the list reloads each time the activity returns to the front. The static
 * BackgroundQueryHandler counts the rows in the downloading and downloaded order groups, passes
 * those counts to the adapter's title and hands the adapter the cursor. The title bar's option
 * opens a menu whose entry starts DownloadMgrDeleteUI for bulk deletion. showPopuWindow offers a
 * delete for a single record, which removes the provider row by _id and then its file.
 */
package com.eldevan.common.downloadmgr;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.eldevan.common.R;
import com.eldevan.common.downloadmgr.db.DownloadProvider;
import com.eldevan.common.widget.CommonMenuDialog;
import com.eldevan.common.widget.DialogItemData;
import com.eldevan.common.widget.RuyiToast;
import com.eldevan.common.widget.TopBarView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

@SuppressLint("ResourceAsColor")
public class DownloadMgrUI extends Activity {
    private static final String TAG = "DownloadMgrUI";
    private BackgroundQueryHandler mBackgroundQueryHandler;
    private LayoutInflater mInflater;
    private Context mContext;

    private DownloadMgrAdapter mAdapter;
    private ListView mListView;
    /**
     * Each query's downloading count is compared with this value; because it starts at -1, the
     * first result always resets the adapter.
     */
    private int mDownloadingTaskNum = -1;

    /**
     * At most one delete popup is kept, because showPopuWindow dismisses the previous one before
     * it creates another.
     */
    public PopupWindow mPopupWindow = null;
    private LinearLayout mLayoutNoDownloadTask;

    private TopBarView mTitleLayoutView;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.download_manage);
        mContext = this;
        mInflater = LayoutInflater.from(mContext);

        initTitle();

        mLayoutNoDownloadTask = (LinearLayout) findViewById(R.id.lLayoutNoDownloadTask);
        mListView = (ListView) findViewById(R.id.download_manage_list);
        mAdapter = new DownloadMgrAdapter(this);
        mListView.setAdapter(mAdapter);

        // Built once here and reused by onResume, so both queries report to the same handler.
        mBackgroundQueryHandler = new BackgroundQueryHandler(getContentResolver(), this);
        // No projection or selection is given, so all columns and rows come back, sorted by
        // clsorder ascending for the counting pass in onQueryComplete.
        mBackgroundQueryHandler.startQuery(0, null, DownloadProvider.getUriFileDown(this), null, null, null, "clsorder asc");

        

    }

    /**
     * Shows a delete popup below view for the record whose _id is id1. The path may be null, in
     * which case only the row is removed.
     */
    private void showPopuWindow(View view, final int id1, final String path) {
        if (null != mPopupWindow)
            mPopupWindow.dismiss();
        View menu_popuwindwow = mInflater.inflate(R.layout.popu_window_delete,
                null);
        mPopupWindow = new PopupWindow(menu_popuwindwow,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        // A background drawable lets the focusable, outside-touchable popup close on an outside
        // tap or on back. This colour has zero alpha, so the background is fully transparent.
        ColorDrawable cd = new ColorDrawable(0x000000);
        mPopupWindow.setBackgroundDrawable(cd);
        Button btnDelelte = (Button) menu_popuwindwow
                .findViewById(R.id.btnDelete);
        btnDelelte.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The row is deleted by _id before the file is removed, and the success toast
                // shows whether or not a file existed.
                String selection = "_id=" + id1;
                mContext.getContentResolver().delete(
                        DownloadProvider.getUriFileDown(DownloadMgrUI.this),
                        selection, null);

                if (null != path) {
                    File file = new File(path);
                    if (file != null && file.exists()) {
                        file.delete();
                    }
                }
                RuyiToast.show(mContext, R.string.delApkSuccess);
                if (null != mPopupWindow)
                    mPopupWindow.dismiss();
            }
        });
        // The horizontal offset from the anchor's left edge is half the amount by which the
        // anchor's width exceeds 168 pixels. A 480-pixel anchor gives (480 - 168) / 2 = 156, and
        // an anchor narrower than 168 gives a negative offset.
        int xoff = (view.getWidth() - 168) / 2;
        mPopupWindow.showAsDropDown(view, xoff, 0);
    }

    private void initTitle() {
        mTitleLayoutView = (TopBarView) findViewById(R.id.titleView);
		// Made visible here, but onQueryComplete hides it again when the query returns two or
		// fewer rows.
		mTitleLayoutView.setOptionLayoutVisible(true);
        mTitleLayoutView.setTitle(R.string.download_mgr_ui);
        mTitleLayoutView.setTitleSize();
        mTitleLayoutView.setOnCancelListener(new TopBarView.OnCancelClickListener() {
            @Override
            public void onCancelClickListener() {
                DownloadMgrUI.this.finish();
            }
        });
        // Builds a new one-entry menu dialog on each tap. Picking the entry dismisses the dialog
        // and starts DownloadMgrDeleteUI, while cancel only dismisses it.
        mTitleLayoutView.setOnOptionListener(new TopBarView.OnOptionClickListener() {
			
			@Override
			public void onOptionClickListener() {
                ArrayList<DialogItemData> aList = new ArrayList<DialogItemData>();
                final CommonMenuDialog mDialog = new CommonMenuDialog(DownloadMgrUI.this);
                mDialog.setTitle(R.string.option);
                DialogItemData mData = new DialogItemData(R.string.choicedelete,R.drawable.dialog_warning_selector);
                aList.add(mData);
                mDialog.setArrayList(aList);
                mDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        mDialog.dismiss();
                        Intent intent = null;
                        try {
                            intent = new Intent();
                            // A failed start is only logged.
                            intent.setClass(DownloadMgrUI.this, DownloadMgrDeleteUI.class);
                            DownloadMgrUI.this.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.d(TAG, e.toString());
                        }
                    }
                });
                mDialog.setOnCancelClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						mDialog.dismiss();
					}
				});
			}
		});
    }

    /**
     * Static with a weak reference, so the activity can be collected while a query is pending; a
     * late result or a null cursor is ignored.
     */
    private static class BackgroundQueryHandler extends AsyncQueryHandler {
        private WeakReference<DownloadMgrUI> mRef = null;

        public BackgroundQueryHandler(ContentResolver cr, DownloadMgrUI activity) {
            super(cr);
            mRef = new WeakReference<DownloadMgrUI>(activity);
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            DownloadMgrUI outer = mRef.get();
            if (outer == null || cursor == null) {
                return;
            } else {
                // Two or fewer rows count as empty: the empty layout and a hidden option replace
                // the list, and the cursor is closed because the adapter never receives it.
                if (cursor.getCount() <= 2) {
                    outer.mLayoutNoDownloadTask.setVisibility(View.VISIBLE);
                    outer.mListView.setVisibility(View.GONE);
                    outer.mTitleLayoutView.setOptionLayoutVisible(false);
                    Log.i(TAG, "getCount==0");
                    cursor.close();
                } else {
                    outer.mTitleLayoutView.setOptionLayoutVisible(true);
                    outer.mLayoutNoDownloadTask.setVisibility(View.GONE);
                    outer.mListView.setVisibility(View.VISIBLE);
                    Log.i(TAG, "getCount>0");

                    // A single pass counts rows by clsorder; for example, orders 1, 1, 5, 11 give
                    // downloadingNum 2 and hasDownloadedNum 1. The loop leaves the cursor past its
                    // last row before the cursor is handed to the adapter.
                    if (cursor.moveToFirst()) {
                        int downloadingNum = 0;
                        int hasDownloadedNum = 0;
                        final int indexOrder = cursor.getColumnIndex("clsorder");
                        do {
                            int order = cursor.getInt(indexOrder);
                            if (order == DownloadModel.DOWNLOAD_STATE_UI_LABEL_DOWNLOADING_ORDER) {
                                downloadingNum++;
                            }
                            if (order == DownloadModel.DOWNLOAD_STATE_UI_LABEL_DOWNLOADED_ORDER) {
                                hasDownloadedNum++;
                            }
                        } while (cursor.moveToNext());
                        outer.mAdapter.updateTitle(downloadingNum,
                                hasDownloadedNum);
                        // When the downloading count differs from mDownloadingTaskNum, the adapter
                        // is notified and set on the list again, which makes the list rebuild its
                        // rows.
                        if (outer.mDownloadingTaskNum != downloadingNum
                                && outer.mAdapter != null) {
                            outer.mAdapter.notifyDataSetChanged();
                            outer.mListView.setAdapter(outer.mAdapter);
                        }
                    }
                    if (outer.mAdapter != null) {
                        Log.d(TAG, "**[query]*cursor.getCount()="
                                + cursor.getCount());
                        // The adapter takes this cursor; the else branch closes it so it is not
                        // left open.
                        outer.mAdapter.changeCursor(cursor);
                    } else {
                        cursor.close();
                    }
                }
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-queries on every resume, for example after returning from DownloadMgrDeleteUI, so
        // deletions made there show here. On first launch this query runs right after the one
        // started in onCreate.
        mBackgroundQueryHandler.startQuery(0, null, DownloadProvider.getUriFileDown(this), null, null, null, "clsorder asc");
    }
}
