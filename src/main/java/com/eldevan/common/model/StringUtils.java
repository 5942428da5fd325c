/*
 * Turns lists or maps of article and channel models into JSON array text by hand. Each method
 * casts every element to one concrete model type, writes a fixed set of fields as "key":"value"
 * pairs through stringToHash, closes each object with a brace and a comma, and then trims the last
 * comma before adding the closing bracket. Values are always written as JSON strings, never as
 * numbers or null.
 */
package com.eldevan.common.model;

import java.util.List;
import java.util.Map;

public class StringUtils {

    /**
     * Every element must be an ArticleModel or the cast throws ClassCastException, and a null
     * field value throws NullPointerException inside stringToHash. readCount is turned into a
     * string by appending "", so it is quoted like every other field.
     */
    public static String articleListToJson(List<BaseModel> articles) {
        StringBuffer retStr = new StringBuffer("[");
        // Fields are written in the fixed order below, each followed by a comma except title,
        // which ends the object.
        for (int i=0;i<articles.size();i++) {
            ArticleModel iModel = (ArticleModel) articles.get(i);
            retStr.append("{")
                    .append(StringUtils.stringToHash("articleDesc", iModel.getArticleDesc()) + ",")
                    .append(StringUtils.stringToHash("articleIcon",iModel.getArticleIcon()) + ",")
                    .append(StringUtils.stringToHash("articleLogo", iModel.getArticleLogo()) + ",")
                    .append(StringUtils.stringToHash("attentionCount", iModel.getAttentionCount()) + ",")
                    .append(StringUtils.stringToHash("author", iModel.getAuthor()) + ",")
                    .append(StringUtils.stringToHash("backColor", iModel.getBackColor()) + ",")
                    .append(StringUtils.stringToHash("bizAccountId", iModel.getBizAccountId()) + ",")
                    .append(StringUtils.stringToHash("channelDesc", iModel.getChannelDesc()) + ",")
                    .append(StringUtils.stringToHash("channelIcon", iModel.getChannelIcon()) + ",")
                    .append(StringUtils.stringToHash("channelId", iModel.getChannelId()) + ",")
                    .append(StringUtils.stringToHash("choose", iModel.getChoose()) + ",")
                    .append(StringUtils.stringToHash("createDate", iModel.getCreateDate()) + ",")
                    .append(StringUtils.stringToHash("favorites", iModel.getFavorites()) + ",")
                    .append(StringUtils.stringToHash("id", iModel.getId()) + ",")
                    .append(StringUtils.stringToHash("isRecommend", iModel.getIsRecommend()) + ",")
                    .append(StringUtils.stringToHash("isvalidate", iModel.getIsvalidate()) + ",")
                    .append(StringUtils.stringToHash("link", iModel.getLink()) + ",")
                    .append(StringUtils.stringToHash("mp3", iModel.getMp3()) + ",")
                    .append(StringUtils.stringToHash("name", iModel.getName()) + ",")
                    .append(StringUtils.stringToHash("priority", iModel.getPriority()) + ",")
                    .append(StringUtils.stringToHash("readCount", iModel.getReadCount() + "") + ",")
                    .append(StringUtils.stringToHash("title", iModel.getTitle()))
                    .append("},");
        }
        // 去掉最后一个逗号
        if (retStr.charAt(retStr.length() - 1) == ',') {
            // For two articles the buffer ends in "}," and becomes [{...},{...}]; an empty list
            // leaves only "[" so nothing is removed and the result is [].
            retStr.deleteCharAt(retStr.length() - 1);
        }
        retStr.append("]");
        return retStr.toString();
    }

