/*
 * Holds one bound contact as a serializable record: identity, bind type, star flag, relationship,
 * gender, unread count and two birthday strings. Callers read most fields directly. The methods
 * derive values from those fields. getUserJid and getDisplayName choose which identity field to
 * show. getBirthdayMillis parses whichever birthday string is present and caches the result in
 * mMillis, and getFormatBirthday relies on that cache, so it calls getBirthdayMillis before
 * reading mMillis. The static helpers turn a millisecond value or a yyyyMMdd string into localized
 * solar and lunar text.
 */
package com.eldevan.common.account;

import android.content.Context;

import com.eldevan.common.R;
import com.eldevan.common.utils.CalendarLunar;

import java.io.Serializable;
import java.util.Calendar;

public class BindshipModel implements Serializable{
    /**
     * A fixed serialVersionUID keeps previously serialized instances readable as long as the field
     * layout stays compatible.
     */
    private static final long serialVersionUID = 1198017577129549289L;
    public static final int BINDTYPE_WEXIN = 1;  
    public static final int BINDTYPE_RUYIUSER = 2; 
    public int _id;
	@Deprecated
	public int bindUserJidOrWexinId = -1;
	public int iconResLocal = -1;
	public String iconDownUrl;
	public long serverId;
	/**
	 * 0还未绑定，1已经绑定
	 */
	public int bindStatus;
	public String latestMsgDate;
	public String latestMsgContent;
	public String userJid;
	public String birthday;
	/**
	 * 云端可以修改的联系人生日时间；
	 */
	public String mark_birthday;
	public String peer_nickname;
	public String remark;
	public String mobile;
	public boolean isChoice = false;
	public int isRecentNewFriend=0;
	/**
	 * 对应记录一个人的名字的英文简写
	 */
	public String name_srtLetters;
	/**
	 * Only STARRED counts as starred in getIsStarred. setStarTag accepts any int, and any value
	 * other than 1 reads as not starred.
	 */
	private int starTag = 0;
	/**
	 * 对应绑定的那条记录的星星标记是否选中
	 */
	public static final int STARRED = 1;
	public static final int UN_STARRED = 0;
	public int unreadMsgCount = 0;
	public String binddate;
	/**
	 * <br/>ruyi 好友
	 * <br/>wexin 微信好友
	 */
	public int type = 0;
	/**
	 * 对应binding表里面的BIND_TYPE字段
	 * <br/>1微信好友，2如意好友
	 */
	public int bindType = BINDTYPE_RUYIUSER;
	/**
	 * 对应binding表里面的POSITIVENESS字段
	 */
	public int positive = 0;
	public int action;
	/**
	 * 对应binding表里面的LATEST_MSG_SEND_STATUS字段
	 */
	public int latestMsgSendStatus;
	/**
	 * The default of 1 equals RELATIONSHIP_FRIEND.
	 */
	private int relationShip = 1;
	/**
	 * 0不是官方好友
	 * <br/>1是官方好友
	 */
	public int isFriend = 1;
	/**
	 * 对应binding表里面字段BIND_IMEI
	 */
	private String imei;
	public static final int ACTION_POSITIVE = 1;
	public static final int ACTION_NEGATIVE = 2;
	public static final int BINDED = 1;
	public static final int UN_BINDED = 0;
	/**
	 * Cache written by getBirthdayMillis. It stays 0 until that method finds a usable birthday
	 * string.
	 */
	private long mMillis = 0;
	// 是否同意添加好友
	public static final int BINDSTATUS_AGREE = 1;
	public static final int BINDSTATUS_DISAGREE = 0;

	public int getStarTag() {
		return starTag;
	}

	public void setStarTag(int starTag) {
		this.starTag = starTag;
	}

	public boolean getIsStarred() {
		return starTag == STARRED;
	}

	public void removeStar() {
		starTag = UN_STARRED;
	}

	public void addStar() {
		starTag = STARRED;
	}

	/**
	 * A BINDTYPE_RUYIUSER contact is identified by userJid, and every other bind type by the
	 * deprecated numeric field.
	 */
	public String getUserJid() {
		if (bindType == BINDTYPE_RUYIUSER) {
			return userJid;
		} else {
			return String.valueOf(bindUserJidOrWexinId);
		}
	}

	/**
	 * Falls back in order: non-empty remark, then non-empty peer_nickname, then userJid, which may
	 * itself be null.
	 */
	public String getDisplayName() {
		if (remark != null && remark.length() > 0) {
			return remark;
		}
		if (peer_nickname != null && peer_nickname.length() > 0) {
			return peer_nickname;
		}
		return userJid;
	}
	public void setImei(String imei) {
		this.imei = imei;
	}

	/**
	 * Returns "" in place of null, so callers can concatenate or compare without a null check.
	 */
	public String getImei() {
		return imei != null ? imei : "";
	}

