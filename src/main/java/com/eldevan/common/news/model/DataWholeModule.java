/*
 * Aggregate of public fields; the three nested lists start empty, so callers can add to them at
 * once, while model and mWebViewUrl start null and both flags start false.
 */
package com.eldevan.common.news.model;

import java.util.ArrayList;
import java.util.List;

public class DataWholeModule {
    public NewsModel model;
    public boolean isFrist;
    /**
     * 热门搜索
     */
    public List<List<String>> keywordsList = new ArrayList<>();
    public boolean isHasWeather;

    /**
     * 按钮
     */
    public List<List<BtnModel>> btnModelList = new ArrayList<>();

    /**
     * Slide
     */
    public List<List<SlideDataModel>> SlideModelList = new ArrayList<>();

    public String mWebViewUrl;
}