    /**
     * Same layout for channels; every element must be a ChannelModel, and the attentionCount key
     * is filled from getAttenticonCount.
     */
    public static String channelListToJson(List<BaseModel> articles) {
        StringBuffer retStr = new StringBuffer("[");
        for (int i=0;i<articles.size();i++) {
            ChannelModel iModel = (ChannelModel) articles.get(i);
            retStr.append("{")
                    .append(StringUtils.stringToHash("id", iModel.getId()) + ",")
                    .append(StringUtils.stringToHash("channelDesc", iModel.getChannelDesc()) + ",")
                    .append(StringUtils.stringToHash("name", iModel.getName()) + ",")
                    .append(StringUtils.stringToHash("channelIcon", iModel.getChannelIcon()) + ",")
                    .append(StringUtils.stringToHash("attentionCount", iModel.getAttenticonCount()) + ",")
                    .append(StringUtils.stringToHash("bizAccountId", iModel.getBizAccountId()) + ",")
                    .append(StringUtils.stringToHash("backColor", iModel.getBackColor()) + ",")
                    .append(StringUtils.stringToHash("isRecommend", iModel.getIsRecommend()) + ",")
                    .append(StringUtils.stringToHash("isThirdChannel", iModel.getIsThirdChannel()) + ",")
                    .append(StringUtils.stringToHash("priority", iModel.getPriority()) + ",")
                    .append(StringUtils.stringToHash("isvalid", iModel.getIsvalid()) + ",")
                    .append(StringUtils.stringToHash("accountDesc", iModel.getAccountDesc()))
                    .append("},");
        }
        // 去掉最后一个逗号
        if (retStr.charAt(retStr.length() - 1) == ',') {
            retStr.deleteCharAt(retStr.length() - 1);
        }
        retStr.append("]");
        return retStr.toString();
    }

    /**
     * Writes only the map values, in the map's own key iteration order; the keys themselves do not
     * appear in the JSON.
     */
    public static String channelListToJson(Map<String, BaseModel> articles) {
        StringBuffer retStr = new StringBuffer("[");
        for (String iKey : articles.keySet()) {
            ChannelModel iModel = (ChannelModel) articles.get(iKey);
            retStr.append("{")
                    .append(StringUtils.stringToHash("id", iModel.getId()) + ",")
                    .append(StringUtils.stringToHash("channelDesc", iModel.getChannelDesc()) + ",")
                    .append(StringUtils.stringToHash("name", iModel.getName()) + ",")
                    .append(StringUtils.stringToHash("channelIcon", iModel.getChannelIcon()) + ",")
                    .append(StringUtils.stringToHash("attentionCount", iModel.getAttenticonCount()) + ",")
                    .append(StringUtils.stringToHash("bizAccountId", iModel.getBizAccountId()) + ",")
                    .append(StringUtils.stringToHash("backColor", iModel.getBackColor()) + ",")
                    .append(StringUtils.stringToHash("isRecommend", iModel.getIsRecommend()) + ",")
                    .append(StringUtils.stringToHash("isThirdChannel", iModel.getIsThirdChannel()) + ",")
                    .append(StringUtils.stringToHash("priority", iModel.getPriority()) + ",")
                    .append(StringUtils.stringToHash("isvalid", iModel.getIsvalid()) + ",")
                    .append(StringUtils.stringToHash("accountDesc", iModel.getAccountDesc()))
                    .append("},");
        }
        // 去掉最后一个逗号
        if (retStr.charAt(retStr.length() - 1) == ',') {
            // An empty map leaves only "[" in the buffer, so nothing is trimmed and the result is
            // [].
            retStr.deleteCharAt(retStr.length() - 1);
        }
        retStr.append("]");
        return retStr.toString();
    }

    /**
     * Builds one "key":"value" pair. Backslashes are doubled before quotes are escaped, so the
     * backslash added in front of a quote is not doubled again: the value a"b\c is written as
     * a\"b\\c. Only these two characters are escaped, and the key is written as given.
     */
    public static String stringToHash(String key,String value) {
        return new StringBuffer()
                .append("\"")
                .append(key)
                .append("\":\"")
                .append(value.replace("\\", "\\\\").replace("\"", "\\\""))
                .append("\"").toString();
    }
}
