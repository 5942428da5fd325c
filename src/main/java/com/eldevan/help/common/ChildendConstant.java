/*
 * Holds the app's server endpoint strings and storage path strings as static fields, which other
 * code reads to build requests and cache locations. There are two kinds of endpoint. Bare relative
 * paths, such as the LELE_ and SMS_REG_ fields, must be joined to a base address by the caller.
 * Full addresses are built by joining GIFT_ROOT_URL with GIFT_MODE or GIFT_ADMIN and then a
 * controller/action path. Every derived value is computed once, during class initialization and in
 * textual order, so reassigning a non-final base field later does not update fields already built
 * from it.
 */
package com.eldevan.help.common;

import android.os.Environment;

import com.eldevan.common.constants.URLConfig;

import java.io.File;

public class ChildendConstant {

	/**
	 * Final and relative, and it starts with a slash; the category id is appended directly after
	 * catid=.
	 */
	public static final String APP_CAT_ICON = "/index.php/Mobile/Apk/getFiretIcon?catid=";
	
	/**
	 * Relative paths with no host and no leading slash, so the caller supplies the base and any
	 * separator; the first segment is Mobile in some groups and mobile in others, kept as written.
	 */
	public static String LELE_CATEGORY = "Mobile/Shop/getCategory";
	/**
	 * Ends in catid=, so a category id must be appended to complete the query.
	 */
	public static String LELE_COMMODITY = "Mobile/Shop/getShops?catid=";
	public static String LELE_AD_PHONE = "Mobile/Shop/getShopAdvertisment";
	public static String LELE_ADD_COLLECT = "Mobile/Shop/setProductCollection";
	public static String LELE_GET_COLLECT = "Mobile/Shop/getCollectproudct";
	public static String LELE_DELETE_COLLECT = "Mobile/Shop/delCollection";
	
	/**
	 * Full addresses used as they stand, not joined to GIFT_ROOT_URL or any other base field here.
	 */
	public static String TAOBAO_URL_KUAIDI = "http://www.portal-b.example/phone_2.html?name=express";
	public static String TAOBAO_URL_DAIGOU = "http://www.portal-b.example/phone_2.html?name=phone";
	public static String TAOBAO_URL_GOUMAI = "http://shop.portal-b.example";
	public static String TAOBAO_URL_AFT_SALE = "http://amos.alicdn.com/msg.aw?v=2&uid=shop-example&site=cnalichn&s=10&charset=UTF-8";
	
	public static String LELE_DELETE_GROUP = "mobile/GroupChat/dropGroup";
	public static String LELE_SET_GROUP_INFO = "mobile/GroupChat/setGroupInfo";
	public static String LELE_SEARCH_GROUP_BYNAME = "mobile/GroupChat/searchGroupByName";
	public static String LELE_SEARCH_GROUP_BYID = "mobile/GroupChat/getGroupByGroupId";
	public static String LELE_SEARCH_GROUP_BYTAGID = "mobile/GroupChat/searchGroup";
	public static String LELE_ADD_REMIND = "Mobile/Remind/addRemind";
	public static String LELE_UPDATE_REMIND = "Mobile/Remind/updateRemind";
	public static String LELE_DELETE_REMIND = "Mobile/Remind/delRemind";
	public static String LELE_GET_ONE_REMIND = "Mobile/Remind/getRemind";
	public static String LELE_GET_ALL_REMIND = "Mobile/Remind/getRemindList";
	public static String LELE_ADD_GROUP_MEMBER = "mobile/GroupChat/qinjia_addGroupMember";
	
