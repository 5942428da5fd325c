/*
 * Builds the JSON envelope sent to the server and turns its replies into ResponseJson objects. A
 * request wraps a body with a head of command and session fields. A reply is read from a head
 * holding a numeric result, and its body is kept only when that result is SUCCESS or REFUSE. A
 * FAIL_SESSION_INVALID result logs the user out through AccountController, using the Context given
 * at construction.
 */
package com.eldevan.common.utils;

import android.content.Context;
import android.util.Log;

import com.eldevan.common.account.AccountController;

import org.json.JSONException;
import org.json.JSONObject;

public class NewJsonUtil {
    private static final String TAG = "JsonUtil";

    /**
     * Used only to reach AccountController when a reply reports an invalid session.
     */
    private Context mContext;

    public NewJsonUtil(Context context) {
        mContext = context;
    }

    /**
     * Returns the envelope as text with head, a fixed dataMode of "4", body and a constant digest,
     * or null if a JSONException is thrown. A null argument leaves its key out, since org.json
     * removes a key put with a null value.
     */
    public String generateRequest(String head_cmd, String head_mid, String head_actid,
                                  String head_sessionId, String head_sessionSign, JSONObject body) {
        JSONObject head = new JSONObject();
        JSONObject jobject = new JSONObject();
        String result = null;
        try {
            head.put("cmd", head_cmd);
            head.put("mid", head_mid);
            head.put("actid", head_actid);
            head.put("sessionId", head_sessionId);
            head.put("sessionSign", head_sessionSign);

            jobject.put("head", head);
            jobject.put("dataMode", "4");
            jobject.put("body", body);
            jobject.put("digest", "123498213r9j3f9ij");

            Log.d(TAG, "request:" + head_cmd);
            result = jobject.toString();
        } catch (JSONException e) {
            Log.e(TAG, e.toString());
        }

        return result;
    }

    /**
     * 解析返回对象为Object
     */
    public ResponseJson parseResponsedJson(String jsonresult) {
        ResponseJson result = null;
        try {
            result = new ResponseJson();
            JSONObject json = new JSONObject(jsonresult);
            JSONObject head = json.getJSONObject("head");
            result.head.result = head.getInt("result");
            // mid is optional and a missing one is ignored. A missing sessionId or resultDesc
            // instead stops parsing and leaves body null.
            try {
                result.head.mid = head.getString("mid");
            } catch (Exception e) {
            }

            result.head.sessionId = head.getString("sessionId");
            result.head.resultDesc = head.getString("resultDesc");
            if (result.head.result == ResponseJson.SUCCESS
                    || result.head.result == ResponseJson.REFUSE) {
                // The body may be an array or an object; the array is tried first, and a body of
                // any other type leaves it null.
                result.body = json.optJSONArray("body");
                if (result.body == null) {
                    result.body = json.optJSONObject("body");
                }
            } else {
                if (result.head.result == ResponseJson.FAIL_SESSION_INVALID) {
                    AccountController.getInstance(mContext).logout(mContext);
                    Log.e(TAG, "invalid session!!");
                }
                result.body = null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Variant for news replies: the body must be an object holding a news array and a next object,
     * whose id is stored as head.sessionId. Parsing stops at the first missing or mistyped field
     * and any exception is caught, so a missing next leaves body set but sessionId null.
     */
    public ResponseJson parseResponsedJsonNew(String jsonresult) {
        ResponseJson result = null;
        try {
            result = new ResponseJson();
            JSONObject json = new JSONObject(jsonresult);
            JSONObject head = json.getJSONObject("head");
            result.head.result = head.getInt("result");
            try {
                result.head.mid = head.getString("mid");
            } catch (Exception e) {
                e.printStackTrace();
            }
            result.head.resultDesc = head.getString("resultDesc");
            if (result.head.result == ResponseJson.SUCCESS
                    || result.head.result == ResponseJson.REFUSE) {
                JSONObject jbody = json.getJSONObject("body");
                result.body = jbody.getJSONArray("news");
                JSONObject next = jbody.getJSONObject("next");
                result.head.sessionId = next.getString("id");
                if (result.body == null) {
                    result.body = jbody.optJSONObject("news");
                }
            } else {
                if (result.head.result == ResponseJson.FAIL_SESSION_INVALID) {
                    AccountController.getInstance(mContext).logout(mContext);
                    Log.e(TAG, "invalid session!!");
                }
                result.body = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 解析返回对象为JOSNObject
     */
    @Deprecated
    public ResponseJson parseResponseBody2Object(String jsonresult) {
        return parseResponsedJson(jsonresult);
    }

    /**
     * 解析返回为JOSNArray
     */
    @Deprecated
    public ResponseJson parseResponseBody2Array(String jsonresult) {
        // No array check is made here, so an object body is returned as well.
        return parseResponsedJson(jsonresult);
    }

    /**
     * Same as parseResponsedJsonNew, including its news and next requirements.
     */
    @Deprecated
    public ResponseJson parseResponseBody2ArrayNew(String jsonresult) {
        return parseResponsedJsonNew(jsonresult);
    }
}