	public int getRelationShip() {
		return relationShip;
	}

	public void setRelationShip(int relationShip) {
		this.relationShip = relationShip;
	}
	public static final int RELATIONSHIP_FRIEND = 1;
	public static final int RELATIONSHIP_FAMILY = 2;
	public static final int RELATIONSHIP_SCHOOL = 3;
	public static final int RELATIONSHIP_COLLEAGUE = 4;
	/**
	 * GENDER_WOMAN   0  女
	 * GENDER_MAN     1  男
	 * GENDER_DEFAULT -1 默认（或者不显示）
	 */
	public static final int GENDER_WOMAN = 0;
	public static final int GENDER_MAN   = 1;
	public static final int GENDER_DEFAULT = -1;
	public int gender = GENDER_DEFAULT;
	
	/**
	 * getBirthdayMillis returns -1 when neither birthday string is usable, giving "". Otherwise it
	 * refreshes mMillis, and only the solar half of the pair is returned.
	 */
	public String getFormatBirthday(Context cxt) {
		if (getBirthdayMillis() <= 0) {
			return "";
		}
		String[] birthdays = getSolarAndLunarBirthday(cxt, mMillis);
		return birthdays[0];
	}
	
	/**
	 * Reads the date in the device's default time zone. For example, noon on 5 March 1990 gives
	 * year 1990, month 3 and day 5, and the solar text gets "03" and "05". CalendarLunar is given
	 * the zero-based month again (2), matching Calendar's convention. Index 0 is the solar string
	 * and index 1 the lunar string.
	 */
	public static String[] getSolarAndLunarBirthday(Context cxt, long millis) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(millis);
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH) + 1;
		int day = cal.get(Calendar.DAY_OF_MONTH);
		String[] birthdays = new String[2];
		birthdays[0] = cxt.getString(R.string.solar_user_birthday,
					year,  month>9?month:"0"+month, day>9?day:"0"+day);
		CalendarLunar calConvert = CalendarLunar.getInstance(cxt);
		calConvert.setDateInfo(year, month - 1, day);
		birthdays[1] = cxt.getString(R.string.lunar_user_birthday,
				calConvert.getLunarDate()[0], calConvert.getLunarMonthString(),
				calConvert.getLunarDayString());
		return birthdays;
	}
	
	/**
	 * Prefers birthday over mark_birthday, and treats empty strings and the literal text "null" as
	 * absent. The chosen string must start with yyyyMMdd digits: "19900305" becomes 1990-03-05
	 * 12:00:00. A shorter string throws StringIndexOutOfBoundsException, and non-digits throw
	 * NumberFormatException.
	 */
	public long getBirthdayMillis(){
		String strBirthday = "";
		if(birthday != null && birthday.length() > 0 && !birthday.equals("null")){
			strBirthday = birthday;
		}else if (mark_birthday != null && mark_birthday.length() > 0 && !mark_birthday.equals("null")){
			strBirthday = mark_birthday;
		}else{
			return -1;
		}
		int year = Integer.parseInt(strBirthday.substring(0, 4));
		int moth = Integer.parseInt(strBirthday.substring(4, 6));
		int day = Integer.parseInt(strBirthday.substring(6, 8));
		Calendar cal = Calendar.getInstance();
		cal.set(year, moth - 1, day, 12, 0, 0); // Calendar 的月份从0开始，所以这里减一
		mMillis = cal.getTimeInMillis();
		return mMillis;
	}
	
	/**
	 * Parses the same yyyyMMdd prefix and uses the last character as a flag: "19900305Y" yields
	 * the R.string.solar prefix plus the solar text, and any other final character yields the
	 * lunar text. An empty or short string throws.
	 */
	public static String getBirthdayFormat(Context cxt, String birthday){
		char[] tempCar = birthday.toCharArray();
		int year = Integer.parseInt(birthday.substring(0, 4));
		int moth = Integer.parseInt(birthday.substring(4, 6));
		int day = Integer.parseInt(birthday.substring(6, 8));
		Calendar cal = Calendar.getInstance();
		cal.set(year, moth - 1, day, 12, 0, 0);
		long millis = cal.getTimeInMillis();
		String[] birthdays = getSolarAndLunarBirthday(cxt, millis);
		if(String.valueOf(tempCar[tempCar.length - 1]).equals("Y")){
			return cxt.getString(R.string.solar) + birthdays[0];
		}
		return  cxt.getString(R.string.lunar) + birthdays[1];
	}
	
	/**
	 * True only when both strings are usable and differ. If either one is missing, the answer is
	 * false.
	 */
	public boolean isBirthdayDiffer() {
		if(birthday != null && birthday.length() > 0 && !birthday.equals("null")
				&& mark_birthday != null && mark_birthday.length() > 0 && !mark_birthday.equals("null")) {
			if (!birthday.equals(mark_birthday)) {
				return true;
			}
		}
		return false;
	}
}
