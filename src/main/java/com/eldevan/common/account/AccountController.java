/*
 * Keeps one shared controller that moves the signed-in account between a remote account service
 * and local storage. Login and registration replies are parsed into ContentValues and written
 * through AccountDB, and then the cached AccountModel in s_accountModel is reloaded. Its sessionId
 * is attached to most later requests, so a login, isLogin or getAccountInfo call has to fill the
 * cache before those methods run. Consume history and bindship lists flow from server JSON into
 * content-provider rows. The static listeners are told about a login, a switch to a different
 * user, and a logout. Server-facing methods report failures as the negative E_ codes or null
 * rather than throwing.
 */
package com.eldevan.common.account;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.eldevan.common.R;
import com.eldevan.common.network.HttpUtilities;
import com.eldevan.common.utils.NewJsonUtil;
import com.eldevan.common.utils.ResponseJson;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountController {
    /**
     * Shared tag for every log call in this class except the two size logs, which use the literal
     * "TAG".
     */
    private static String TAG = "AccModelController";

    /**
     * Lazily created single instance, guarded by the class lock in getInstance.
     */
    private static AccountController s_accountController = null;
    /**
     * Context from the first getInstance call. Later calls with another context do not replace it.
     * The launch methods and the shared-preference user id check in saveLoginResult use it, while
     * most other methods use the context passed to them.
     */
    private Context mContext;
    /**
     * Cached account loaded by getAccountInfo and set to null by logout. A null value means "not
     * logged in" to isLogin. Every method that sends s_accountModel.sessionId relies on this being
     * filled first.
     */
    private AccountModel s_accountModel = null;

    // result
    public static final int E_SUCESS = -1;
    /**
     * All result codes are negative. E_SUCESS (-1) is also the value saveLoginResult and
     * createAccountInLocalDB expect back from AccountDB.saveAccount2Provider when a save worked.
     */
    public static final int E_OTHER = -2;
    public static final int E_LOGINED = -3;
    public static final int E_EXIST = -4;
    public static final int E_PWD = -5;
    public static final int E_NOPWD = -6;
    public static final int E_NOCONNECT = -7;
    /**
     * Only setAccountInfo produces this code, when the server reply says the session is no longer
     * valid.
     */
    public static final int E_SESSION_INVALID = -8;

    /**
     * Called from saveLoginResult after every successful save of a login, with the new user jid.
     */
    public static AccountLoginListener mAccountLoginListener;

    /**
     * Called only when the jid that just logged in differs from the one remembered in shared
     * preferences.
     */
    public static DifAccountLoginListener mDifAccountLoginListener;

    /**
     * Called at the end of logout, after the cache, the provider rows and the preferences have
     * been cleared.
     */
    public static LogoutListener s_logoutListener;

    /**
     * Private, so callers can only obtain the instance through getInstance.
     */
    private AccountController(Context ctx) {
        mContext = ctx;
    }

    /**
     * Synchronized so that two threads racing on the first call still build only one controller.
     * The ctx argument matters only on that first call.
     */
    public static synchronized AccountController getInstance(Context ctx) {
        if (null == s_accountController) {
            s_accountController = new AccountController(ctx);
        }
        return s_accountController;
    }

    /**
     * Local avatar drawables. A server "icon" value is an index into this table, 0 to 15.
     */
    public static int[] accountIconLocal = {R.drawable.head_face_01,
                                            R.drawable.head_face_02,
                                            R.drawable.head_face_03,
                                            R.drawable.head_face_04,
                                            R.drawable.head_face_05,
                                            R.drawable.head_face_06,
                                            R.drawable.head_face_07,
                                            R.drawable.head_face_08,
                                            R.drawable.head_face_09,
                                            R.drawable.head_face_10,
                                            R.drawable.head_face_11,
                                            R.drawable.head_face_12,
                                            R.drawable.head_face_13,
                                            R.drawable.head_face_14,
                                            R.drawable.head_face_15,
                                            R.drawable.head_face_16};

    /**
     * Any index outside 0..15 gets the default avatar. This includes the -1 used across this class
     * for "no icon". For example, index 3 gives head_face_04, while 16 or -1 give
     * avatar_pic_default.
     */
    public static int getAccountAvatar(int index) {
        if (index >= 0 && index < accountIconLocal.length) {
            return accountIconLocal[index];
        } else {
            return R.drawable.avatar_pic_default;
        }
    }

    /**
     * Builds one account row from a model the caller already holds and returns the state from
     * AccountDB.saveAccount2Provider. Optional fields that are unknown are left out of the
     * ContentValues entirely instead of being written as blanks.
     */
    public int createAccountInLocalDB(Context context, AccountModel model) {
        ContentValues value = new ContentValues();
        value.put(AccountColumnDef.C_ACCOUNT_USERJID, model.user_jid);
        // A dou_amount of -1 means the amount is unknown, so that column is not put.
        if (model.dou_amount !=  -1) {
            value.put(AccountColumnDef.C_ACCOUNT_DOU_AMOUNT, model.dou_amount);
        }
        if (model.mobile != null && model.mobile.length() > 0) {
            value.put(AccountColumnDef.C_ACCOUNT_MOBILE, model.mobile);
        }
        if (model.nickname != null && model.nickname.length() > 0) {
            value.put(AccountColumnDef.C_ACCOUNT_NICKNAME, model.nickname);
        }
        // The third-party key is stored only together with a non-empty third-party id, and may
        // itself be null.
        if(model.third_id != null && model.third_id.length() > 0) {
            value.put(AccountColumnDef.C_ACCOUNT_THIRD_ID, model.third_id);
            value.put(AccountColumnDef.C_ACCOUNT_THIRD_KEY, model.third_key);
        }
        // Password, membership level, expend amount and session id are always put, even when the
        // model holds null or zero for them.
        value.put(AccountColumnDef.C_ACCOUNT_PWD, model.password);
        value.put(AccountColumnDef.C_ACCOUNT_MEMBERSHIPLEV, model.memberShipLev);
        value.put(AccountColumnDef.C_ACCOUNT_EXPENDAMOUNT, model.expendamount);
        value.put(AccountColumnDef.C_ACCOUNT_SESSIONID, model.sessionId);

        int state = AccountDB.saveAccount2Provider(context, value, model.user_jid, model.sessionId);
        return state;
    }

    /**
     * Reads local consume rows newest first, because the sort is _id descending. A product_id of
     * -1 turns off the product filter, and a maxamount of -1 means the default cap of 200 rows.
     */
    public ArrayList<ConsumeModel> getConsumeListFromDb(Context context, int product_id,
                    int maxamount) {
        Uri consumeUri = AccountDB.getAccountConsumeUri(context);
        ArrayList<ConsumeModel> models = new ArrayList<ConsumeModel>();

        String selection = null;
        String[] args = null;
        if (product_id != -1) {
            selection = AccountColumnDef.C_CONSUME_PRODUCT_ID + "=?";
            args = new String[] {
                String.valueOf(product_id)
            };
        }

        // The row cap is written into the sort string because ContentResolver.query has no
        // separate limit argument. For example, maxamount -1 gives "_id desc limit 200", and
        // maxamount 5 gives "_id desc limit 5".
        if (maxamount == -1) {
            maxamount = 200;
        }
        String order = "_id desc limit " + maxamount;

        // 没有账号应用时没有消费记录表
        Cursor cursor = consumeUri == null ? null : context.getContentResolver().query(consumeUri, null,
                selection, args, order);
        // Both a missing consume table (null uri) and a null cursor give an empty list, never
        // null.
        if (cursor != null) {
            while(cursor.moveToNext()) {
                ConsumeModel model = new ConsumeModel();
                model.serverpk = cursor.getInt(cursor
                        .getColumnIndex(AccountColumnDef.C_CONSUME_ID));
                // Product id is read as an int here and turned into a string, while rows filled
                // from the server store the server's string value.
                model.product_id = String.valueOf(cursor.getInt(cursor
                        .getColumnIndex(AccountColumnDef.C_CONSUME_PRODUCT_ID)));
                model.product_type = cursor.getInt(cursor
                        .getColumnIndex(AccountColumnDef.C_CONSUME_TYPE));
                model.productPrice = cursor.getInt(cursor
                        .getColumnIndex(AccountColumnDef.C_CONSUME_PRODUCT_PRICE));
                model.time = cursor.getString(cursor
                        .getColumnIndex(AccountColumnDef.C_CONSUME_TIME));
                models.add(model);
            }
            cursor.close();
        }
        return models;
    }

    /**
     * Performs one network login. A null reply maps to E_OTHER. Otherwise saveLoginResult decides
     * the state and also updates the cache and notifies the listeners.
     */
    public int loginServer(Context context, String uidorphone, String pwd, String clientID){
        int state = E_OTHER;
        ResponseJson result = AccountHttp.login(context, uidorphone, pwd, clientID);
        Log.d(TAG, "---active--result");
        if (result != null) {
            state = saveLoginResult(context, result, pwd);
        }
        return state;
    }

    /**
     * Copies a login reply body into the account row, reading the session id from the reply
     * header. Absent fields are written as "" (or "-1" for the icon) so each column gets an
     * explicit value. If user_jid, money, memberShipLev or expendamount is missing, getString or
     * getInt throws, and the catch turns that into E_OTHER before anything is saved.
     */
    private int saveLoginResult(Context context, ResponseJson result, String pwd) {
        try {
            JSONObject mJsonObj = (JSONObject) result.body;
            String user_jid = mJsonObj.getString("user_jid");
            ContentValues value = new ContentValues();
            value.put(AccountColumnDef.C_ACCOUNT_USERJID, user_jid);
            value.put(AccountColumnDef.C_ACCOUNT_DOU_AMOUNT, mJsonObj.getInt("money"));
            value.put(AccountColumnDef.C_ACCOUNT_MEMBERSHIPLEV, mJsonObj.getInt("memberShipLev"));
            value.put(AccountColumnDef.C_ACCOUNT_EXPENDAMOUNT, mJsonObj.getInt("expendamount"));
            // A password sent back by the server wins. Otherwise the password the caller supplied
            // is stored, which is "" when the call comes from regOrLogin2ServerWithoutMobile.
            if (!mJsonObj.isNull("pwd")) {
                value.put(AccountColumnDef.C_ACCOUNT_PWD, mJsonObj.getString("pwd"));
            } else {
                value.put(AccountColumnDef.C_ACCOUNT_PWD, pwd);
            }
            if (!mJsonObj.isNull("mobile")) {
                value.put(AccountColumnDef.C_ACCOUNT_MOBILE, mJsonObj.getString("mobile"));
            } else {
                value.put(AccountColumnDef.C_ACCOUNT_MOBILE, "");
            }
            if (!mJsonObj.isNull("nickname")) {
                value.put(AccountColumnDef.C_ACCOUNT_NICKNAME, mJsonObj.getString("nickname"));
            } else {
                value.put(AccountColumnDef.C_ACCOUNT_NICKNAME, "");
            }
            if (!mJsonObj.isNull("gender")) {
                value.put(AccountColumnDef.C_ACCOUNT_GENDER, mJsonObj.getString("gender"));
            } else {
                value.put(AccountColumnDef.C_ACCOUNT_GENDER, "");
            }
            if (!mJsonObj.isNull("birthday")) {
                value.put(AccountColumnDef.C_ACCOUNT_BIRTH, mJsonObj.getString("birthday"));
            } else {
                value.put(AccountColumnDef.C_ACCOUNT_BIRTH, "");
            }
            if (!mJsonObj.isNull("region")) {
                value.put(AccountColumnDef.C_ACCOUNT_REGION, mJsonObj.getString("region"));
            } else {
                value.put(AccountColumnDef.C_ACCOUNT_REGION, "");
            }
            if (!mJsonObj.isNull("personalizedSign")) {
                value.put(AccountColumnDef.C_ACCOUNT_SIGNATURE,
                        mJsonObj.getString("personalizedSign"));
            } else {
                value.put(AccountColumnDef.C_ACCOUNT_SIGNATURE, "");
            }
            if (!mJsonObj.isNull("icon")) {
                value.put(AccountColumnDef.C_ACCOUNT_USER_ICON, mJsonObj.getString("icon"));
            } else {
                // Uses the same -1 "no icon" value that getAccountAvatar maps to the default
                // drawable.
                value.put(AccountColumnDef.C_ACCOUNT_USER_ICON, "-1");
            }

            if (!mJsonObj.isNull("weight")) {
                value.put(AccountColumnDef.C_ACCOUNT_WEIGHT, mJsonObj.getString("weight"));
            } else {
                value.put(AccountColumnDef.C_ACCOUNT_WEIGHT, "");
            }
            if (!mJsonObj.isNull("age")) {
                value.put(AccountColumnDef.C_ACCOUNT_AGE, mJsonObj.getString("age"));
            } else {
                value.put(AccountColumnDef.C_ACCOUNT_AGE, "");
            }
            // When the third-party field is present, a fixed provider tag goes into the third id
            // column and the value goes into the key column. When it is absent, only the id column
            // is blanked and the key column is not put.
            if (!mJsonObj.isNull("third_qq")) {
                value.put(AccountColumnDef.C_ACCOUNT_THIRD_ID, "QQ");
                value.put(AccountColumnDef.C_ACCOUNT_THIRD_KEY, mJsonObj.getString("third_qq"));
            } else {
                value.put(AccountColumnDef.C_ACCOUNT_THIRD_ID, "");
            }

            // The bound imei is put only when the server sends it, so no blank is written for it.
            if (!mJsonObj.isNull("bindimei")) {
                value.put(AccountColumnDef.C_ACCOUNT_IMEI, mJsonObj.getString("bindimei"));
            }

            // The session id comes from the reply header, not the body, and is stored with the row
            // and also passed to the save call.
            ResponseJson.Header header = result.head;
            value.put(AccountColumnDef.C_ACCOUNT_SESSIONID, header.sessionId);
            int state = AccountDB.saveAccount2Provider(context, value, user_jid, header.sessionId);

            // Reloading the cache only after a successful save ensures that later calls send the
            // new sessionId. Listeners run after that reload, so they already see the new account.
            if (state == E_SUCESS) {
                // 刷新缓存的账号，之后的调用用新的session
                getAccountInfo(context, true);
                if (mAccountLoginListener != null) {
                    mAccountLoginListener.onAccountLogin(user_jid);
                }

                // The jid remembered in shared preferences tells a re-login from a change of user.
                // On a change, every stored bindship row is deleted and a background refresh is
                // started before the new jid is remembered.
                String oldJid = AccountDB.getUserIdFromSharedPreference(mContext);
                if (!oldJid.equals(user_jid)) {

                    if (mDifAccountLoginListener != null) {
                        mDifAccountLoginListener.onDifAccountLogin(user_jid);
                    }
                    AccountDB.deleteAllBindShip(mContext);
                    // This starts a thread that reads the cache refreshed a few lines above, so it
                    // sends the new session.
                    updateBindshipFromServer(context);

                    AccountDB.saveUserIdToSharedPreference(mContext, user_jid);
                }
            }
            return state;
        } catch (Exception e) {
            Log.e(TAG, "---active--error =" + e);
            return E_OTHER;
        }
    }

    /**
     * Returns one column from the first account row, or "" when there is no row or the query
     * fails. A stored text value of "null" or "NULL" is also turned into "".
     */
    public String getDataFromC(Context context, String columName) {
        String result = "";
        Cursor cursor = null;
        try {
            Uri accountUri = AccountDB.getAccountUri(context);
            cursor = context.getContentResolver().query(accountUri, new String[]{columName}, null , null, null);
            if (cursor != null && cursor.moveToFirst()) {
                result = cursor.getString(0);
            }
        } catch (Exception err) {
            err.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        Log.e(TAG, "**getDataFromC columName + result");
        // The null check is needed because Cursor.getString returns null for an SQL NULL, and in
        // that case this method returns null rather than "".
        if (result != null && (result.equals("null") || result.equals("NULL"))) {
            result = "";
        }
        return result;
    }

    /**
     * Looks up the first consume row for a product id and type pair in ascending _id order.
     * Returns null when nothing matches or the query throws.
     */
    public ConsumeModel queryConsumeByPID(Context context, int pID, int pType) {
        ConsumeModel consum = null;
        String arg = AccountColumnDef.C_CONSUME_PRODUCT_ID + "=? and "
                + AccountColumnDef.C_CONSUME_TYPE + "=?";
        String[] values = new String[] {
                String.valueOf(pID), String.valueOf(pType)
        };

        Cursor cursor = null;
        try {
            Uri accountUri = AccountDB.getAccountConsumeUri(context);
            cursor = context.getContentResolver().query(accountUri, null, arg,
                    values, "_id asc limit 1");
            if (cursor != null && cursor.moveToFirst()) {
                String productName = cursor.getString(cursor
                        .getColumnIndex(AccountColumnDef.C_CONSUME_PRODUCT_NAME));
                String productId = cursor.getString(cursor
                        .getColumnIndex(AccountColumnDef.C_CONSUME_PRODUCT_ID));
                int price = cursor.getInt(cursor
                        .getColumnIndex(AccountColumnDef.C_CONSUME_PRODUCT_PRICE));
                String time = cursor.getString(cursor
                        .getColumnIndex(AccountColumnDef.C_CONSUME_TIME));
                int type = cursor.getInt(cursor.getColumnIndex(AccountColumnDef.C_CONSUME_TYPE));
                String ujid = cursor.getString(cursor
                        .getColumnIndex(AccountColumnDef.C_CONSUME_USERJID));
                consum = new ConsumeModel();
                consum.productName = productName;
                consum.product_id = productId;
                consum.productPrice = price;
                consum.time = time;
                consum.product_type = type;
                consum.userJid = ujid;
            }
        } catch (Exception err) {
            err.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return consum;
    }

    /**
     * Returns null when no account is cached and an empty list when the request fails. If parsing
     * breaks partway, it returns the entries parsed so far. Unlike getConsumeListFromServer, it
     * does not touch the local consume table.
     */
    public List<ConsumeModel> getRechargeListFromServer(Context context, String userJid) {
        List<ConsumeModel> list = new ArrayList<ConsumeModel>();
        ResponseJson res;

        if (s_accountModel == null) {
            return null;
        }

        res = AccountHttp.getRechargeList(context, userJid, s_accountModel.sessionId);

        if (res != null && res.body != null) {
            try {
                JSONArray result = (JSONArray) res.body;
                int jSONSize = result.length();
                JSONObject mJsonObj;
                for (int i = 0; i < jSONSize; i++) {
                    ConsumeModel one = new ConsumeModel();
                    mJsonObj = result.getJSONObject(i);
                    one.userJid = userJid;
                    one.serverpk = mJsonObj.getLong("id");
                    one.product_id = mJsonObj.getString("productId");
                    one.productPrice = mJsonObj.getInt("productPrice");
                    one.product_type = mJsonObj.getInt("productType");
                    one.time = mJsonObj.getString("consumpTime");
                    list.add(one);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.d(TAG, "getRechargeListFromServer:e=" + e.toString());
            }
        }
        Log.v("TAG", "getRechargeListFromServer=size=" + list.size());
        return list;
    }

    /**
     * Replaces the local consume table with the server list. All existing rows are deleted first,
     * then one row is inserted per server entry, so a parse failure midway leaves only the rows
     * inserted before it. The server reply has no product name, so null is stored in that column.
     */
    public List<ConsumeModel> getConsumeListFromServer(Context context, String userJid) {
        List<ConsumeModel> list = new ArrayList<ConsumeModel>();
        ResponseJson res;

        if (s_accountModel == null) {
            return null;
        }
        res = AccountHttp.getConsumeList(context, userJid, s_accountModel.sessionId);
        if (res != null && res.body != null) {
            try {
                Uri consumeUri = AccountDB.getAccountConsumeUri(context);
                JSONArray result = (JSONArray) res.body;
                int mJSONSize = result.length();
                JSONObject mJsonObj;
                if (consumeUri != null) {
                    context.getContentResolver().delete(consumeUri, null, null);
                }
                for (int i = 0; i < mJSONSize; i++) {
                    ConsumeModel one = new ConsumeModel();
                    mJsonObj = result.getJSONObject(i);
                    one.userJid = userJid;
                    one.serverpk = mJsonObj.getLong("id");
                    one.product_id = mJsonObj.getString("productId");
                    one.productPrice = mJsonObj.getInt("productPrice");
                    one.product_type = mJsonObj.getInt("productType");
                    one.time = mJsonObj.getString("consumpTime");
                    list.add(one);

                    ContentValues updateValue = new ContentValues();
                    updateValue.put(AccountColumnDef.C_CONSUME_ID, one.serverpk);
                    updateValue.put(AccountColumnDef.C_CONSUME_PRODUCT_ID, one.product_id);
                    updateValue.put(AccountColumnDef.C_CONSUME_PRODUCT_NAME, one.productName);
                    updateValue.put(AccountColumnDef.C_CONSUME_PRODUCT_PRICE, one.productPrice);
                    updateValue.put(AccountColumnDef.C_CONSUME_TIME, one.time);
                    updateValue.put(AccountColumnDef.C_CONSUME_TYPE, one.product_type);
                    updateValue.put(AccountColumnDef.C_CONSUME_USERJID, one.userJid);
                    // A failed insert is logged and skipped so the remaining entries are still
                    // stored and returned.
                    try {
                        context.getContentResolver().insert(consumeUri, updateValue);
                    } catch (Exception e) {
                        Log.e(TAG, "insert consume failed");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.d(TAG, "getConsumelist:e=" + e.toString());
            }
        }
        Log.v("TAG", "accountUtil=size=" + list.size());
        return list;
    }

    /**
     * Clears the cache first. Because getAccountInfo and isLogin share this lock, they will reload
     * from the now empty store afterwards. Then it removes the stored account data and calls
     * AccountDB.clearAnotherAccountDB for each table before notifying the logout listener.
     */
    public synchronized void logout(Context context) {

        s_accountModel = null;
        Log.d(TAG, "logout");
        Uri consumeUri = AccountDB.getAccountConsumeUri(context);
        Uri accountUri = AccountDB.getAccountUri(context);
        Uri bindshipUri = AccountDB.getAccountFamilyUri(context);
        ContentResolver cr = context.getContentResolver();
        // When the account provider exists, the account and consume rows are deleted there.
        // Otherwise the account lives only in shared preferences.
        if (accountUri != null) {
            cr.delete(accountUri, null, null);
            cr.delete(consumeUri, null, null);
        } else {
            // 没有账号应用时账号存在sharedPreference中
            AccountDB.clearAccountSharedPreference(context);
        }
        AccountDB.clearAnotherAccountDB(context, accountUri);
        AccountDB.clearAnotherAccountDB(context, consumeUri);
        AccountDB.clearAnotherAccountDB(context, bindshipUri);
        if (s_logoutListener != null) {
            s_logoutListener.onLogout();
        }
    }

    /**
     * Tries the family-ship activity in another application first, as a new task. If starting it
     * throws, a second component is tried without that flag. A failure of the second attempt is
     * ignored, and only the first error is logged.
     */
    public void launchFamilyShip() {
        try {
            Intent intent = new Intent();
            mContext.getPackageName();
            intent.setClassName("com.eldevan.lele",
                    "com.eldevan.lele.contacts.FamilyShipActivity");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        } catch (Exception e) {
            try {
                Intent intent = new Intent();
                intent.setClassName("com.yaoo.qlauncher",
                        "com.eldevan.common.account.ui.FamilyShipActivity");
                mContext.startActivity(intent);
            } catch (Exception ex) {
            }
            Log.e(TAG, "Acc launchFamilyShip. e=" + e.toString());
        }
    }

    /**
     * Starts the login activity of another application as a new task. If it is not installed, the
     * error is only logged.
     */
    public void launchLogin() {
        Intent intent = new Intent();
        intent.setClassName("com.eldevan.lele", "com.eldevan.account.AccountLogin");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            mContext.startActivity(intent);
        } catch (Exception e) {
            Log.e(TAG, "Acc launcher Login. e=" + e.toString());
        }
    }

    /**
     * Reloads from the database on every call (init is true), so it also refreshes s_accountModel,
     * which other methods rely on for the session.
     */
    public synchronized boolean isLogin(Context context) {
        s_accountModel = getAccountInfo(context, true);
        boolean isLogin = (s_accountModel == null) ? false : true;
        Log.d(TAG, "isLogin:" + isLogin);
        return isLogin;
    }

    /**
     * When init is false, the cached model is reused if one exists. A null result from
     * AccountDB.updateAccountFromDB leaves the cache null, and callers then treat the user as
     * logged out.
     */
    public synchronized AccountModel getAccountInfo(Context context, boolean init) {
        if (s_accountModel == null || init) {
            s_accountModel = AccountDB.updateAccountFromDB(context);
            Log.e(TAG, "accModel is null, init it from db..result");
        }

        return s_accountModel;
    }

    /**
     * Writes one column through AccountDB and reloads the cache only when at least one row
     * changed.
     */
    public synchronized void updateDataByC(Context context, String value, String columName) {
        int result = AccountDB.updateDataByC(context, value, columName);
        if (result > 0) {
            s_accountModel = getAccountInfo(context, true);
        }
    }

    /**
     * Fetches one peer's bind details and writes them with updateOneBindShipToDB. The ruyi_id
     * parameter is sent as the requesting account. A missing mobile field throws, and the
     * exception is logged with nothing saved.
     */
    private void getOneBindInfoFromServer(Context context, String ruyi_id, String sender){
        ResponseJson res = AccountHttp.getFriendBindInfo(context, ruyi_id, sender, s_accountModel.sessionId);
        Log.d(TAG, "bind :getOneBindInfoFromServer=");
        if (res != null) {
            Object body = res.body;
            try {
                if (body != null) {
            BindshipModel model = new BindshipModel();
            JSONObject temp = (JSONObject) res.body;
            if (temp.isNull("nickname")) {
                model.peer_nickname = "";
            } else {
                model.peer_nickname = temp.getString("nickname");
            }
            model.mobile = temp.getString("mobile");
            model.userJid = sender;
            // The imei is set from the peer's user jid, the same way getBindListFromServer does
            // it.
            model.setImei(model.userJid);
            if (!temp.isNull("icon"))   {
                model.iconResLocal = temp.getInt("icon");
            } else {
                model.iconResLocal = -1;
            }
            AccountDB.updateOneBindShipToDB(context, model);
            }
            } catch (JSONException e) {
                Log.d(TAG,"getOneBindInfoFromServer JSONException:"+e.toString());
            } catch (Exception e) {
                Log.d(TAG,"getOneBindInfoFromServer Exception:"+e.toString());
            }
        }
    }

    /**
     * Parses the full bind list. Whatever was collected is handed to insertManyBindShipToDB, even
     * after a parse error or a failed request, when that is an empty list. If type, id, status,
     * mobile, gender, birthday or friendBirthday is missing, the loop ends and the earlier entries
     * are kept.
     */
    public List<BindshipModel> getBindListFromServer(Context context, String ruyi_id) {
        List<BindshipModel> list = new ArrayList<BindshipModel>();
        ResponseJson res = AccountHttp.getBindList(context, ruyi_id, s_accountModel.sessionId);
        if (res != null) {
            if (res.body != null) {
                try {
                    JSONObject temp;
                    JSONArray result = (JSONArray) res.body;
                    int size = result.length();
                    for (int i = 0; i < size; i++) {
                        temp = result.getJSONObject(i);
                        BindshipModel model = new BindshipModel();

                        if (temp.isNull("nickname")) {
                            model.peer_nickname = "";
                        } else {
                            model.peer_nickname = temp.getString("nickname");
                        }

                        model.bindType = temp.getInt("type");
                        // The same id field is read twice: once as an int for bindUserJidOrWexinId
                        // and once as a string for userJid.
                        model.bindUserJidOrWexinId = temp.getInt("id");
                        model.userJid = temp.getString("id");
                        model.bindStatus = temp.getInt("status");
                        // The action field is optional and defaults to 0.
                        model.positive = (temp.has("action"))?temp.getInt("action"):0;
                        model.mobile = temp.getString("mobile");
                        String genderStr = temp.getString("gender");
                        // org.json's getString returns the text "null" for a JSON null, so that
                        // text is treated like a missing gender and stored as -1. A non-numeric
                        // gender makes parseInt throw, which ends the loop.
                        if (genderStr != null && !genderStr.equals("null")) {
                            model.gender = Integer.parseInt(genderStr);
                        } else {
                            model.gender = -1;
                        }

                        if(!temp.isNull("remark")){
                            model.remark = temp.getString("remark");
                        }
                        model.setImei(model.userJid);
                        if(!temp.isNull("relationship")){
                            model.setRelationShip(temp.getInt("relationship"));
                        }
                        if(!temp.isNull("startag")){
                            model.setStarTag(temp.getInt("startag"));
                        }
                        if (!temp.isNull("icon"))   {
                            model.iconResLocal = temp.getInt("icon");
                        } else {
                            model.iconResLocal = -1;
                        }
                        model.birthday = temp.getString("birthday");
                        model.mark_birthday = temp.getString("friendBirthday");

                        list.add(model);
                    }
                } catch (JSONException e) {
                    Log.d(TAG,"getBindListFromServer JSONException:"+e.toString());
                } catch (Exception e) {
                    Log.d(TAG,"getBindListFromServer Exception:"+e.toString());
                }
            }
        }
        AccountDB.insertManyBindShipToDB(context, list);

        return list;
    }

    /**
     * Registers the device identifiers and returns the new account's type, dou amount, jid and
     * password on a SUCCESS reply. The model is not stored locally. Any other reply, a parse error
     * or a network failure gives null.
     */
    public AccountModel regImei2ServerWithNoMobile(Context ctx, String imei, String mac, String clientid, String appid) {
        String url = AccountAPI.URL_ROOT + "Mobile/Account/registerAccount";
        String data;
        NewJsonUtil json = new NewJsonUtil(ctx);
        List<NameValuePair> list;
        JSONObject body = new JSONObject();
        try {
            body.put("imei", imei);
            body.put("mac", mac);
            body.put("clientId", clientid);
            body.put("appId", appid);
            // The header arguments are the fixed strings shown, because no session exists before
            // registration.
            data = json.generateRequest("regImei2ServerWithNoMobile", "mid", "aid", "sid", "", body);
            list = new ArrayList<NameValuePair>();
            list.add(new BasicNameValuePair("data", data));
            HttpUtilities httpUtilities = new HttpUtilities(ctx);
            String result = httpUtilities.getResultUsePost(list, url);
            ResponseJson body_result = json.parseResponseBody2Array(result);
            if (body_result != null && body_result.head.result == ResponseJson.SUCCESS) {
                AccountModel model = new AccountModel();
                // The reply body is parsed as an array, and only its first element is used.
                JSONObject accountJson = ((JSONArray) body_result.body).getJSONObject(0);
                model.user_type = accountJson.getInt("type");
                model.dou_amount = accountJson.getInt("dou");
                if (!accountJson.isNull("userjid")) {
                    model.user_jid = accountJson.getString("userjid");
                } else {
                    model.user_jid = "";
                }
                if (!accountJson.isNull("password")) {
                    model.password = accountJson.getString("password");
                } else {
                    model.password = "";
                }

                return model;
            }
        } catch (JSONException e) {
            Log.e(TAG, e.toString());
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        return null;
    }

    /**
     * Like regImei2ServerWithNoMobile, but the server may answer with a login for an existing
     * account instead of a new registration. The body may be an array or an object, and both
     * shapes are handled. Returns null when the request fails or when a login reply cannot be
     * saved.
     */
    public AccountModel regOrLogin2ServerWithoutMobile(Context ctx, String imei, String mac, String clientid, String appid) {
        String url = AccountAPI.URL_ROOT + "Mobile/Account/registerAccount2";
        String data;
        NewJsonUtil json = new NewJsonUtil(ctx);
        List<NameValuePair> list;
        JSONObject body = new JSONObject();
        AccountModel model = null;
        try {
            body.put("imei", imei);
            body.put("mac", mac);
            body.put("clientId", clientid);
            body.put("appId", appid);
            data = json.generateRequest("regOrLogin2ServerWithoutMobile", "mid", "aid", "sid", "", body);
            list = new ArrayList<NameValuePair>();
            list.add(new BasicNameValuePair("data", data));
            HttpUtilities httpUtilities = new HttpUtilities(ctx);
            String result = httpUtilities.getResultUsePost(list, url);
            ResponseJson body_result = json.parseResponsedJson(result);
            if (body_result != null && body_result.head.result == ResponseJson.SUCCESS) {
                model = new AccountModel();
                JSONObject accountJson;
                if (body_result.body instanceof JSONArray) {
                    accountJson = ((JSONArray) body_result.body).getJSONObject(0);
                } else {
                    accountJson = (JSONObject)body_result.body;
                }
                int type = accountJson.getInt("type");
                model.user_type = type;
                model.user_type = type;
                // A type of 11 takes the login path. The whole reply goes through saveLoginResult
                // with an empty typed password, which stores the row, refreshes the cache and
                // notifies the listeners. Any other type only fills dou and jid into the returned
                // model.
                if (type == 11) {
                    model.user_jid = accountJson.getString("user_jid");
                    int state = saveLoginResult(ctx, body_result, "");
                    if (state != E_SUCESS) {
                        model = null;
                    }
                } else {
                    model.dou_amount = accountJson.getInt("dou");
                    model.user_jid = accountJson.getString("userjid");
                }
            }
        } catch (JSONException e) {
            Log.e(TAG, e.toString());
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        return model;
    }

    /**
     * Returns a model when the search succeeds. When the server answers with a non-success code,
     * it returns a model whose userJid is "". It returns null for an empty reply or any exception,
     * so callers can tell "not found" from a failed request. A missing nickname falls back to the
     * searched jid.
     */
    public BindshipModel searchUser(Context context, String jid) {
        String url = AccountAPI.URL_ROOT + "Mobile/account/searchAccount";
        String data;
        NewJsonUtil json = new NewJsonUtil(context);
        List<NameValuePair> list;
        JSONObject body = new JSONObject();
        try {
            body.put("userjid", jid);
            data = json.generateRequest("searchUser", "mid", "aid", "sid", "", body);
            list = new ArrayList<NameValuePair>();
            list.add(new BasicNameValuePair("data", data));
            HttpUtilities httpUtilities = new HttpUtilities(context);
            String result = httpUtilities.getResultUsePost(list, url);

            if (result != null && result.length() > 0) {
                ResponseJson resultJson = json.parseResponseBody2Object(result);
                if (resultJson.head.result == ResponseJson.SUCCESS) {
                    JSONObject resultBody = (JSONObject) resultJson.body;
                    BindshipModel model = new BindshipModel();
                    model.userJid = resultBody.getString("user_jid");
                    if (!resultBody.isNull("nickname")) {
                        model.peer_nickname = resultBody.getString("nickname");
                    } else {
                        model.peer_nickname = jid;
                    }
                    if (!resultBody.isNull("gender")) {
                        model.gender = resultBody.optInt("gender");
                    } else {
                        model.gender = -1;
                    }
                    if (!resultBody.isNull("mobile")) {
                        model.mobile = resultBody.getString("mobile");
                    }
                    if (!resultBody.isNull("icon")) {
                        model.iconResLocal = resultBody.getInt("icon");
                    } else {
                        // With no icon, the last character of the user jid picks the avatar index.
                        // For example, a jid ending in 7 gives index 7, which is head_face_08. A
                        // non-digit last character makes parseInt throw, and the method returns
                        // null.
                        String originalId = String.valueOf(model.userJid);
                        model.iconResLocal = Integer.parseInt(originalId.substring(
                                originalId.length() - 1, originalId.length()));
                    }
                    return model;
                } else {
                    BindshipModel model = new BindshipModel();
                    model.userJid = "";
                    return model;
                }
            }
        } catch (JSONException e) {
            Log.e(TAG, e.toString());
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        return null;
    }

    /**
     * Sends a bindship update with a null remark. It returns the server's own result code, not an
     * E_ code, except for E_OTHER when there is no reply.
     */
    public int setStarTagOrRelationship(Context context, String sessionId, String myUserJid,
                    String peerUserJid, int positive, int starTag, int relationShip) {
        ResponseJson resultJson = AccountHttp.updatePeerBindship(context, sessionId, myUserJid,
                        peerUserJid, positive, null, starTag, relationShip);
        return resultJson != null ? resultJson.head.result : E_OTHER;
    }

    /**
     * Static, so the caller supplies the session. It passes -1 for star tag and relationship and
     * returns the server result code, or E_OTHER when there is no reply.
     */
    public static int updataRemark(Context context, String sessionId, String user_jid,
                    String receiver, int positive, String remark) {
        ResponseJson resultJson = AccountHttp.updatePeerBindship(context, sessionId, user_jid,
                        receiver, positive, remark, -1, -1);
        return resultJson != null ? resultJson.head.result : E_OTHER;
    }

    /**
     * Same return rules as updataRemark, but only the peer's birthday is sent.
     */
    public static int updataBirthday(Context context, String sessionId, String user_jid,
                    String receiver, int positive, String birthday) {
        ResponseJson resultJson = AccountHttp.updateBirthdayBindship(context, sessionId, user_jid,
                        receiver, positive, birthday);
        return resultJson != null ? resultJson.head.result : E_OTHER;
    }

    /**
     * Sends a bind request without a session id. A server result of 2 maps to E_EXIST, and any
     * other non-success result stays E_OTHER.
     */
    public int bindRuyiUser(Context context, String myUserJid, String peerUserJid, int ship,
                    String askingMessage) {
        String url = AccountAPI.URL_ROOT + "Mobile/Account/setBind";
        String data;
        NewJsonUtil json = new NewJsonUtil(context);
        List<NameValuePair> list;
        JSONObject body = new JSONObject();
        int state = E_OTHER;
        try {
            body.put("receiveUserjid", peerUserJid);
            body.put("userjid", myUserJid);
            body.put("relationship", ship);
            data = json.generateRequest("setBind", "mid", "aid", "sid", "", body);
            list = new ArrayList<NameValuePair>();
            list.add(new BasicNameValuePair("data", data));
            HttpUtilities httpUtilities = new HttpUtilities(context);
            String result = httpUtilities.getResultUsePost(list, url);
            if (result != null && result.length() > 0) {
                ResponseJson resultJson = json.parseResponseBody2Object(result);
                if (resultJson.head.result == ResponseJson.SUCCESS) {
                    state = E_SUCESS;
                } else if (resultJson.head.result == 2) {
                    state = E_EXIST;
                }
            }
        } catch (JSONException e) {
            Log.e(TAG, e.toString());
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        return state;
    }

    /**
     * The own jid is taken from the cache on the calling thread, and the request runs on a new
     * thread. Nothing is done when no account is cached.
     */
    public void updateOneBindshipFromServer(Context context, final String sender) {
        s_accountModel = getAccountInfo(context, false);
        if (s_accountModel != null) {
            final String myUserJid = s_accountModel.user_jid;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    getOneBindInfoFromServer(context, myUserJid, sender);
                }
            }).start();
        }
    }

    /**
     * Same pattern as updateOneBindshipFromServer, but it refreshes the whole bind list on a
     * background thread.
     */
    public void updateBindshipFromServer(Context context) {
        s_accountModel = getAccountInfo(context, false);
        if (s_accountModel != null) {
            final String myUserJid = s_accountModel.user_jid;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    getBindListFromServer(context, myUserJid);
                }
            }).start();
        }
    }

    /**
     * Runs in two steps: first it requests a secure token, then it sends the dou operation with
     * that token. The returned "money" becomes the new local balance, and the cache is reloaded.
     * The amount is narrowed to float for the request.
     */
    public int ruyidouOperation(Context context, String userJid, int product_id, int type,
                    double dou_amount) {
        int state = E_OTHER;
        s_accountModel = getAccountInfo(context, false);
        if (s_accountModel != null) {
            Log.d(TAG, "s_accModel.sessionId");
            String secureToken = "";
            JSONObject tokenJson = AccountHttp.getSecureToken(context, userJid, s_accountModel.sessionId);
            if (tokenJson != null) {
                try {
                    secureToken = tokenJson.getString("token");
                } catch (JSONException e) {
                    Log.e(TAG, "secure token error. e");
                    return state;
                }
            }
            Log.d(TAG, "douOperation:setoken");

            // A null token reply also ends here, because secureToken is still "", and the second
            // request is never sent.
            if (secureToken.length() == 0) {
                return state;
            }

            JSONObject result = AccountHttp.addFreeDou(context, userJid, product_id, type,
                    (float) dou_amount, secureToken, s_accountModel.sessionId);
            Log.d(TAG, "douOperation:result");
            if (result != null) {
                try {
                    int dou = result.getInt("money");
                    AccountDB.updateDataByC(context, dou, AccountColumnDef.C_ACCOUNT_DOU_AMOUNT);
                    getAccountInfo(context, true);
                    state = E_SUCESS;
                } catch (Exception e) {
                    Log.e(TAG, "ruyid.e=" + e.toString());
                }
            }
        }
        return state;
    }

    /**
     * Needs a cached session. Success requires a SUCCESS result, and the locally stored mobile is
     * not changed here.
     */
    public int unBindPhone(Context context, String user_jid, String mobile) {
        int state = E_OTHER;
        if (s_accountModel != null) {
            ResponseJson result = AccountHttp.unBindPhone(context, user_jid, mobile,
                    s_accountModel.sessionId);
            if (result != null && result.head != null
                    && result.head.result == ResponseJson.SUCCESS) {
                state = E_SUCESS;
            }
        }
        return state;
    }

    /**
     * Sends no session id. SUCCESS maps to E_SUCESS and EXIST maps to E_EXIST. Any other result, a
     * null reply or an exception maps to E_OTHER.
     */
    public int bindThirdparty(Context ctx, String userjid, String nickname, String thridKeyID,
            String openID) {
        String url = AccountAPI.URL_ROOT + "Mobile/Account/thirdPartyBind";
        String data;
        NewJsonUtil json = new NewJsonUtil(ctx);
        List<NameValuePair> list;
        JSONObject body = new JSONObject();
        try {
            body.put("userjid", userjid);
            body.put("type", thridKeyID);
            body.put("nickname", nickname);
            body.put("account", openID);
            data = json.generateRequest("bindThirdparty", "mid", "aid", "sid", "", body);
            list = new ArrayList<NameValuePair>();
            list.add(new BasicNameValuePair("data", data));
            HttpUtilities httpUtilities = new HttpUtilities(ctx);
            String result = httpUtilities.getResultUsePost(list, url);
            ResponseJson body_result = json.parseResponseBody2Array(result);
            if (body_result != null) {
                if (body_result.head.result == ResponseJson.SUCCESS) {
                    return E_SUCESS;
                } else if (body_result.head.result == ResponseJson.EXIST) {
                    return E_EXIST;
                } else {
                    return E_OTHER;
                }
            }
        } catch (JSONException e) {
            Log.e(TAG, e.toString());
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        return E_OTHER;
    }

    /**
     * Success is judged by the text "success" in resultDesc rather than the numeric result. The
     * matching local consume row is not removed here.
     */
    public int deleteConsume(Context context, String userjid, String consume_id) {
        int state = E_OTHER;

        ResponseJson result = AccountHttp.deleteConsume(context, userjid, consume_id,
                s_accountModel.sessionId);
        if (result != null && result.head != null && "success".equals(result.head.resultDesc)) {
            state = E_SUCESS;
        }
        return state;
    }

    /**
     * After a SUCCESS reply with a valid session, only the fields the caller actually supplied are
     * stored locally. Empty strings and -1 are skipped, and the cache is then reloaded.
     */
    public int setAccountInfo(Context context, String userJid, String nickname, int icon,
                    String mobile, int gender, String personSign, String birthday) {
        int state = E_OTHER;
        ResponseJson result = AccountHttp.setAccountInfo(context, userJid, nickname, icon, mobile,
                        gender, personSign, birthday, s_accountModel.sessionId);
        Log.d(TAG, "setAccinfo");
        if (result != null && result.head.result == ResponseJson.SUCCESS
                && result.isSessionValid()) {
            ContentValues value = new ContentValues();
            if (mobile != null && mobile.length() > 0) {
                value.put(AccountColumnDef.C_ACCOUNT_MOBILE, mobile);
            }
            if (nickname != null && nickname.length() > 0) {
                value.put(AccountColumnDef.C_ACCOUNT_NICKNAME, nickname);
            }
            if (gender != -1) {
                value.put(AccountColumnDef.C_ACCOUNT_GENDER, gender);
            }
            if (icon != -1) {
                value.put(AccountColumnDef.C_ACCOUNT_USER_ICON, icon);
            }
            if (personSign != null && personSign.length() > 0) {
                value.put(AccountColumnDef.C_ACCOUNT_SIGNATURE, personSign);
            }
            if (birthday != null && birthday.length() > 0) {
                value.put(AccountColumnDef.C_ACCOUNT_BIRTH, birthday);
            }
            Uri accountUri = AccountDB.getAccountUri(context);
            // With the provider, the row matching userJid is updated. Without it, only the current
            // user's nickname and icon are kept in preferences, and each falls back to the cached
            // value when it was not supplied.
            if (accountUri != null) {
                context.getContentResolver().update(accountUri,
                        value, AccountColumnDef.C_ACCOUNT_USERJID + " = ?", new String[] {userJid});
            } else if (userJid.equals(s_accountModel.user_jid)) {
                // 没有账号应用时账号存在sharedPreference中（只有昵称和头像）
                AccountDB.saveAccount2SharedPreference(context, userJid, s_accountModel.sessionId,
                        value.containsKey(AccountColumnDef.C_ACCOUNT_NICKNAME) ? nickname : s_accountModel.nickname,
                        String.valueOf(icon != -1 ? icon : s_accountModel.icon));
            }
            getAccountInfo(context, true);

            state = E_SUCESS;
        } else {
            // A failure with a still-valid session, or with no reply at all, stays E_OTHER.
            if (result != null && !result.isSessionValid()) {
                state = E_SESSION_INVALID;
            }
        }
        return state;
    }

    /**
     * Sends the same update as setAccountInfo but changes nothing locally and does not check
     * session validity.
     */
    public boolean setAccountPartInfo(Context context, String userJid, String nickname, int icon,
                    String mobile, int gender, String personSign, String birthday) {
        ResponseJson result = AccountHttp.setAccountInfo(context, userJid, nickname, icon, mobile,
                gender, personSign, birthday, s_accountModel.sessionId);
        return result != null && result.head.result == ResponseJson.SUCCESS;
    }

    /**
     * Needs a cached session. The locally stored password is not updated when the change succeeds.
     */
    public int changePwd(Context context, String userjid, String oldpwd, String newPwd) {
        int state = E_OTHER;
        if (s_accountModel != null) {
            ResponseJson result = AccountHttp.changePwd(context, userjid, oldpwd, newPwd,
                    s_accountModel.sessionId);
            if (result != null && result.head.result == ResponseJson.SUCCESS) {
                state = E_SUCESS;
            }
        }
        return state;
    }

    /**
     * Reports device statistics for the cached user. With no account cached, it returns E_OTHER
     * without sending anything.
     */
    public int reportPhoneStatus(Context ctx, long totalSecond, int leftbat, int msgCount,
                    int callCount) {
        int state;
        if (s_accountModel == null) {
            Log.e(TAG, "reportPhoneStatus, need login");
            state = AccountController.E_OTHER;
        } else {
            ResponseJson result = AccountHttp.reportPhoneStatus(ctx, s_accountModel.user_jid,
                            totalSecond, leftbat, msgCount, callCount, s_accountModel.sessionId);
            state = (result != null && result.head.result == ResponseJson.SUCCESS) ? AccountController.E_SUCESS
                            : AccountController.E_OTHER;
        }

        return state;
    }

    /**
     * Static and sessionless. SUCCESS returns the linked jid and password. NOT_EXIST returns a
     * model with an empty jid, so callers can tell "no linked account" from a failure, which
     * returns null.
     */
    public static AccountModel getPwdByThirdparty(Context ctx, String thridKeyID, String openID) {
        String url = AccountAPI.URL_ROOT + "Mobile/Account/getPwdByThirdParty";
        String data;
        NewJsonUtil json = new NewJsonUtil(ctx);
        List<NameValuePair> list;
        JSONObject body = new JSONObject();
        try {
            body.put("type", thridKeyID);
            body.put("account", openID);
            data = json.generateRequest("getPwdByThirdparty", "mid", "aid", "sid", "", body);
            list = new ArrayList<NameValuePair>();
            list.add(new BasicNameValuePair("data", data));
            HttpUtilities httpUtilities = new HttpUtilities(ctx);
            String result = httpUtilities.getResultUsePost(list, url);
            ResponseJson body_result = json.parseResponseBody2Object(result);
            if (body_result != null && body_result.body != null) {
                if (body_result.head.result == ResponseJson.SUCCESS) {
                    JSONObject bodyObj = (JSONObject) body_result.body;
                    try {
                        AccountModel temp = new AccountModel();
                        temp.user_jid = bodyObj.getString("user_jid");
                        temp.password = bodyObj.getString("pwd");
                        return temp;
                    } catch (JSONException e) {
                        Log.e(TAG, "getpwd, json.e=" + e.toString());
                    }
                } else if (body_result.head.result == ResponseJson.NOT_EXIST) {
                    AccountModel temp = new AccountModel();
                    temp.user_jid = "";
                    return temp;
                }
            }
        } catch (JSONException e) {
            Log.e(TAG, e.toString());
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        return null;
    }

    /**
     * The model is created before parsing starts. A parse failure therefore returns a partly
     * filled model, and only a null reply gives null. The numeric fields arrive as strings and are
     * parsed with Integer.valueOf.
     */
    public static AccountModel activeByThirdparty(Context context, String nickname,
                    String third_type, String openid, String imei, String mac, String clientid,
                    String appid) {
        AccountModel model = null;
        JSONObject result = AccountHttp.thirdPartyReg(context, nickname, third_type, openid, imei,
                        mac, clientid, appid);
        Log.d(TAG, "AccountActiveQQ, result");
        if (result != null) {
            try {
                model = new AccountModel();
                model.nickname = nickname;
                model.third_id = third_type;
                model.user_type = Integer.valueOf(result.getString("type"));
                model.user_jid = result.getString("ruyiid");
                model.dou_amount = Integer.valueOf(result.getString("dou"));
                model.password = result.getString("pwd");
            } catch (Exception e) {
                Log.d(TAG, "---active--error =" + e.toString());
            }
        }
        return model;
    }

    /**
     * Called on whichever thread ran the login, right after the cache has been reloaded.
     */
    public interface AccountLoginListener {
        void onAccountLogin(final String userJid);
    }

    /**
     * Called only when the newly logged-in jid differs from the one remembered in shared
     * preferences, before the bindship rows are reset.
     */
    public interface DifAccountLoginListener {
        void onDifAccountLogin(final String userJid);
    }

    /**
     * Called on the thread that called logout, after all local account data has been cleared.
     */
    public interface LogoutListener {
        void onLogout();
    }

}