	/**
	 * Base for most GIFT_, MALL_ and PAY_ fields. It ends with a slash, so GIFT_MODE and
	 * GIFT_ADMIN are appended without one; for example, GIFT_GET_GIFT becomes GIFT_ROOT_URL +
	 * "index.php/Mobile/" + "Gift/getGiftsByTags". It is non-final, but the fields below keep the
	 * value captured at class initialization.
	 */
	public static String GIFT_ROOT_URL = "http://backstage.portal-a.example/";
	/**
	 * Must stay below GIFT_ROOT_URL, because Java rejects a static initializer that reads a static
	 * field by simple name before that field's declaration.
	 */
	public static String GIFT_PICTURE_URL = GIFT_ROOT_URL + "Public/Uploads/";
	public static String GIFT_MODE = "index.php/Mobile/";
	public static String GIFT_ADMIN = "index.php/Admin/";
	/**
	 * Written out in full rather than derived, so it holds the same text as GIFT_PICTURE_URL but
	 * does not follow a later change to GIFT_ROOT_URL; getGiftPictureUrl reads this field.
	 */
	public static String GIFT_PICTURE_PATH = "http://backstage.portal-a.example/Public/Uploads/";
	/**
	 * Prefix used by getMallPictureUrl, on a different host from GIFT_ROOT_URL.
	 */
	public static String GIFT_MALL_PICTURE_PATH = "http://www.portal-c.example/";
	public static String GIFT_GET_STRATEGIES = GIFT_ROOT_URL + GIFT_MODE + "Strategy/getStrategiesByTags";
	public static String GIFT_GET_GIFT = GIFT_ROOT_URL + GIFT_MODE + "Gift/getGiftsByTags";
	public static String GIFT_GET_STRATEGIE_DETAILS = GIFT_ROOT_URL + GIFT_MODE + "Strategy/getGiftsByStrategy";
	public static String GIFT_GET_ONE_GIFT_INFO = GIFT_ROOT_URL + GIFT_MODE + "Gift/getGift";
	public static String GIFT_GET_ONE_STRATEGY_INFO = GIFT_ROOT_URL + GIFT_MODE + "Strategy/getStrategy";
	
	public static String GIFT_GIFT_SET_FAVORITE= GIFT_ROOT_URL + GIFT_MODE + "Gift/setFavorite";
	public static String GIFT_GIFT_GET_FAVORITE_INFO = GIFT_ROOT_URL + GIFT_MODE + "Gift/getFavoriteInfo";
	
	public static String GIFT_STRATEGY_SET_FAVORITE = GIFT_ROOT_URL + GIFT_MODE + "Strategy/setFavorite";
	/**
	 * Ends in ?sid=, so the strategy id is appended. The same open-query pattern is used by
	 * GIFT_PICTURE_TEXT_DESCRIPTION (gid=), MALL_PICTURE_TEXT_DESCRIPTION (gid=),
	 * GIFT_GET_TAGDETAIL (tid=) and GIFT_GET_GIFT_SHARE_DETAIL_URL (gid=).
	 */
	public static String GIFT_STRATEGY_SHARE_COUNT = GIFT_ROOT_URL + GIFT_MODE + "Strategy/shareCount" +"?sid=";
	public static String GIFT_STRATEGY_GET_FAVORITE_INFO = GIFT_ROOT_URL + GIFT_MODE + "Strategy/getFavoriteInfo";
	
	public static String GIFT_GIFT_WRITE_COMMENT = GIFT_ROOT_URL + GIFT_MODE + "Gift/comment";
	public static String GIFT_STRATEGY_WRITE_COMMENT = GIFT_ROOT_URL + GIFT_MODE + "Strategy/comment";
	
	public static String GIFT_GET_GIFT_COMMENTS = GIFT_ROOT_URL + GIFT_MODE + "Gift/getComments";
	public static String GIFT_GET_STRATEFY_COMMENTS= GIFT_ROOT_URL + GIFT_MODE + "Strategy/getComments";
	
	public static String GIFT_SEARCH_PROPERTY_BY_PROPERTY = GIFT_ROOT_URL + GIFT_MODE + "Tag/getChildTags";	
	
