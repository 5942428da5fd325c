/*
 * Lists download records for multi-select deletion, and removes the chosen files from storage
 * together with their provider rows. onCreate builds the views and then starts an asynchronous
 * query. The static ApkQueryHandler passes that query's cursor to the adapter and uses the row
 * count to switch between the list and the empty layout. The adapter reports selection counts
 * through mListener, which keeps the delete button's label and the select-all icon in step, while
 * the title bar's option selects or clears every row through isChecked. The delete button works
 * from the adapter's selected paths and then re-runs the same query, so the list redraws from the
 * provider.
 */
package com.eldevan.common.downloadmgr;

import android.app.Activity;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.R;
import com.eldevan.common.downloadmgr.db.DownloadProvider;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.widget.RuyiToast;
import com.eldevan.common.widget.TopBarView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Set;

public class DownloadMgrDeleteUI extends Activity {

    /**
     * Held per instance; the static query handler below reaches it through its weak reference to
     * the activity.
     */
    private TopBarView mTitleLayoutView;
    private ListView mListView;
    private LinearLayout mLayoutNoApk;
    private RelativeLayout mLayoutForDel;
    private LinearLayout mLayoutDelete;
    private TextView mDel;
    /**
     * Mirrors the select-all icon: it becomes true when the option selects every row or when the
     * listener sees the selection count equal the row count.
     */
    private boolean isChecked = false;
    private ApkQueryHandler mQueryHandler;
    private DownloadMgrDeleteAdapter mApkAdapter;

    private Context mContext;
    /**
     * One selection is shared by the first query and the query run after each delete, so both show
     * the same rows.
     */
    private String mWhere = null;

    private DownloadMgrDeleteAdapter.OnMyItemClickListener mListener = new DownloadMgrDeleteAdapter.OnMyItemClickListener() {

        @Override
        public void onClickItem(int hasSelectNum) {
            // The adapter calls this with the number of selected rows; a count of zero or below
            // labels the button with 0.
            if (hasSelectNum > 0) {
                mDel.setText(getString(R.string.deleteOK, hasSelectNum));
            } else {
                mDel.setText(getString(R.string.deleteOK, 0));
            }
            // The icon turns unchecked for any count below the row count and checked when the
            // count equals it. For example, 3 of 5 selected gives unchecked and 5 of 5 gives
            // checked, while a count above the row count changes neither the icon nor isChecked.
            int count = mApkAdapter.getCount();
            if (hasSelectNum < count) {
                isChecked = false;
                mTitleLayoutView.setOptionImageRes(R.drawable.check_btn_false);
            } else if (hasSelectNum == count) {
                mTitleLayoutView.setOptionImageRes(R.drawable.check_btn_true);
                isChecked = true;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.download_manage_delete);
        mContext = this;
        // Runs before the query starts, so mTitleLayoutView is set by the time onQueryComplete or
        // mListener use it.
        initTitle();

        mLayoutForDel = (RelativeLayout) findViewById(R.id.delApkLayout);
        mLayoutNoApk = (LinearLayout) findViewById(R.id.noApkLayout);
        mLayoutDelete = (LinearLayout) findViewById(R.id.layout_delete);
        // The layout params object is changed in place, which gives the delete bar the shared
        // button height and full width before the first layout pass.
        RelativeLayout.LayoutParams parms = (RelativeLayout.LayoutParams)mLayoutDelete.getLayoutParams();
        parms.height = HeightManager.getInstance(mContext).getButtonHeight();
        parms.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        
        mDel = (TextView) findViewById(R.id.btn_dialog_set);
        mDel.setText(getString(R.string.deleteOK, 0));
        mDel.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontManagerImpl.getInstance(mContext).getButtonGeneralSize());

        mListView = (ListView) findViewById(R.id.apkList);
        // The adapter receives mListener, so every selection change reaches the button label and
        // the select-all icon.
        mApkAdapter = new DownloadMgrDeleteAdapter(this,mListener);
        mListView.setAdapter(mApkAdapter);
        mListView.setDividerHeight(1);
        mListView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);

        mQueryHandler = new ApkQueryHandler(getContentResolver(), this);
        // Keeps only rows whose state column is not 0, 10 or 1.
        mWhere = "state<>0 and state<>10 and state<>1";
        // The handler reads only the cursor, not the token or the cookie.
        mQueryHandler.startQuery(1, null, DownloadProvider.getUriFileDown(this), null, mWhere, null, null);

