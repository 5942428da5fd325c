/*
 * Holds the column-name strings for three tables: user accounts, consumption records and bound
 * family members. It also joins selected names into one comma-separated column list per table.
 * Every field is static and, apart from _ID, not final. The three lists are built once, when the
 * class is initialized, from the values the name fields have at that moment, so assigning a new
 * string to a name field later does not change any list.
 */
package com.eldevan.common.account;

/**
 * 账号表字段
 */
public final class AccountColumnDef {
    /*======================================user_table==========================================*/
    public final static String _ID = "_id";
    /**
     * 账号
     */
    public static String C_ACCOUNT_USERJID = "user_jid";
    /**
     * 密码
     */
    public static String C_ACCOUNT_PWD = "password";
    /**
     * 昵称
     */
    public static String C_ACCOUNT_NICKNAME = "nickname";
    /**
     * 头像
     */
    public static String C_ACCOUNT_USER_ICON = "icon";
    /**
     * 性别
     */
    public static String C_ACCOUNT_GENDER = "gender";
    /**
     * 签名
     */
    public static String C_ACCOUNT_SIGNATURE = "signature";
    /**
     * 关爱账号
     */
    public static String C_ACCOUNT_CAREJID = "care_jid";
    /**
     * 年龄
     */
    public static String C_ACCOUNT_AGE = "age";
    /**
     * 身高
     */
    public static String C_ACCOUNT_HEIGHT = "height";
    /**
     * 体重
     */
    public static String C_ACCOUNT_WEIGHT = "weight";
    /**
     * 出生日期
     */
    public static String C_ACCOUNT_BIRTH = "birthday";
    /**
     * 身份证
     */
    public static String C_ACCOUNT_IDCARD = "idcard";
    /**
     * 手机号
     */
    public static String C_ACCOUNT_MOBILE = "mobile";
    /**
     * 邮箱
     */
    public static String C_ACCOUNT_EMAIL = "email";
    /**
     * 地址
     */
    public static String C_ACCOUNT_ADDRESS = "address";
    /**
     * 二维码
     */
    public static String C_ACCOUNT_SCAN_CODE = "scan_code";
    /**
     * 所在地
     */
    public static String C_ACCOUNT_REGION = "region";
    /**
     * 注册日期
     */
    public static String C_ACCOUNT_CREATED = "created";
    /**
     * 修改日期
     */
    public static String C_ACCOUNT_UPDATE = "updated";
    /**
     * Stored under the same column text, imei, as C_FAMILY_PEER_IMEI. They name columns of
     * different tables, so renaming one does not require renaming the other, but a query that
     * joins the two tables would need them qualified.
     */
    public static String C_ACCOUNT_IMEI = "imei";
    // 最后一次登录的sessionid
    public static String C_ACCOUNT_SESSIONID = "sessionId";
    /**
     * Included in ACCOUNT_COLUMN right after the password column, not in the order the fields are
     * declared here.
     */
    public static String C_ACCOUNT_USER_TYPE = "user_type"; // 用户类型
    /**
     * Placed fourth in ACCOUNT_COLUMN, straight after nickname, even though it is declared further
     * down. Code that reads result columns by position has to follow the list order, not the
     * declaration order.
     */
    public static String C_ACCOUNT_DOU_AMOUNT = "dou_amount"; // 账户币
    /**
     * This column and the next close ACCOUNT_COLUMN. Unlike most names here, this one is stored in
     * mixed case rather than snake_case.
     */
    public static String C_ACCOUNT_MEMBERSHIPLEV = "memberShipLev"; // 会员类型
    public static String C_ACCOUNT_EXPENDAMOUNT = "expendamount"; // 积分

    /**
     * ACCOUNT_COLUMN does not include this column, so a query that uses that list as its
     * projection does not return it.
     */
    public static String C_ACCOUNT_ICON_URL = "iconUrl"; // wx 头像
    /**
     * ACCOUNT_COLUMN lists third_key before third_id, the reverse of the declaration order of
     * these two fields.
     */
    public static String C_ACCOUNT_THIRD_ID = "third_id";
    public static String C_ACCOUNT_THIRD_KEY = "third_key";
    /*=========================================消费记录表========================================*/

    /**
     * 消费id
     */
    public static String C_CONSUME_ID = "consume_id";
    /**
     * 消费者
     */
    public static String C_CONSUME_USERJID = "consume_ujid";
    /**
     * 消费类型
     */
    public static String C_CONSUME_TYPE = "consume_type";
    /**
     * 产品ID
     */
    public static String C_CONSUME_PRODUCT_ID = "consume_product_id";
    /**
     * 产品名称
     */
    public static String C_CONSUME_PRODUCT_NAME = "consume_product_name";
    /**
     * 产品消费日期
     */
    public static String C_CONSUME_TIME = "consume_time";
    /**
     * 产品消费总额
     */
    public static String C_CONSUME_PRODUCT_PRICE = "consume_money";

    /*=======================================家人表=============================================*/
    /**
     * ID
     */
    public static String C_FAMILY_ID = "server_id";
    /**
     * 亲属账号（用户UserJid）
     */
    public static String C_FAMILY_USERJID = "userjid";
    /**
     * weixinid
     */
    public static String C_FAMILY_WEIXINID = "weixinid";
    /**
     * 绑定日期
     */
    public static String C_FAMILY_BIND_DATE = "date";
    /**
     * 绑定状态(bindStatus:0代表绑定解除，1代表绑定中)
     */
    public static String C_FAMILY_BIND_STATUS = "bindStatus";
    /**
     * 绑定关系类型(bindType1代表绑定关系双方为守护关系，2代表绑定关系双方互相称为亲友，3代表绑定关系双方为亲友兼守护关系)
     */
    public static String C_FAMILY_BIND_TYPE = "bindType";
    /**
     * 对方头像
     */
    public static String C_FAMILY_PEER_ICON = "iconResLocal";
    /**
     * 好友昵称
     */
    public static String C_FAMILY_PEER_NAME = "peer_nickname";
    /**
     * 主被动关系类型(0代表被绑定者,1代表绑定者主动绑定，2代表被绑定者主动解除绑定，3代表绑定者主动解除绑定)
     */
    public static String C_FAMILY_POSITIVE_TYPE = "positive";
    /**
     * 关系
     */