	public static String GIFT_GET_TYPE_TAGS = GIFT_ROOT_URL + GIFT_MODE + "Tag/getTypeTags";
	public static String GIFT_GET_LIKE = GIFT_ROOT_URL + GIFT_MODE + "Tag/getCrowdTags";
	public static String GIFT_GET_FIRST_CUSTOM = GIFT_ROOT_URL + GIFT_MODE + "Tag/getParentTags";
	/**
	 * Full literals on the same host as GIFT_ROOT_URL but not derived from it, so they do not
	 * follow a change to that field.
	 */
	public static String GIFT_GET_CHILD_MAIN_AD = "http://backstage.portal-a.example/index.php/Mobile/Tag/getNewChildAdvertise";
	public static String GIFT_GET_OLD_MAIN_AD = "http://backstage.portal-a.example/index.php/Mobile/Tag/getNewOlderAdvertise";
	public static String GIFT_GET_OCCASIONS = GIFT_ROOT_URL + GIFT_MODE + "/Tag/getOccationTags";
	public static String GIFT_GET_INTEREST = GIFT_ROOT_URL + GIFT_MODE + "/Tag/getInterestTags";
	/**
	 * The order endpoints go through GIFT_ADMIN rather than GIFT_MODE.
	 */
	public static String GIFT_GET_ADDMYORDER = GIFT_ROOT_URL + GIFT_ADMIN + "/Order/addOrder";
	public static String GIFT_UPDATE_ORDER = GIFT_ROOT_URL + GIFT_ADMIN + "/Order/updateOrder";
	public static String GIFT_GET_ORDER = GIFT_ROOT_URL + GIFT_ADMIN + "/Order/getOrdersList";
	public static String GIFT_PICTURE_TEXT_DESCRIPTION = GIFT_ROOT_URL + GIFT_MODE + "Gift/giftDetail?gid=";
	public static String MALL_PICTURE_TEXT_DESCRIPTION = GIFT_ROOT_URL + GIFT_ADMIN + "Mall/goodsDetail?gid=";
	public static String GIFT_GET_GIFT_EDITOR_INFO = GIFT_ROOT_URL + GIFT_MODE + "Gift/getEditorInfo";
	public static String GIFT_GET_STRATEGY_EDITOR_INFO = GIFT_ROOT_URL + GIFT_MODE + "Strategy/getEditorInfo";
	public static String GIFT_POST_ALL_SIGN_IN = GIFT_ROOT_URL + GIFT_MODE + "Score/getScoreInfo";
	public static String GIFT_POST_ONE_SING_IN = GIFT_ROOT_URL + GIFT_MODE + "Score/signIn";
	public static String GIFT_POST_ONE_LABELS = GIFT_ROOT_URL + GIFT_MODE + "Tag/searchColumnOne";
	public static String GIFT_POST_TWO_LABELS = GIFT_ROOT_URL + GIFT_MODE + "Tag/searchColumnTwo";
	public static String GIFT_SYNCHRONIZE_CONTACTS = GIFT_ROOT_URL + GIFT_MODE + "BirthCloud/numberDatasSave";
	public static String GIFT_GET_INPUT_PROPERTY = GIFT_ROOT_URL + GIFT_MODE + "Gift/searchTag";
	public static String GIFT_GET_STRATEGIES_BY_TAGNAME = GIFT_ROOT_URL + GIFT_MODE + "Strategy/getStrategiesByTagName";
	public static String GIFT_GET_GIFT_2 = GIFT_ROOT_URL + GIFT_MODE + "Gift/getGiftsByTagName";
	public static String GIFT_GET_GIFT_FROM_LIKE = GIFT_ROOT_URL + GIFT_MODE + "Tag/getFavoriteTags";
	public static String GIFT_GET_TAGDETAIL = GIFT_ROOT_URL + GIFT_MODE + "Tag/tagDetail?tid=";
	
