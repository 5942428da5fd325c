/*
 * Reads and writes download-task rows through the ContentResolver, always on the URI returned by
 * DownloadProvider.getUriFileDown, and copies columns to and from DownloadModel fields. Rows are
 * keyed by the "_id" column. addDownloadTask returns the new row's id, parsed from the inserted
 * URI, and the update, delete and getModelById methods take that id to find the row again. On
 * insert and update, the numeric state also decides which clsorder value is stored. Every query
 * closes its cursor before returning.
 */
package com.eldevan.common.downloadmgr.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;
import android.util.SparseArray;

import com.eldevan.common.downloadmgr.DownloadModel;

public class DBHelper {

	private static final String TAG = "DBHelper";

	/**
	 * Returns only rows whose state is 1 or 2, keyed by their "_id", and fills just the progress,
	 * date, path, size, id, name, package name and url fields. When nothing matches or the query
	 * yields no cursor, it returns an empty SparseArray, never null.
	 */
	public SparseArray<DownloadModel> getNeedDownloadData(Context ctx) {
		Log.d(TAG, "getData");
        SparseArray<DownloadModel> mArray = new SparseArray<DownloadModel>();
		String where = "state=2 or state=1";

		Cursor cursor = ctx.getContentResolver().query(DownloadProvider.getUriFileDown(ctx),
                null, where, null, null);
		while (cursor != null && cursor.moveToNext()) {
            DownloadModel data = new DownloadModel();
            data.progress = cursor.getLong(cursor
                            .getColumnIndex("progress"));
            data.date = cursor.getLong(cursor
                            .getColumnIndex("date"));
            data.filepath = cursor.getString(cursor
                            .getColumnIndex("path"));
            data.filesize = cursor.getInt(cursor
                            .getColumnIndex("size"));
            data.id = cursor.getInt(cursor
                            .getColumnIndex("_id"));
            data.name = cursor.getString(cursor
                            .getColumnIndex("name"));
            data.packageName = cursor.getString(cursor
                            .getColumnIndex("packagename"));
            data.url = cursor.getString(cursor
                            .getColumnIndex("url"));
			// The key is the row's "_id", so later lookups in the array use the same id that
			// updateDownLoadData and delDownLoadData expect.
			mArray.put(data.id, data);
		}
		if (cursor != null) {
            cursor.close();
        }
		return mArray;
	}

    /**
     * Returns the "_id" of the first row whose packagename equals data.packageName, or -1 when
     * there is no such row or the query returns no cursor. As a side effect it copies that row's
     * size into data.filesize, so the caller's model is changed when a match is found.
     */
    public int isHasAddDownloadTask(Context ctx, DownloadModel data) {
        ContentResolver resolver = ctx.getContentResolver();
        String selection = "packagename=?";
        Cursor c = resolver.query(DownloadProvider.getUriFileDown(ctx),
                new String[] {
                        "_id", "size"
                }, selection, new String[] {
                    data.packageName
                }, null);
        int ret = -1;
        if (c != null) {
            if (c.moveToFirst()) {
                // Index 0 and index 1 follow the order of the projection above, "_id" then "size",
                // not the table's column order.
                ret = c.getInt(0);
                data.filesize = c.getInt(1);
            }
            c.close();
        }
        return ret;
    }

	/**
	 * 添加下载任务
	 *
	 * @param context
	 * @param data
	 * @return int 添加的任务的id
	 */
    public int addDownloadTask(Context context, DownloadModel data) {
        Log.d(TAG, "initNewDownLoadData");
		int ret = -1;
        ContentResolver resolver = context.getContentResolver();
        int dbState = data.down_state;
        ContentValues cv = new ContentValues();
        cv.put("date", data.date);

        cv.put("state", dbState);
        cv.put("progress", data.progress);
        cv.put("name", data.name);
        cv.put("packagename", data.packageName);
        cv.put("path", data.filepath);
        cv.put("serverid", data.serverid);
        cv.put("url", data.url);
        cv.put("size", data.filesize);
        cv.put("icon", data.icon);

        // clsorder is DOWNLOAD_STATE_UI_LABEL_DOWNLOADED_ORDER for states above 10 and
        // DOWNLOAD_STATE_UI_LABEL_DOWNLOADING_ORDER for states 1 to 9. It is left unset for 0, 10
        // and negative states.
        if (dbState > 10) {
        	cv.put("clsorder", DownloadModel.DOWNLOAD_STATE_UI_LABEL_DOWNLOADED_ORDER);
        } else if (dbState > 0 && dbState < 10) {
        	cv.put("clsorder", DownloadModel.DOWNLOAD_STATE_UI_LABEL_DOWNLOADING_ORDER);
        }

        // The inserted row's URI ends with its new id. For example, a URI whose last segment is
        // "42" makes this method return 42. A null URI leaves the result at -1.
        Uri uri = resolver.insert(DownloadProvider.getUriFileDown(context), cv);
		if (uri == null) {
			ret = -1;
		} else {
			String id = uri.getLastPathSegment();
			ret = Integer.valueOf(id);
			Log.d(TAG, "initNewDownLoadData end.id=" + ret);
		}
        return ret;
    }

