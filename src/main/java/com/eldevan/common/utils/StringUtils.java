/*
 * Serializes a list of article models into a JSON array string by hand, one object per article,
 * with every value written as a quoted JSON string through stringToHash.
 */
package com.eldevan.common.utils;

import com.eldevan.common.model.ArticleModel;
import com.eldevan.common.model.BaseModel;

import java.util.List;
import java.util.Map;

public class StringUtils {
	
	/**
	 * Each element must be an ArticleModel or the cast throws. Any exception, including one from
	 * stringToHash on a null field value, is caught, and the method then returns null rather than
	 * partial output. Fields are written in a fixed order, each followed by a comma except title,
	 * which closes the object.
	 */
	public static String articleListToJson(List<BaseModel> models){
		String json = null;
		try {
			StringBuffer sb = new StringBuffer("[");
			for(BaseModel base : models){
				ArticleModel model = (ArticleModel)base;
				sb.append("{");
				sb.append(stringToHash("articleDesc", model.getArticleDesc()) + ",");
				sb.append(stringToHash("articleIcon", model.getArticleIcon()) + ",");
				sb.append(stringToHash("articleLogo", model.getArticleLogo()) + ",");
				sb.append(stringToHash("attentionCount", model.getAttentionCount()) + ",");
				sb.append(stringToHash("author", model.getAuthor()) + ",");
				sb.append(stringToHash("backColor", model.getBackColor()) + ",");
				sb.append(stringToHash("bizAccountId", model.getBizAccountId()) + ",");
				sb.append(stringToHash("channelDesc", model.getChannelDesc()) + ",");
				sb.append(stringToHash("channelIcon", model.getChannelIcon()) + ",");
				sb.append(stringToHash("channelId", model.getChannelId()) + ",");
				sb.append(stringToHash("choose", model.getChoose()) + ",");
				sb.append(stringToHash("createDate", model.getCreateDate()) + ",");
				sb.append(stringToHash("favorites", model.getFavorites()) + ",");
				sb.append(stringToHash("id", model.getId()) + ",");
				sb.append(stringToHash("isRecommend", model.getIsRecommend()) + ",");
				sb.append(stringToHash("isvalidate", model.getIsvalidate()) + ",");
				sb.append(stringToHash("link", model.getLink()) + ",");
				sb.append(stringToHash("mp3", model.getMp3()) + ",");
				sb.append(stringToHash("name", model.getName()) + ",");
				sb.append(stringToHash("priority", model.getPriority()) + ",");
				// These values go through string concatenation first so they fit stringToHash's
				// String parameter, and they too come out quoted.
				sb.append(stringToHash("readCount", model.getReadCount()+"") + ",");
				sb.append(stringToHash("isHot", model.getIsHot()+"") + ",");
				sb.append(stringToHash("isShowTag", model.getIsShowTag()+"") + ",");
				sb.append(stringToHash("isGeneralize", model.getIsGeneralize()+"") + ",");
				sb.append(stringToHash("isTop", model.getIsTop()+"") + ",");
				sb.append(stringToHash("title", model.getTitle()));
				sb.append("},");
			}
			
			// drop the trailing comma, if any element was written
			json = (sb.length() > 1 ? sb.substring(0, sb.length()-1) : sb.toString()) + "]";
		} catch (Exception e) {
		}

		return json;
	}
	
	public static String channelListToJson(Map<String, BaseModel> models){
		String json = null;
		return json;
	}
	
	/**
	 * Produces one key/value pair. Only double quotes in the value are escaped, the key is
	 * inserted as is, and a null value throws. For k title and v a"b the result is "title":"a\"b".
	 */
	public static String stringToHash(String k,String v){
		return "\"" + k + "\":\"" + v.replace("\"", "\\\"") + "\"";
	}
}
