package com.eldevan.common.account;

/**
 * Holds the account state and the shared constants. Some type codes overlap in value with codes
 * from other groups, for example TYPE_BINDPHONE_OK and the forget-password codes lie in separate
 * ranges. Check a code's group before reusing it.
 */
public class AccountModel {
	public final static int TYPE_ACCOUNT_NEW = 10;  // 注册
	public final static int TYPE_ACCOUNT_LOGIN = 11; // 登陆
	public final static int TYPE_WEIXIN_BIND = 20;   // 微信绑定
	public final static int TYPE_WEIXIN_SELECT = 21;  // 连接微信列表
	public final static int TYPE_ACCOUNT_PHONE = 30; // 电话号码
    public final static int TYPE_REMOTE_SHAREAPP = 60; //该消息是游戏里面的分享邀请请求
	public final static int TYPE_BINDPHONE_OK = 50;  // 绑定手机成功
	public final static int TYPE_BINDPHONE_FAIL = 51;  //绑定失败
    public final static int TYPE_BINDPHONE_REFUSE = 52;  //拒绝绑定
    public final static int ACTION_SYSTEM_CALLBACK_FORGET_PWD = 50001; //回调事件，找回密码
	public final static int ACTION_SYSTEM_CALLBACK_BIND_PHONE = 50002; //回调事件，绑定手机
	public final static int TYPE_FORGET_PWD_OK = 40;  //找回密码成功
	public final static int TYPE_FORGET_PWD_FAIL = 41;  //找回密码失败

	public final static int ACTION_GOTYE_CHAT_USER = 6000;

	
	public final static String ACTION_BIND_PHONE = "action.bind.phone.result";
	public final static String EXTRA_TYPE = "type";
	public final static String EXTRA_MOBILE = "mobile";
	public final static int COMMON_MEMBER = 0;
	public final static int PLATINUM_MEMBER = 1;
	public final static int GOLD_MEMBER = 2;
	public final static int DIAMOND_MEMBER = 3;
	/**
	 * These are the spending thresholds setLevel compares against: 160 and up is platinum, 999 and
	 * up is gold, 1999 and up is diamond.
	 */
	public final static int PLATINUM_MEMBER_MONEY = 160;
	public final static int GOLD_MEMBER_MONEY = 999;
	public final static int DIAMOND_MEMBER_MONEY = 1999;

    public static final int MAX_GROUP_MEMBER_GENERAL = 50;
    public static final int MAX_GROUP_MEMBER_PLATINUM = 100;
    public static final int MAX_GROUP_MEMBER_GOLD = 500;
    public static final int MAX_GROUP_MEMBER_DIAMOND = 5000;

	public String user_jid;
	public String sessionId;
	public int icon = -1;
	public String mobile;
	public int user_type = -1;
	public String password;
	public String address;
	public String signature; //个性签名
	public String nickname;
	public String iconUrl;
	public String region; //地区
	public int gender;
	public String birthday;
	public float height;// 身高
	public float weight;// 体重
	public boolean mobileState; //电话号码状态， true ：正常使用， false：停用
	public long created; //创建时间
	public long updated; //最后一次登录时间
	public int expendamount; //累计充值金额
	public int memberShipLev = 0;	
	public int dou_amount; //豆豆
	public int unionIdState;//微信绑定状态，0：未绑定，1：绑定正常，2：解绑定
	public int care_jid; //是否关注的标志（查看朋友感兴趣时用）
	
	//自己客户端添加的字段
	private String imei="";
	//以下为第三方登录注册所需的数据
	public int age;
	public String idcard; //身份证号码
	public String email; //邮箱
	public String third_id; //第三方（微信，新浪等）openid
	public String third_key; //第三方（微信，新浪等）access_token
	
	public AccountModel() {

	}

	/**
	 * Pass -1 to use this account's own memberShipLev. Any level not listed, negatives other than
	 * -1 included, falls back to the general limit of 50. For example, lv 2 gives 500 and lv 7
	 * gives 50.
	 */
	public int getMaxAllowedGroupMember(int lv) {
		int m = 50;
		switch (lv != -1 ? lv : memberShipLev) {
			case AccountModel.DIAMOND_MEMBER:
				m = MAX_GROUP_MEMBER_DIAMOND;
			    break;
			case AccountModel.GOLD_MEMBER:
				m = MAX_GROUP_MEMBER_GOLD;
				break;
			case AccountModel.PLATINUM_MEMBER:
				m = MAX_GROUP_MEMBER_PLATINUM;
			    break;
			case AccountModel.COMMON_MEMBER:
				default:
					m = MAX_GROUP_MEMBER_GENERAL;
					break;
		}

		return m;
	}
	
	/**
	 * Requires more than 3 characters; a shorter stored password counts as having none.
	 */
	public boolean hasPassword() {		
		return password != null && password.length() > 3;
	}

	/**
	 * Falls back to user_jid when nickname is null or empty; the result can still be null if
	 * user_jid is null.
	 */
	public String getDisplayName(){
		return (nickname != null && nickname.length() > 0) ? nickname : user_jid;
	}

	/**
	 * Requires more than 3 characters, the same length rule as hasPassword.
	 */
	public boolean hasMobile() {
		return mobile != null && mobile.length() > 3;
	}

	/**
	 * Sets both expendamount and memberShipLev, then returns the level. Boundaries: 159 gives 0,
	 * 160 gives 1, 998 gives 1, 999 gives 2, 1999 and above give 3. Negative amounts give 0.
	 */
	public int setLevel(int expand) {
		int level = COMMON_MEMBER;

		if (expand >= PLATINUM_MEMBER_MONEY && expand < GOLD_MEMBER_MONEY) {
			level = PLATINUM_MEMBER;
		}else if (expand >= GOLD_MEMBER_MONEY && expand < DIAMOND_MEMBER_MONEY) {
			level = GOLD_MEMBER;
		}else if (expand >= DIAMOND_MEMBER_MONEY) {
			level = DIAMOND_MEMBER;
		}

		this.expendamount = expand;
		memberShipLev= level;
		return level;
	}

	public void setImei(String imei){
		this.imei=imei;
	}

	public String getImei(){
		return imei;
	}

	public int getCurrentMemberLv(){
		return memberShipLev;
	}

	/**
	 * Capped at DIAMOND_MEMBER: at level 3 or higher this returns 3, otherwise the level plus one.
	 */
	public int getNextMemberLv(){
		return memberShipLev >= DIAMOND_MEMBER ? DIAMOND_MEMBER : memberShipLev + 1;
	}
}
