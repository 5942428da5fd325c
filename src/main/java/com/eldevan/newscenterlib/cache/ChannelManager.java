/*
 * Reads and writes channel records through the app's content provider at
 * NewsProvider.CHANNEL_CONTENT_URI, behind a process-wide singleton. Each record's fields map
 * one-to-one between ChannelModel setters and getters and provider column names, and
 * getChannelList and addOneChannel must keep that mapping in step. Lookups and deletes match on
 * the "id" column. Most failures are caught and printed, so callers get an empty or partial result
 * instead of an exception.
 */
package com.eldevan.newscenterlib.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.eldevan.newscenterlib.model.ChannelModel;

import java.util.ArrayList;
import java.util.List;

public class ChannelManager {

    /**
     * Set once in the constructor and used for every provider call afterwards.
     */
    private Context mContext = null;
    private static ChannelManager SInstance = null;

    /**
     * Prefers the application context so the singleton does not keep a short-lived context such as
     * an Activity alive; it falls back to the given context only when none is returned.
     */
    private ChannelManager(Context context) {
        if (mContext == null) {
            Context appContext = context.getApplicationContext();
            if (appContext != null) {
                mContext = appContext;
            } else {
                mContext = context;
            }
        }
    }

    /**
     * Only the context from the first call is used; contexts passed later are ignored once the
     * instance exists.
     */
    public static synchronized ChannelManager getInstance(Context context) {
        if (null == SInstance) {
            SInstance = new ChannelManager(context);
        }
        return SInstance;
    }
    // ##################################数据库接口######################################################


    public List<ChannelModel> getChannelList() {
        Cursor cursor = null;
        // Filled row by row; this same list is returned even if reading fails partway.
        List<ChannelModel> channelModelList = new ArrayList<>();
        try {
            cursor = mContext.getContentResolver()
                    .query(NewsProvider.CHANNEL_CONTENT_URI, null, null, null, null);
            // A null cursor or an empty result skips the loop, giving an empty list.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // Every column is read as a String by name, including counts, flags and
                    // priority.
                    String CHANNEL_id = cursor.getString(cursor.getColumnIndex("id"));
                    String CHANNEL_name = cursor.getString(cursor.getColumnIndex("name"));
                    String CHANNEL_channelIcon = cursor
                            .getString(cursor.getColumnIndex("channelIcon"));
                    // The big icon is stored under the column "newChannelIcon", not a name derived
                    // from the field.
                    String CHANNEL_channelBigIcon = cursor
                            .getString(cursor.getColumnIndex("newChannelIcon"));
                    String CHANNEL_attentionCount = cursor.getString(cursor.getColumnIndex("attentionCount"));
                    String CHANNEL_bizAccountId = cursor.getString(cursor.getColumnIndex("bizAccountId"));
                    String CHANNEL_channelDesc = cursor.getString(cursor.getColumnIndex("channelDesc"));
                    String CHANNEL_backColor = cursor.getString(cursor.getColumnIndex("backColor"));
                    String CHANNEL_isRecommend = cursor.getString(cursor.getColumnIndex("isRecommend"));
                    String CHANNEL_isThirdChannel = cursor.getString(cursor.getColumnIndex("isThirdChannel"));
                    String CHANNEL_priority = cursor.getString(cursor.getColumnIndex("priority"));
                    String CHANNEL_isvalid = cursor.getString(cursor.getColumnIndex("isvalid"));
                    String CHANNEL_accountDesc = cursor.getString(cursor.getColumnIndex("accountDesc"));

                    ChannelModel oneChannel = new ChannelModel();
                    oneChannel.setId(CHANNEL_id);
                    oneChannel.setName(CHANNEL_name);
                    oneChannel.setChannelIcon(CHANNEL_channelIcon);
                    oneChannel.setChannelBigIcon(CHANNEL_channelBigIcon);
                    oneChannel.setAttenticonCount(CHANNEL_attentionCount);
                    oneChannel.setBizAccountId(CHANNEL_bizAccountId);
                    oneChannel.setChannelDesc(CHANNEL_channelDesc);
                    oneChannel.setBackColor(CHANNEL_backColor);
                    oneChannel.setIsRecommend(CHANNEL_isRecommend);
                    oneChannel.setIsThirdChannel(CHANNEL_isThirdChannel);
                    oneChannel.setPriority(CHANNEL_priority);
                    oneChannel.setIsvalid(CHANNEL_isvalid);
                    oneChannel.setAccountDesc(CHANNEL_accountDesc);

                    // Rows with a null name or exactly that name are left out of the result.
                    if (CHANNEL_name != null && !CHANNEL_name.equals("电台直播")) {
                        channelModelList.add(oneChannel);
                    }
                } while (cursor.moveToNext());

            }

        } catch (Exception e) {
            // Any failure while reading, such as a missing column, ends the loop and returns the
            // rows collected so far.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                // Closed in finally so the cursor is released on both success and failure.
                cursor.close();
            }
        }
        return channelModelList;
    }

    public void addOneChannel(ChannelModel oneChannel) {

        ContentValues value = new ContentValues();
        value.put("id", oneChannel.getId());
        value.put("name", oneChannel.getName());
        value.put("channelIcon", oneChannel.getChannelIcon());
        // Must match the column read in getChannelList, or the big icon would not round-trip.
        value.put("newChannelIcon", oneChannel.getChannelBigIcon());
        value.put("attentionCount", oneChannel.getAttenticonCount());
        value.put("bizAccountId", oneChannel.getBizAccountId());
        value.put("channelDesc", oneChannel.getChannelDesc());
        value.put("backColor", oneChannel.getBackColor());
        value.put("isRecommend", oneChannel.getIsRecommend());
        value.put("isThirdChannel", oneChannel.getIsThirdChannel());
        value.put("priority", oneChannel.getPriority());
        value.put("isvalid", oneChannel.getIsvalid());
        value.put("accountDesc", oneChannel.getAccountDesc());

        try {
            // An insert failure is only printed, so the caller cannot tell whether the row was
            // stored.
            mContext.getContentResolver()
                    .insert(NewsProvider.CHANNEL_CONTENT_URI, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteOneChannel(ChannelModel oneChannel) {
        String whereClause = "id =?";
        // String concatenation turns a null ID into the text "null", so the delete then matches
        // only a row whose id is that text.
        String[] whereArgs = {"" + oneChannel.getId()};
        mContext.getContentResolver().delete(NewsProvider.CHANNEL_CONTENT_URI, whereClause, whereArgs);
    }

    /**
     * Returns true when at least one provider row has the channel's id, and false on a null cursor
     * or any exception.
     */
    public boolean isSubscriped(ChannelModel oneChannel) {
        String whereClause = "id =?";
        String[] whereArgs = {"" + oneChannel.getId()};
        Cursor cursor = null;
        boolean isResult;
        try {
            cursor = mContext.getContentResolver()
                    .query(NewsProvider.CHANNEL_CONTENT_URI, null, whereClause, whereArgs, null);
            if (cursor == null) {
                return false;
            }

            // moveToFirst is true only if the query returned one or more rows.
            isResult = cursor.moveToFirst();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // The finally block runs before each return, including the early ones, so the cursor
            // is always closed.
            if (cursor != null) {
                cursor.close();
            }
        }
        if (isResult) {
            return true;
        } else {
            return false;
        }
    }
}