    public static String C_FAMILY_RELATIONSHIP = "relation";
    /**
     * 备注名
     */
    public static String C_FAMILY_REMARK_NAME = "mark_name";
    /**
     * 好友手机号
     */
    public static String C_FAMILY_MOBILE = "mobile";
    /**
     * 星球组
     */
    public static String C_FAMILY_STARGROUP = "stargroup";
    /**
     * 出生日期
     */
    public static String C_FAMILY_BIRTHDAY = "birthday";

    /**
     * 手表imei码
     */
    public static String C_FAMILY_PEER_IMEI = "imei";
    /**
     * 性别
     */
    public static String C_FAMILY_GENDER = "gender";
    /**
     * 0代表通讯录好友，1代表搜索的陌生人
     */
    public static String C_FAMILY_IS_FRIEND = "is_friend";
    /**
     * 最新消息时间
     */
    public static String C_FAMILY_LAST_MSG_TIME = "last_msg_time";
    /**
     * 是否是新朋友
     */
    public static String C_FAMILY_IS_NEW = "is_new_friend";
    /**
     * 亲人备注生日
     */
    public static String C_FAMILY_REMARK_BIRTHDAY = "mark_birthday";
    /**
     * 扩展字段
     */
    public static String C_FAMILY_EXTENSION_1 = "extension_1";
    /**
     * FAMILY_COLUMN leaves out this column, extension_1 and mark_birthday. Rows read through that
     * list therefore do not carry these three values.
     */
    public static String C_FAMILY_EXTENSION_2 = "extension_2";

    /**
     * Java runs static initializers in the order they appear in the text. This concatenation works
     * only because it sits below every name field it reads; moved above them, each field would
     * still be null and add the text null instead of a column name. The result begins with
     * _id,server_id,userjid,weixinid,date,bindStatus and ends with is_new_friend,gender, with no
     * trailing comma. Gender is declared before is_friend, yet the list places it last. The
     * consume and account lists below follow the same rule: _ID first, names separated by single
     * commas, no spaces.
     */
    public static String FAMILY_COLUMN = _ID + ","
            + C_FAMILY_ID + "," + C_FAMILY_USERJID + "," + C_FAMILY_WEIXINID + ","
            + C_FAMILY_BIND_DATE + "," + C_FAMILY_BIND_STATUS + "," + C_FAMILY_BIND_TYPE + ","
            + C_FAMILY_PEER_ICON + "," + C_FAMILY_PEER_NAME + "," + C_FAMILY_POSITIVE_TYPE + ","
            + C_FAMILY_RELATIONSHIP + "," + C_FAMILY_REMARK_NAME + "," + C_FAMILY_MOBILE + ","
            + C_FAMILY_STARGROUP + "," + C_FAMILY_BIRTHDAY + "," + C_FAMILY_PEER_IMEI + ","
            + C_FAMILY_IS_FRIEND + ","
            + C_FAMILY_LAST_MSG_TIME + "," + C_FAMILY_IS_NEW + ","
            + C_FAMILY_GENDER;

    /*=========================================Consume=======================================*/
    public static String CONSUM_COLUMN = _ID + ","
            + C_CONSUME_ID + "," + C_CONSUME_USERJID + "," + C_CONSUME_TYPE + ","
            + C_CONSUME_PRODUCT_ID + "," + C_CONSUME_PRODUCT_NAME + ","
            + C_CONSUME_TIME + "," + C_CONSUME_PRODUCT_PRICE;

    /*=========================================User=======================================*/
    public static String ACCOUNT_COLUMN = _ID + ","
            + C_ACCOUNT_USERJID + "," + C_ACCOUNT_NICKNAME + "," + C_ACCOUNT_DOU_AMOUNT + ","
            + C_ACCOUNT_USER_ICON + "," + C_ACCOUNT_CAREJID + "," + C_ACCOUNT_GENDER + "," + C_ACCOUNT_SIGNATURE + ","
            + C_ACCOUNT_ADDRESS + "," + C_ACCOUNT_SCAN_CODE + "," + C_ACCOUNT_REGION + ","
            + C_ACCOUNT_AGE + "," + C_ACCOUNT_HEIGHT + "," + C_ACCOUNT_WEIGHT + "," + C_ACCOUNT_BIRTH + ","
            + C_ACCOUNT_IDCARD + "," + C_ACCOUNT_MOBILE + "," + C_ACCOUNT_EMAIL + ","
            + C_ACCOUNT_CREATED + "," + C_ACCOUNT_UPDATE + ","
            + C_ACCOUNT_PWD + "," + C_ACCOUNT_USER_TYPE + "," + C_ACCOUNT_THIRD_KEY + ","
            + C_ACCOUNT_THIRD_ID + "," + C_ACCOUNT_IMEI + ","
            + C_ACCOUNT_SESSIONID + "," + C_ACCOUNT_MEMBERSHIPLEV + "," + C_ACCOUNT_EXPENDAMOUNT;
}
