/*
 * Keeps download tasks in one SQLite table, filedown in download.db, and serves that table through
 * this ContentProvider. Every operation first checks that the uri ends in the table name, then
 * works on the whole table with the caller's selection. Writes call notifyChange on the uri, and
 * query registers the same uri on its cursor, so open cursors hear of each change.
 */
package com.eldevan.common.downloadmgr.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.eldevan.common.downloadmgr.DownloadModel;

/**
 * Download task table behind DBHelper and the download manager screens.
 */
public class DownloadProvider extends ContentProvider {

	/**
	 * Serves as both the SQL table name and the only path segment that checkUri accepts.
	 */
	private static final String TABLE_FILEDOWN = "filedown";

	/**
	 * The authority is the host package name plus ".downloadprovider", so each app that carries
	 * this library declares its own provider.
	 */
	public static Uri getUriFileDown(Context ctx) {
		return Uri.parse("content://" + ctx.getPackageName() + ".downloadprovider/" + TABLE_FILEDOWN);
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {
		private static final String DATABASE_NAME = "download.db";
		/**
		 * onUpgrade drops and recreates the table, so raising this number deletes every stored
		 * task and inserts the two label rows again.
		 */
		private static final int DATABASE_VERSION = 1;

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE_FILEDOWN + " ("
					+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "date INTEGER,"
					+ "state INTEGER,"
					+ "progress INTEGER,"
					+ "name TEXT,"
					+ "packagename TEXT,"
					+ "path TEXT,"
					+ "serverid INTEGER,"
					+ "url TEXT,"
					+ "size INTEGER,"
					+ "icon TEXT,"
					+ "clsorder INTEGER)");
			// 分组标题行："正在下载"(clsorder 0) 与 "已下载"(clsorder 10)，按 clsorder 排序时分别排在各组任务之前
			insertLabel(db, DownloadModel.DOWNLOAD_STATE_UI_LABEL_DOWNLOADING);
			insertLabel(db, DownloadModel.DOWNLOAD_STATE_UI_LABEL_DOWNLOADED);
		}

		/**
		 * state and clsorder get the same label value, so the row both marks itself as a label and
		 * sorts by it; the zeroed columns give readers 0 rather than null for these rows.
		 */
		private void insertLabel(SQLiteDatabase db, int label) {
			ContentValues cv = new ContentValues();
			cv.put("state", label);
			cv.put("clsorder", label);
			cv.put("progress", 0);
			cv.put("size", 0);
			cv.put("date", 0);
			db.insert(TABLE_FILEDOWN, null, cv);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_FILEDOWN);
			onCreate(db);
		}
	}

	private DatabaseHelper mOpenHelper;

	@Override
	public boolean onCreate() {
		// Building the helper does not open the database; the file is created, and onCreate runs,
		// on the first getReadableDatabase or getWritableDatabase call.
		mOpenHelper = new DatabaseHelper(getContext());
		return true;
	}

	private static void checkUri(Uri uri) {
		// Only the last segment is compared, so a row uri such as .../filedown/5, which insert
		// returns, fails here with IllegalArgumentException because its last segment is 5.
		if (!TABLE_FILEDOWN.equals(uri.getLastPathSegment())) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		checkUri(uri);
		Cursor cursor = mOpenHelper.getReadableDatabase().query(TABLE_FILEDOWN, projection, selection,
				selectionArgs, null, null, sortOrder);
		// DownloadMgrUI's cursor adapter requeries when the rows change.
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		// checkUri is not called here, so every uri gets this directory type.
		return "vnd.android.cursor.dir/" + TABLE_FILEDOWN;
	}

	/**
	 * Returns the table uri with the new row id appended; DBHelper.addDownloadTask reads it back
	 * from the last path segment.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		checkUri(uri);
		long rowId = mOpenHelper.getWritableDatabase().insert(TABLE_FILEDOWN, null, values);
		// SQLiteDatabase.insert returns -1 on failure; the caller then gets null and no change is
		// notified.
		if (rowId < 0) {
			return null;
		}
		getContext().getContentResolver().notifyChange(uri, null);
		return ContentUris.withAppendedId(uri, rowId);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		checkUri(uri);
		int count = mOpenHelper.getWritableDatabase().delete(TABLE_FILEDOWN, selection, selectionArgs);
		// Observers are notified even when count is 0.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		checkUri(uri);
		int count = mOpenHelper.getWritableDatabase().update(TABLE_FILEDOWN, values, selection, selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}
}