        mDel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only the paths the adapter currently has selected are deleted.
                Set<String> paths = mApkAdapter.getFilePaths();
                if( paths.size() > 0 ){
                    boolean hasFileDelete = false;
                    for (String path : paths) {
                        File file = new File(path);
                        Log.i("*****", " "+file.getName());
                        // A missing file is skipped, but its provider row is still removed below,
                        // so records without a file also leave the list.
                        if(file != null && file.exists()){
                            file.delete();
                            hasFileDelete  = true;
                        }
                        // Removes every row whose path column equals this path, with one delete
                        // call per path.
                        getContentResolver().delete(DownloadProvider.getUriFileDown(DownloadMgrDeleteUI.this),"path=?",
                                new String[]{path});
                    }
                    // The success toast shows only if at least one file was found on disk;
                    // removing rows alone gives no message.
                    if( hasFileDelete ){
                        RuyiToast.show(mContext, R.string.delApkSuccess);
                    }
                    
                }else{
                    RuyiToast.show(mContext, R.string.selectFilesToDel);
                }
                // Clears the adapter's selection state before the re-query delivers the new
                // cursor.
                mApkAdapter.refreshAfterDelete();
                mQueryHandler.startQuery(1, null, DownloadProvider.getUriFileDown(DownloadMgrDeleteUI.this), null, mWhere, null, null);
            }
        });
    }

    /**
     * Static, and it holds the activity only weakly, so a pending query does not keep a finished
     * activity alive. A result that arrives after the activity was collected, or a null cursor, is
     * dropped.
     */
    private static class ApkQueryHandler extends AsyncQueryHandler {
        private WeakReference<DownloadMgrDeleteUI> mRef = null;

        public ApkQueryHandler(ContentResolver cr, DownloadMgrDeleteUI activity) {
            super(cr);
            mRef = new WeakReference<DownloadMgrDeleteUI>(activity);
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            DownloadMgrDeleteUI outer = mRef.get();
            if (outer == null || cursor == null) {
                return;
            }
            // At least one row shows the list and the select-all option; zero rows hide both and
            // show the empty layout.
            if (cursor.getCount() > 0) {
                outer.mTitleLayoutView.setOptionLayoutVisible(true);
                outer.mLayoutForDel.setVisibility(View.VISIBLE);
                outer.mLayoutNoApk.setVisibility(View.GONE);
            } else {
                outer.mTitleLayoutView.setOptionLayoutVisible(false);
                outer.mLayoutForDel.setVisibility(View.GONE);
                outer.mLayoutNoApk.setVisibility(View.VISIBLE);
            }
            // The adapter takes the cursor; without an adapter the cursor is closed here so it
            // does not stay open.
            if (outer.mApkAdapter != null) {
                outer.mApkAdapter.changeCursor(cursor);
            } else {
                cursor.close();
            }

        }

    }

    private void initTitle() {
        mTitleLayoutView = (TopBarView) findViewById(R.id.titleView);
        mTitleLayoutView.setTitle(R.string.apk_manage);
        mTitleLayoutView.setTitleSize();
        // The option starts unchecked and hidden, and only a query result with rows makes it
        // visible.
        mTitleLayoutView.setOptionImageRes(R.drawable.check_btn_false);
        mTitleLayoutView.setOptionLayoutVisible(false);
        mTitleLayoutView.setOnCancelListener(new TopBarView.OnCancelClickListener() {

            @Override
            public void onCancelClickListener() {
                DownloadMgrDeleteUI.this.finish();
            }
        });
        mTitleLayoutView.setOnOptionListener(new TopBarView.OnOptionClickListener() {
            @Override
            public void onOptionClickListener() {
                Log.i("isChecked", "=="+isChecked);
                // Switches between selecting no rows and all rows, and keeps the icon and
                // isChecked in step with the adapter.
                if( isChecked ){
                    mApkAdapter.setNoAllSelected();
                    mTitleLayoutView.setOptionImageRes(R.drawable.check_btn_false);
                    isChecked = false;
                }else{
                    mApkAdapter.setAllSelected();
                    mTitleLayoutView.setOptionImageRes(R.drawable.check_btn_true);
                    isChecked = true;
                }
            }

        });
    }

}