	public static String	GIFT_SCRATCH_ALL_GOODS = GIFT_ROOT_URL + GIFT_MODE + "Score/getAwards";
	public static String  GIFT_SCRATCH_CLICK = GIFT_ROOT_URL + GIFT_MODE + "Score/scratchAwards";
	public static String GIFT_SCRATCH_WINNING_RECORD = GIFT_ROOT_URL + GIFT_MODE + "Score/userAwardList";
	public static String GIFT_SCRATCH_WINNING_MSG = GIFT_ROOT_URL + GIFT_MODE + "Score/winningMsg";
	public static String GIFT_SCRATCH_WINNING_GOODS_DETAIL = GIFT_ROOT_URL + GIFT_MODE + "Score/awardDetail";
	/**
	 * Declared final, unlike its neighbours, so it cannot be reassigned at run time.
	 */
	public static final String GIFT_SCRACTH_GET_AWARD = GIFT_ROOT_URL + GIFT_MODE + "Score/makeOrder";
	public static String GIFT_ADD_ADDRESS = GIFT_ROOT_URL + GIFT_MODE + "Score/addDeliveryAddress";
	public static String GIFT_QUERY_ADDRESS = GIFT_ROOT_URL + GIFT_MODE + "Score/getDeliveryAddress";
	public static String GIFT_EDIT_ADDRESS = GIFT_ROOT_URL + GIFT_MODE + "Score/updateDeliveryAddress";
	public static String GIFT_DELETE_ADDRESS = GIFT_ROOT_URL + GIFT_MODE + "Score/deleteDeliveryAddress";
	public static String GIFT_QUERY_DELIVERY_INFO = GIFT_ROOT_URL + GIFT_MODE + "Score/checkOrder";
	public static String GIF_READ_NUMBER_STATISTICS = GIFT_ROOT_URL + GIFT_MODE + "Score/readDetail";
	
	/**
	 * Mall address-book endpoints under GIFT_ADMIN's Order controller, kept separate from the
	 * GIFT_ address endpoints above, which sit under GIFT_MODE's Score controller.
	 */
	public static String MALL_ADD_ADDRESS = GIFT_ROOT_URL + GIFT_ADMIN + "Order/addDeliveryAddress";
	public static String MALL_QUERY_ALL_ADDRESS = GIFT_ROOT_URL + GIFT_ADMIN + "Order/getAddress";
	public static String MALL_EDIT_ADDRESS = GIFT_ROOT_URL + GIFT_ADMIN + "Order/updateAddress";
	public static String MALL_DELETE_ADDRESS = GIFT_ROOT_URL + GIFT_ADMIN + "Order/deleteAddress";
	public static String MALL_GET_DEFAULT_ADDRESS = GIFT_ROOT_URL + GIFT_ADMIN + "Order/getDefaultAddress";
	public static String MALL_UPDATE_DEFAULT_ADDRESS_ByID = GIFT_ROOT_URL + GIFT_ADMIN + "Order/updateDefaultAddress";
	
	
	
	
	public static String GET_RED_ENVELOPE_RECORD_LIST = GIFT_ROOT_URL + GIFT_MODE + "Temp/getMyRedEnvelope";
	
	public static String GET_SHOPPING_CART_PRODUCT_LIST = GIFT_ROOT_URL + GIFT_MODE + "Temp/getShoppingCart";
	
	public static String GET_PRICE_ZONE_LIST = GIFT_ROOT_URL + GIFT_MODE + "Temp/getPriceZone";
	
	public static String GIFT_VIP_PRODUCT = GIFT_ROOT_URL +GIFT_MODE+"/Temp/getMembersArea";
	
	public static String GIFT_LIMIT_PRODUCT=GIFT_ROOT_URL + GIFT_ADMIN+"Mall/getTimedRob";
	
	public static String GIFT_DETAILS=GIFT_ROOT_URL + GIFT_ADMIN+"Mall/getGoodsCollection";
	
	public static String GIFT_MYCARDVOUCH=GIFT_ROOT_URL + GIFT_ADMIN+"RedEnvelope/getCoupons";

	public static String GIFT_MYGIFT=GIFT_ROOT_URL + GIFT_MODE+"Temp/getMyGift";

	public static String GIFT_MYORDER=GIFT_ROOT_URL + GIFT_MODE+"Temp/getMyIndent";
	
	public static String GIFT_ALL_THEAM = GIFT_ROOT_URL + GIFT_MODE + "Tag/getSpecialTags";
	
	/**
	 * Calls URLConfig.getServer() once, when this class is first initialized, and fixes the result
	 * into the string, so a later change in what getServer returns is not reflected here. A slash
	 * is inserted between the server value and GIFT_MODE.
	 */
	public static String GIFT_MYFOOTPRINT = URLConfig.getServer()+"/"+GIFT_MODE+"Account/getFriendTrace";
	
