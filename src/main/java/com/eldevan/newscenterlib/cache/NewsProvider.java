/*
 * Serves three SQLite tables through content URIs, one URI per table with no row-id form. Each
 * call maps its URI to a table name through sUriMatcher in getTable, then runs the matching
 * SQLiteDatabase call on the database DatabaseHelper opens. Writes notify the table's URI and
 * query registers its cursor on that same URI, so observers of a table see each change. applyBatch
 * wraps the inherited per-operation dispatch, which calls back into insert, update and delete, in
 * one transaction.
 */
package com.eldevan.newscenterlib.cache;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.util.ArrayList;

/**
 * City list, saved weather pages and subscribed channels of the news center, one table each.
 */
public class NewsProvider extends ContentProvider {

    /**
     * Must match the authority the provider is registered under; the three URIs below are built
     * from it.
     */
    public static final String AUTHORITY = "lib.com.family.newscenterfumubang";

    public static final String TABLE_CITY = "city";
    public static final String TABLE_WEATHER = "weather";
    public static final String TABLE_CHANNEL = "channel";

    public static final Uri CITY_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_CITY);
    public static final Uri WEATHER_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_WEATHER);
    public static final Uri CHANNEL_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_CHANNEL);

    private static final int CITY = 1;
    private static final int WEATHER = 2;
    private static final int CHANNEL = 3;

    /**
     * Only bare table paths are added, so a URI with a row id, such as one returned by insert,
     * matches nothing and getTable rejects it.
     */
    private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        sUriMatcher.addURI(AUTHORITY, TABLE_CITY, CITY);
        sUriMatcher.addURI(AUTHORITY, TABLE_WEATHER, WEATHER);
        sUriMatcher.addURI(AUTHORITY, TABLE_CHANNEL, CHANNEL);
    }

    /**
     * WeatherManager.getCityByKeyword also opens this helper itself and reads the city table.
     */
    public static class DatabaseHelper extends SQLiteOpenHelper {
        private static final String DATABASE_NAME = "newscenter.db";
        /**
         * Raising this runs onUpgrade, which drops all three tables and recreates them empty,
         * losing saved cities, weather pages and channels.
         */
        private static final int DATABASE_VERSION = 1;

        public DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // 城市表：省市区名称和天气城市代码
            db.execSQL("CREATE TABLE " + TABLE_CITY + " ("
                    + ColumDef._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "city_name TEXT,"
                    + "city_name_display TEXT,"
                    + "city_code TEXT)");
            // 天气表：每个页面(viewId 0-4)一条记录
            db.execSQL("CREATE TABLE " + TABLE_WEATHER + " ("
                    + ColumDef._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "viewId INTEGER,"
                    + "city_code TEXT,"
                    + "city_name TEXT,"
                    + "name TEXT,"
                    + "updateTime TEXT,"
                    + "date_y TEXT,"
                    + "weather1 TEXT, weather2 TEXT, weather3 TEXT, weather4 TEXT,"
                    + "temp1 TEXT, temp2 TEXT, temp3 TEXT, temp4 TEXT,"
                    + "wind1 TEXT, wind2 TEXT, wind3 TEXT, wind4 TEXT,"
                    + "image1 TEXT, image2 TEXT, image3 TEXT, image4 TEXT)");
            // 已订阅频道表
            db.execSQL("CREATE TABLE " + TABLE_CHANNEL + " ("
                    + ColumDef._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "id TEXT,"
                    + "name TEXT,"
                    + "channelIcon TEXT,"
                    + "newChannelIcon TEXT,"
                    + "attentionCount TEXT,"
                    + "bizAccountId TEXT,"
                    + "channelDesc TEXT,"
                    + "backColor TEXT,"
                    + "isRecommend TEXT,"
                    + "isThirdChannel TEXT,"
                    + "priority TEXT,"
                    + "isvalid TEXT,"
                    + "accountDesc TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_CITY);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_WEATHER);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_CHANNEL);
            onCreate(db);
        }
    }

    private DatabaseHelper mOpenHelper;

    @Override
    public boolean onCreate() {
        mOpenHelper = new DatabaseHelper(getContext());
        return true;
    }

    /**
     * The IllegalArgumentException for an unknown URI passes straight out of every public method.
     */
    private static String getTable(Uri uri) {
        switch (sUriMatcher.match(uri)) {
            case CITY:
                return TABLE_CITY;
            case WEATHER:
                return TABLE_WEATHER;
            case CHANNEL:
                return TABLE_CHANNEL;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = mOpenHelper.getReadableDatabase();
        // sortOrder may carry a limit, e.g. "_id desc limit 1"; it is passed on as the ORDER BY text.
        Cursor cursor = db.query(getTable(uri), projection, selection, selectionArgs, null, null, sortOrder);
        // Lets a ContentObserver or loader on this table refresh when insert, update or delete
        // notify the same URI.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // Every table is reported as a directory type, as no single-row URIs exist.
        return "vnd.android.cursor.dir/" + getTable(uri);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        long rowId = db.insert(getTable(uri), null, values);
        // db.insert reports a failed insert as -1; then nothing is notified and null is returned.
        if (rowId < 0) {
            return null;
        }
        getContext().getContentResolver().notifyChange(uri, null);
        // The new row id is appended to the table URI, e.g. row 5 of city gives the city URI
        // followed by /5.
        return ContentUris.withAppendedId(uri, rowId);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        int count = db.delete(getTable(uri), selection, selectionArgs);
        // Notifies even when no row matched.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        int count = db.update(getTable(uri), values, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    /**
     * Runs the whole batch in one transaction, so seeding the city table from city.json is one
     * commit instead of one per row; a failing operation rolls back the batch.
     */
    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        // The helper hands back the same database object, so the insert, update and delete calls
        // made by super.applyBatch run inside this transaction.
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            ContentProviderResult[] results = super.applyBatch(operations);
            db.setTransactionSuccessful();
            return results;
        } finally {
            // Runs on every path, so the transaction is closed even when an operation throws
            // before setTransactionSuccessful.
            db.endTransaction();
        }
    }
}
