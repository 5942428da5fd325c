package com.eldevan.common.account;

import android.content.Context;
import android.util.Log;

import com.eldevan.common.constants.URLConfig;
import com.eldevan.common.network.HttpUtilities;
import com.eldevan.common.model.MD5Lock;
import com.eldevan.common.tool.TimeUtil;
import com.eldevan.common.utils.NewJsonUtil;
import com.eldevan.common.utils.ResponseJson;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each call builds a JSON body, wraps it with NewJsonUtil.generateRequest, and POSTs it as the
 * single form field "data". Every method blocks on the network, so call them off the main thread.
 * On any exception they log and return null; callers must treat null as failure.
 */
public class AccountHttp {
	private static final String TAG = "AccHttp";
	/**
	 * Sends the literal "sid" instead of a session id, since no session exists before login.
	 * Returns null if parsing yields null or if anything throws.
	 */
	public static ResponseJson login(Context mContext, String userjid, String pwd, String clientID) {
		String request_url = AccountAPI.URL_ROOT + "Mobile/Account/login";
		NewJsonUtil json = new NewJsonUtil(mContext);
		JSONObject body = new JSONObject();
		try {
			body.put("userjid", userjid);
			body.put("password", pwd);
			body.put("clientId", clientID);
			String data = json.generateRequest("login", 
					"mid",
					"aid",
					"sid", "", body);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("data", data));
			HttpUtilities httpUtilities = new HttpUtilities(mContext);
			String result = httpUtilities.getResultUsePost(params, request_url);
			// Only the word "result" is logged, not the response text.
			Log.d("login", "result");
			ResponseJson response = json.parseResponseBody2Object(result);
			if (response != null) {
				return response;
			}
		} catch (JSONException e) {
			Log.e(TAG, e.toString());
		} catch (Exception e) {
			Log.d(TAG, "--active-----error=" + e);
		}
		return null;
	}
	
	/**
	 * Parsed as an array response, unlike login, which parses as an object. A null from parsing is
	 * returned as is, not caught.
	 */
	public static ResponseJson getRechargeList(Context mContext, String userJid, String sessionId) {
		String request_url = AccountAPI.URL_ROOT + "Mobile/Account/getRechargeList";
		NewJsonUtil json = new NewJsonUtil(mContext);
		JSONObject body = new JSONObject();
		try {
			body.put("userjid", userJid);
			String data = json.generateRequest("getRechargeList",
					"mid",
					"aid",
					sessionId, "", body);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("data", data));
			HttpUtilities httpUtilities = new HttpUtilities(mContext);
			String result = httpUtilities.getResultUsePost(params, request_url);
			Log.d("bill", "result");
			return json.parseResponseBody2Array(result);
		} catch (JSONException e) {
			Log.e(TAG, e.toString());
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
		return null;
	}
	
	public static ResponseJson getConsumeList(Context mContext, String userJid, String sessionId) {
		// The path segment "getConsumReco" differs from the method name; it is the endpoint string
		// the request goes to.
		String request_url = AccountAPI.URL_ROOT + "Mobile/Account/getConsumReco";
		NewJsonUtil json = new NewJsonUtil(mContext);
		JSONObject body = new JSONObject();
		try {
			body.put("userjid", userJid);
			String data = json.generateRequest("getConsumeList",
					"mid",
					"aid",
					sessionId, "", body);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("data", data));
			HttpUtilities httpUtilities = new HttpUtilities(mContext);
			String result = httpUtilities.getResultUsePost(params, request_url);
			Log.d("bill", "result");
			return json.parseResponseBody2Array(result);
		} catch (JSONException e) {
			Log.e(TAG, e.toString());
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
		return null;
	}
	
	/**
	 * Returns only the body of the parsed response, cast to JSONObject. If the body holds some
	 * other type, the cast throws ClassCastException; that is caught as Exception and the method
	 * returns null.
	 */
	public static JSONObject getSecureToken(Context mContext, String userJid, String sessionId) {
		String request_url = AccountAPI.URL_ROOT + "Mobile/ProductBuy/getSecretoken";
		Log.d(TAG, "AccHttp:url");
		NewJsonUtil json = new NewJsonUtil(mContext);
		JSONObject body = new JSONObject();
		try {
			body.put("userjid", userJid);
			// sendTime carries the MD5 of the current formatted time, not the time itself, so each
			// call sends a different value.
			String md5 = MD5Lock.getMD5(TimeUtil.getCurrentFormatTime());
			body.put("sendTime", md5);
			String data = json.generateRequest("getSecureToken",
					"mid",
					"aid",
					sessionId, "", body);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("data", data));
			HttpUtilities httpUtilities = new HttpUtilities(mContext);
			String result = httpUtilities.getResultUsePost(params, request_url);
			ResponseJson res = json.parseResponseBody2Object(result);
			if (res != null) {
				return (JSONObject) res.body;
			}
		} catch (JSONException e) {
			Log.e(TAG, e.toString());
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
		return null;
	}
	
	/**
	 * Sends productId as a string, while type and money stay numeric, so the JSON types differ
	 * between fields. memberPrice is a float; JSONObject stores it as a number, widened to double.
	 */
	public static JSONObject addFreeDou(Context mContext, String userJid, int product_id, int product_type, float memberPrice,
			String secureToken, String sessionId) {
		String request_url = AccountAPI.URL_ROOT + "Mobile/ProductBuy/changeMoney";
		NewJsonUtil json = new NewJsonUtil(mContext);
		JSONObject body = new JSONObject();
		try {
			body.put("userjid", userJid);
            body.put("type", product_type);
            body.put("productId", String.valueOf(product_id));
            body.put("money", memberPrice);
            // The JSON key is "secretToken", while the parameter is named secureToken.
            body.put("secretToken", secureToken);
			String data = json.generateRequest("addFreeDou",
					"mid",
					"aid",
					sessionId, "", body);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("data", data));
			HttpUtilities httpUtilities = new HttpUtilities(mContext);
			String result = httpUtilities.getResultUsePost(params, request_url);
			ResponseJson res = json.parseResponseBody2Object(result);
			if (res != null) {
				return (JSONObject) res.body;
			}
		} catch (JSONException e) {
			Log.e(TAG, e.toString());
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
		return null;
	}
	
	
	/**
	 * recordIdBunch is passed through as one string; this method does no splitting or validation.
	 */
	public static ResponseJson deleteConsume(Context mContext, String userjid, String recordIdBunch, String sessionId) {
		// The path uses lowercase "account", unlike the "Account" used by most other calls.
		String request_url = AccountAPI.URL_ROOT + "Mobile/account/removeConsumeRecord";
		NewJsonUtil json = new NewJsonUtil(mContext);
		JSONObject body = new JSONObject();
		try {
			body.put("userjid", userjid);
			body.put("recordIdBunch", recordIdBunch);
			String data = json.generateRequest("deleteConsume",
					"mid",
					"aid",
					sessionId, "", body);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("data", data));
			HttpUtilities httpUtilities = new HttpUtilities(mContext);
			String result = httpUtilities.getResultUsePost(params, request_url);
			return json.parseResponseBody2Array(result);
		} catch (JSONException e) {
			Log.e(TAG, e.toString());
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
		return null;
	}
	
	public static ResponseJson changePwd(Context mContext, String userjid, String oldPwd, String newPwd, String sessionId) {
		String request_url = AccountAPI.URL_ROOT + "Mobile/Account/setPassword";
		NewJsonUtil json = new NewJsonUtil(mContext);
		JSONObject body = new JSONObject();
		try {
			body.put("userjid", userjid);
			body.put("oldpwd", oldPwd);
			body.put("password", newPwd);
			String data = json.generateRequest("changePwd",
					"mid",
					"aid",
					sessionId, "", body);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("data", data));
			HttpUtilities httpUtilities = new HttpUtilities(mContext);
			String result = httpUtilities.getResultUsePost(params, request_url);
			return json.parseResponseBody2Array(result);
		} catch (JSONException e) {
			Log.e(TAG, e.toString());
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
		return null;
	}
	
	/**
	 * The body's "userjid" is the peer, and the local id goes in "receiveUserjid". Swapping the
	 * two arguments reverses the binding.
	 */
	public static ResponseJson replyGeneralBindRequest(Context mContext, int agree, String ruyi_id, String peerJid, String sessionId) {
		String request_url = AccountAPI.URL_ROOT + "Mobile/Account/setBindStatus";
		NewJsonUtil json = new NewJsonUtil(mContext);
		JSONObject body = new JSONObject();
		try {
			body.put("userjid", peerJid);
			body.put("agree", agree);
			body.put("receiveUserjid", ruyi_id);
			String data = json.generateRequest("replyGeneralBindRequest",
					"mid",
					"aid",
					sessionId, "", body);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("data", data));
			HttpUtilities httpUtilities = new HttpUtilities(mContext);
			String result = httpUtilities.getResultUsePost(params, request_url);
			ResponseJson response = json.parseResponseBody2Object(result);
			if (response != null) {
				return response;
			}
		} catch (JSONException e) {
			Log.e(TAG, e.toString());
		} catch (Exception e) {
			// Every non-JSON failure, network errors included, logs this same fixed text.
			Log.e(TAG, "replyGeneralBindRequest   is null");
		}
		return null;
	}
	
	public static ResponseJson replyWeixinBindRequest(Context mContext, int agree, String ruyi_id, int client_id, String sessionId) {
		String request_url = AccountAPI.URL_ROOT + "Mobile/Weixin/deleteOrAgreeBindObj";
		NewJsonUtil json = new NewJsonUtil(mContext);
		JSONObject body = new JSONObject();
		try {
			// The body's "userjid" holds ruyi_id, and client_id is sent under "weixinId".
			body.put("userjid", ruyi_id);
			body.put("agree", agree);
			body.put("weixinId", client_id);
			String data = json.generateRequest("replyWeixinBindRequest",
					"mid",
					"aid",
					sessionId, "", body);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("data", data));
			HttpUtilities httpUtilities = new HttpUtilities(mContext);
			String result = httpUtilities.getResultUsePost(params, request_url);
			ResponseJson response = json.parseResponseBody2Object(result);
			if (response != null) {
				return response;
			}
		} catch (JSONException e) {
			Log.e(TAG, e.toString());
		} catch (Exception e) {
			Log.e(TAG, "replyWeixinBindRequest   is null");
		}
		return null;
	}
	
	/**
	 * Fields are sent only when set: strings must be non-null and non-empty, and the ints
	 * iconIndex and gender must not be -1. Omitted keys are absent from the body, so callers pass
	 * -1 or null to leave a field unchanged. Note that 0 is a real value and is sent.
	 */
	public static ResponseJson setAccountInfo(Context mContext, String userJid, String nickname, int iconIndex, String mobile, int gender, String signature, String birthday, String sessionId) {
		String request_url = AccountAPI.URL_ROOT + "Mobile/Account/setAccountInfo";
		NewJsonUtil json = new NewJsonUtil(mContext);
		JSONObject body = new JSONObject();
		try {
			body.put("userjid", userJid);
			if (nickname != null && nickname.length() > 0) {
				body.put("nickname", nickname);
			}
			if (birthday != null && birthday.length() > 0) {
				body.put("birthday", birthday);
			}
			if (signature != null && signature.length() > 0) {
				// The JSON key for signature is "personalizedSign".
				body.put("personalizedSign", signature);
			}
			if (iconIndex != -1) {
				body.put("icon", iconIndex);
			}
			if (mobile != null && mobile.length() > 0) {
				body.put("phone", mobile);
			}
			if (gender != -1) {
				body.put("gender", gender);
			}

			String data = json.generateRequest("setAccountInfo",
					"mid",
					"aid",
					sessionId, "", body);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("data", data));
			HttpUtilities httpUtilities = new HttpUtilities(mContext);
			String result = httpUtilities
					.getResultUsePost(params, request_url);
			return json.parseResponseBody2Object(result);
		} catch (JSONException e) {
			Log.e(TAG, e.toString());
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
		return null;
	}

	/**
	 * Like login, this is sent without a session and uses the literal "sid". The action name is
	 * lowercase "thirdpartyreg". Returns only the response body as a JSONObject, or null.
	 */
	public static JSONObject thirdPartyReg(Context mContext, String nick,
			String third_type, String openid, String imei, String mac,
			String clientid, String appid) {
		String request_url = AccountAPI.URL_ROOT
				+ "Mobile/Account/thirdPartyReg";
		NewJsonUtil json = new NewJsonUtil(mContext);
		JSONObject body = new JSONObject();
		try {
			body.put("type", third_type);
			body.put("nickname", nick);
			body.put("account", openid);
			body.put("imei", imei);
			body.put("mac", mac);
			body.put("clientId", clientid);
			body.put("appId", appid);
			String data = json.generateRequest("thirdpartyreg",
					"mid",
					"aid",
					"sid", "", body);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("data", data));
			HttpUtilities httpUtilities = new HttpUtilities(mContext);
			String result = httpUtilities
					.getResultUsePost(params, request_url);
			ResponseJson res = json.parseResponseBody2Object(result);
			if (res != null) {
				return (JSONObject) res.body;
			}
		} catch (JSONException e) {
			Log.e(TAG, e.toString());
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
		return null;
	}
	
	/**
	 * ruyi_id is accepted but never sent; only friend_userid goes in the body as "userjid".
	 */
	public static ResponseJson getFriendBindInfo(Context mContext, String ruyi_id, String friend_userid, String sessionId) {
		String request_url = AccountAPI.URL_ROOT + "Mobile/Account/getFriendBindInfo";
		NewJsonUtil json = new NewJsonUtil(mContext);
		JSONObject body = new JSONObject();
		try {
			body.put("userjid", friend_userid);
			String data = json.generateRequest("getFriendBindInfo",
					"mid",
					"aid",
					sessionId, "", body);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("data", data));
			HttpUtilities httpUtilities = new HttpUtilities(mContext);
			String result = httpUtilities.getResultUsePost(params, request_url);
			return json.parseResponseBody2Array(result);
		} catch (JSONException e) {
			Log.e(TAG, e.toString());
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
		return null;
	}
	
	public static ResponseJson getBindList(Context mContext, String ruyi_id, String sessionId) {
		String request_url = AccountAPI.URL_ROOT + "Mobile/account/getChildBindInfo";
		NewJsonUtil json = new NewJsonUtil(mContext);
		JSONObject body = new JSONObject();
		try {
			body.put("userjid", ruyi_id);
			String data = json.generateRequest("getBindList",
					"mid",
					"aid",
					sessionId, "", body);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("data", data));
			HttpUtilities httpUtilities = new HttpUtilities(mContext);
			String result = httpUtilities.getResultUsePost(params, request_url);
			return json.parseResponseBody2Array(result);
		} catch (JSONException e) {
			Log.e(TAG, e.toString());
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
		return null;
	}
	
	public static ResponseJson reportPhoneStatus(Context mContext, String userjid, long total, int leftbat, int msgCount, int callCount, String sessionId) {
		String request_url = AccountAPI.URL_ROOT + "Mobile/Weixin/setPhoneInfo";
		NewJsonUtil json = new NewJsonUtil(mContext);
		JSONObject body = new JSONObject();
		try {
			body.put("userjid", userjid);
			// total is a long, sent under "usedTime".
			body.put("usedTime", total);
			body.put("batteryLeft", leftbat);//电池
			body.put("msgCount", msgCount);//未读短信
			body.put("callCount", callCount);//未接电话
			String data = json.generateRequest("reportPhoneStatus",
					"mid",
					"aid",
					sessionId, "", body);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("data", data));
			HttpUtilities httpUtilities = new HttpUtilities(mContext);
			String result = httpUtilities.getResultUsePost(params, request_url);
			return json.parseResponseBody2Array(result);
		} catch (JSONException e) {
			Log.e(TAG, e.toString());
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
		return null;
	}
	
	public static ResponseJson unBindPhone(Context mContext, String user_jid, String mobile, String sessionId) {
		String request_url = AccountAPI.URL_ROOT + "Mobile/account/cancelBind";
		NewJsonUtil json = new NewJsonUtil(mContext);
		JSONObject body = new JSONObject();
		try {
			body.put("phone", mobile);
			body.put("userjid", user_jid);
			String data = json.generateRequest("unBindPhone",
					"mid",
					"aid",
					sessionId, "", body);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("data", data));
			HttpUtilities httpUtilities = new HttpUtilities(mContext);
			String result = httpUtilities.getResultUsePost(params, request_url);
			return json.parseResponseBody2Array(result);
		} catch (JSONException e) {
			Log.e(TAG, e.toString());
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
		return null;
	}

	/**
	 * Fire-and-forget: the server result is discarded, so the caller cannot tell whether the
	 * recharge succeeded.
	 */
	public static void memberRecharge(Context mContext, String user_jid, int money, String sessionId) {
		String request_url = AccountAPI.URL_ROOT + "Mobile/account/recharge";
		NewJsonUtil json = new NewJsonUtil(mContext);
		JSONObject body = new JSONObject();
		try {
			body.put("userjid", user_jid);
			body.put("money", money);
			String data = json.generateRequest("memberRecharge",
					"mid",
					"aid",
					sessionId, "", body);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("data", data));
			HttpUtilities httpUtilities = new HttpUtilities(mContext);
			httpUtilities.getResultUsePost(params, request_url);
		} catch (JSONException e) {
			Log.e(TAG, e.toString());
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}

	
	/**
	 * Only one catch block here, so every failure, JSON errors included, leaves res null.
	 */
	public static ResponseJson memberActivate(Context mContext, String userId, String imei, String acode, String sessionId) {
		String activeCodeUrl = AccountAPI.URL_ROOT + "Mobile/ActiveCode/ActiveCode";
		NewJsonUtil json = new NewJsonUtil(mContext);
		JSONObject body = new JSONObject();
		ResponseJson res = null;
		try {
			body.put("userjid", userId);
			body.put("acode", acode);
			body.put("imei", imei);

			String data = json.generateRequest("memberActivate",
					"mid",
					"aid",
					sessionId, "", body);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("data", data));
			HttpUtilities httpUtilities = new HttpUtilities(mContext);
			String result = httpUtilities
					.getResultUsePost(params, activeCodeUrl);
			res = json.parseResponseBody2Object(result);
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
		return res;
	}

	
	/**
	 * The URL comes from URLConfig.getServer() plus an index.php path, not from
	 * AccountAPI.URL_ROOT. The fixed arguments "asd", "s" and "sign" differ from those the other
	 * calls use. remark is sent only if non-empty; tag (sent as "startag") and relationship are
	 * sent only when not -1.
	 */
	public static ResponseJson updatePeerBindship(Context mContext, String sessionId, String user_jid, String receiver, int positive, String remark, int tag, int relationship) {
		String url = URLConfig.getServer() + "/index.php/mobile/account/setBindship";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		NewJsonUtil jsonUtil = new NewJsonUtil(mContext);
		JSONObject body = new JSONObject();
        try {
            body.put("requesterUserjid", user_jid);
            body.put("receiverUserjid", receiver);
            body.put("action", positive);
            if(remark != null && remark.length() > 0)body.put("remark", remark);
            if(tag != -1)body.put("startag", tag);
            if(relationship != -1) body.put("relationship", relationship);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

		// This runs outside any try block, so an exception from generateRequest propagates to the
		// caller instead of producing null.
		String data = jsonUtil.generateRequest("updatePeerBindship",
				"asd",
				"s",
				sessionId, "sign", body);
		params.add(new BasicNameValuePair("data", data));
		ResponseJson json = null;
		try {
			HttpUtilities httpUtilities = new HttpUtilities(mContext);
			String result = httpUtilities.getResultUsePost(params, url);
			json = jsonUtil.parseResponseBody2Object(result);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

    /**
     * Uses the same endpoint and the same action name as updatePeerBindship, but sends only
     * birthday as the optional field, and only if it is non-empty.
     */
    public static ResponseJson updateBirthdayBindship(Context mContext, String sessionId, String user_jid, String receiver, int positive, String birthday) {
		String url = URLConfig.getServer() + "/index.php/mobile/account/setBindship";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		NewJsonUtil jsonUtil = new NewJsonUtil(mContext);
		JSONObject body = new JSONObject();
        try {
            body.put("requesterUserjid", user_jid);
            body.put("receiverUserjid", receiver);
            body.put("action", positive);
            if(birthday != null && birthday.length() > 0)body.put("birthday", birthday);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

		String data = jsonUtil.generateRequest("updatePeerBindship",
				"asd",
				"s",
				sessionId, "sign", body);
		params.add(new BasicNameValuePair("data", data));
		ResponseJson json = null;
		try {
			HttpUtilities httpUtilities = new HttpUtilities(mContext);
			String result = httpUtilities.getResultUsePost(params, url);
			json = jsonUtil.parseResponseBody2Object(result);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

}