	public static String GIFT_DYNAMIC = URLConfig.getServer()+"/"+GIFT_MODE+"Account/getDynamicInfo";
	
	/**
	 * Full literal ending in strategyId=, so the strategy id is appended by the caller.
	 */
	public static String GIFT_GET_GIFT_STRATEGY_DETAIL = "http://www.portal-a.example/index.php/Home/Strategy/show?strategyId=";
	
	public static String GIFT_GET_GIFT_SHARE_DETAIL_URL = GIFT_ROOT_URL+GIFT_MODE + "Gift/share?gid=";
	
	/**
	 * Relative path that the caller joins to a base, like the LELE_ group above.
	 */
	public static String LELE_SET_ANSWER = "Mobile/Speach/setAnswer";
	
	
	public static String PICTURE_PATH = "picture/";
	
	/**
	 * Joins GIFT_PICTURE_PATH and the given name with no separator between them; for example,
	 * "a.jpg" yields GIFT_PICTURE_PATH + "a.jpg". Under Java string concatenation, a null argument
	 * appends the four letters null.
	 */
	public static String getGiftPictureUrl(String picture) {
		return GIFT_PICTURE_PATH + picture;
	}
	
	/**
	 * Uses the same concatenation as getGiftPictureUrl, but on GIFT_MALL_PICTURE_PATH.
	 */
	public static String getMallPictureUrl(String picture) {
		return GIFT_MALL_PICTURE_PATH + picture;
	}

	/**
	 * 当前app名称
	 */
	public static String RUYIUI = "LiWuBao";

	/**
	 * 缓存文件路径
	 */
	public static String CACHE = "cache";

	/**
	 * Evaluated once at class initialization from Environment.getExternalStorageDirectory(), so it
	 * reflects the storage root at that moment, and it ends with File.separator. It captures
	 * RUYIUI's value at that time, so later changes to RUYIUI do not move this path or the paths
	 * built from it.
	 */
	public static final String RUYIUI_PATH = Environment
			.getExternalStorageDirectory() + File.separator + RUYIUI
			+ File.separator;

	/**
	 * 应用在SDCARD上的目录
	 */
	public static final String LELE_PATH = RUYIUI_PATH + File.separator;
	/**
	 * 缓存文件扫描路径
	 */
	public static final String LELE_CATCH = LELE_PATH + CACHE + File.separator;

	/**
	 * 传人大图路径,如果sd卡存在,需要拼接在SD卡路径之后,如果不存在,则为android下路径
	 */
	public static final String LIWUBAO_CACHE_PATH = RUYIUI + File.separator
			+ CACHE;
	/**
	 * Uses the same storage root as RUYIUI_PATH but is built from LIWUBAO_CACHE_PATH. It therefore
	 * ends with the cache directory name and has no trailing separator, unlike LELE_CATCH, so a
	 * caller appending a file name must add one.
	 */
	public static final String SD_LIWUBAO_CACHE_PATH = Environment
			.getExternalStorageDirectory()
			+ File.separator
			+ LIWUBAO_CACHE_PATH;
	
	/**
	 * Relative paths, joined to a base by the caller like the LELE_ group.
	 */
	public static String SMS_REG_GET_CODE = "Mobile/Account/mobileBind";
	public static String SMS_REG_BIND_ACCOUNT = "Mobile/Account/verifyCodeBind";
	public static String SMS_REG_RESET_PWD = "Mobile/Account/verifyCodeRePwd";
	public static String SMS_REG_VERIFY_CODE = "Mobile/Account/verifyCodeReg";
	
	public static String GIFT_GIFT_REPORT_GIFT = GIFT_ROOT_URL + GIFT_MODE + "Gift/giftReport";
	