	/**
	 * 更新下载数据
	 *
	 * @param context
	 * @param id
	 * @param state
	 * @param filesize
	 */
	public void updateDownLoadData(Context context, int id, int state,
			int progress, String filepath, long filesize) {
		ContentResolver resolver = context.getContentResolver();
		String where = "_id = ?";
		String[] whereValue = { String.valueOf(id) };
		ContentValues cv = new ContentValues();

		cv.put("state", state);
		// A progress of -1 means "leave progress as it is". Any other value, including 0, is
		// written to the row.
		if (progress != -1) {
			cv.put("progress", progress);
		}
		// The same state-to-clsorder rule is used as in addDownloadTask. For example, state 3
		// stores the downloading order and state 12 the downloaded order. States 0, 10 and
		// negative states leave clsorder untouched.
		if (state > 10) {
			cv.put("clsorder", DownloadModel.DOWNLOAD_STATE_UI_LABEL_DOWNLOADED_ORDER);
		} else if (state > 0 && state < 10) {
			cv.put("clsorder", DownloadModel.DOWNLOAD_STATE_UI_LABEL_DOWNLOADING_ORDER);
		}

		// A size of zero or less, and a null path, leave the stored values as they are. As a
		// result, a caller can update the state alone by passing -1, null and 0.
		if (filesize > 0) {
			cv.put("size", filesize);
		}
		//更新保存路径
		if (filepath != null) {
			cv.put("path", filepath);
		}
		resolver.update(DownloadProvider.getUriFileDown(context), cv, where, whereValue);
	}

	/**
	 * Passing null as the where clause deletes every row behind the download URI. The returned row
	 * count is only logged.
	 */
	public void delAllDownLoadData(Context ctx) {
		// 删除所有记录
		int reult = ctx.getContentResolver().delete(
                DownloadProvider.getUriFileDown(ctx), null, null);
		Log.d(TAG, "delDownLoadData. rsult=" + reult);
	}

    /**
     * Deletes at most the one row with this "_id". The logged count is 0 when no row has that id.
     */
    public void delDownLoadData(Context ctx, int id) {
        String where = "_id = ? ";
        String[] whereArgs = new String[] {
                String.valueOf(id)
        };

        int reult = ctx.getContentResolver().delete(
                DownloadProvider.getUriFileDown(ctx), where, whereArgs);
        Log.d(TAG, "delDownLoadData:reult=" + reult + ",id=" + id);

    }

    /**
     * Returns null when no row has this id or when anything inside the try block throws. The
     * exception is printed, not rethrown. Progress and serverid are not read back, so those fields
     * keep their DownloadModel defaults.
     */
    public static DownloadModel getModelById(Context context, int id) {
    	DownloadModel model = null;
    	Cursor cc = null;
    	try {
    		// The id is put straight into the selection text rather than passed as a selection
    		// argument.
    		cc = context.getContentResolver().query(DownloadProvider.getUriFileDown(context), null, "_id="+id, null, null);
        	if(cc != null && cc.moveToFirst()) {
        		model = new DownloadModel();
        		model.id = id;
        		model.icon = cc.getString(cc.getColumnIndex("icon"));
        		model.url = cc.getString(cc.getColumnIndex("url"));
        		model.filepath = cc.getString(cc.getColumnIndex("path"));
        		model.name = cc.getString(cc.getColumnIndex("name"));
        		model.packageName = cc.getString(cc.getColumnIndex("packagename"));
        		model.filesize = cc.getLong(cc.getColumnIndex("size"));
        		model.date = cc.getLong(cc.getColumnIndex("date"));
        		model.down_state = cc.getInt(cc.getColumnIndex("state"));
        		Log.i(TAG, "getModelById(" + id + ") = " + id);
        	}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
    		// The finally block closes the cursor on both the success path and the exception path.
    		if(cc != null){
    			cc.close();
    		}
    	}

    	return model;
    }
}