	/**查询是否可以看到宝宝足迹**/
	public static String FOOTPRINT_PERMISSION_STATUS = "http://tmarket.portal-b.example/index.php/Mobile/Account/checkPermissionStatus";
	/**查询宝宝的某个好友是否能看到该好友对应的足迹**/
	public static String FOOTPRINT_PERMISSION_FIREND_STATUS = "http://tmarket.portal-b.example/index.php/Mobile/Account/checkFirendAcceStatus";
	/**当点击某一个好友的一个按钮时调用，用来设置这个好友是否可以看到宝宝的该足迹**/
	public static String FOOTPRINT_PERMISSION_SET_FIREND_STATUS = "http://tmarket.portal-b.example/index.php/Mobile/Account/setFirendAcceStatus";
	
	/**
	 * Full address on its own host, whereas OLD_MAN_NEWS_LIST below is relative.
	 */
	public static String OLD_MAN_WEATHER="http://weather.portal-b.example/getWeatherInfo.php";
	public static String OLD_MAN_NEWS_LIST="Mobile/ReadCenter/getRecommendArticlesForLauncher";
	
	
	//创新周边
	public static String GIFT_NEWPRODUCT_CREATE=GIFT_ROOT_URL + GIFT_ADMIN+"Mall/getCreativeZoom";
	//优品高端
	public static String GIFT_NEWPRODUCT_HEIGHT=GIFT_ROOT_URL + GIFT_ADMIN+"Mall/getQualityGoods";
	//健康成长
	public static String GIFT_NEWPRODUCT_HEALTH=GIFT_ROOT_URL + GIFT_ADMIN+"Mall/getHealthy";
	//父母专属
	public static String GIFT_NEWPRODUCT_PARENT=GIFT_ROOT_URL + GIFT_ADMIN+"Mall/getParentsZoom";
	//购物车
	public static String GIFT_SHOP_CART=GIFT_ROOT_URL +"/"+ GIFT_ADMIN+"Order/getShopCart";
	//删除商品
	public static String DELETE_SHOP_CART=GIFT_ROOT_URL +"/"+ GIFT_ADMIN+"Order/deleteShopCart";
	//更新购物车记录
	public static String UPDATE_CART_RECORD=GIFT_UPDATE_ORDER ;
	//支付
	public static String PAY_GOOD = GIFT_ROOT_URL + GIFT_ADMIN + "/RedEnvelope/pay";
	
	/**
	 * The PAY_ endpoints sit under GIFT_ADMIN's RedEnvelope controller, and PAY_GOOD_GET_COUPONS
	 * names the same action as GIFT_MYCARDVOUCH.
	 */
	public static String PAY_GOOD_GET_DETAIL_INFO = GIFT_ROOT_URL + GIFT_ADMIN + "/RedEnvelope/getPayDetailInfo";
	
	public static String PAY_GOOD_GET_COUPONS = GIFT_ROOT_URL + GIFT_ADMIN + "/RedEnvelope/getCoupons";
	public static String PAY_GOOD_GET_WALLET_INFO = GIFT_ROOT_URL + GIFT_ADMIN + "/RedEnvelope/getWallet";
	
	public static String UPDATE_API = GIFT_ROOT_URL + GIFT_MODE + "Strategy/getUpdateInfo";
	
	
	/**获取openID以及token**/
	public static final String WEIXIN_GET_TOKEN = "https://api.weixin.qq.com/sns/oauth2/access_token";
	/**获取用户信息**/
	public static final String WEIXIN_USERINFO = "https://api.weixin.qq.com/sns/userinfo";
	
	/**验证access_token是否有效**/
	public static final String WEIXIN_CHECK_TOKEN_VALID = "https://api.weixin.qq.com/sns/auth";
	
	/**刷新access_token**/
	public static final String WEIXIN_REFRESH_TOKEN = "https://api.weixin.qq.com/sns/oauth2/refresh_token";
	
	/**微信Root**/
	public static final String WEIXIN_ROOT_URL = "https://api.weixin.qq.com";

	/**
	 * Holds a {0} placeholder that must be replaced with the uid before sending, and ends in
	 * fromApplyName= so that value is appended last.
	 */
	public static final String ASK_BIRTHDAY_URL = "http://www.portal-a.example/index.php/Mobile/Birthday/notifyFriend?uid={0}&fromApplyName=";
	
	/**
	 * A plain key string, not an address.
	 */
	public static final String EXTRAS_MSG_MODEL = "msgModel";
}
