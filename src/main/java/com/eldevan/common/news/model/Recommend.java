/*
 * Response body that groups six typed lists: buttons, weather, search, slides, news and web links.
 * Each getter returns the stored list itself rather than a copy, and each setter replaces the
 * reference. Every list is null until it is set, so callers must check for null before iterating.
 */
package com.eldevan.common.news.model;

import java.util.ArrayList;

public class Recommend {
    private ArrayList<BtnModel> btn;
    private ArrayList<WeatherModel> weather;
    private ArrayList<SearchModel> search;
    private ArrayList<SlideDataModel> slider;
    private ArrayList<NewsModel> news;
    private ArrayList<WebModel> webs;

    public ArrayList<BtnModel> getBtn() {
        return btn;
    }

    public void setBtn(ArrayList<BtnModel> btn) {
        this.btn = btn;
    }

    public ArrayList<WeatherModel> getWeather() {
        return weather;
    }

    public void setWeather(ArrayList<WeatherModel> weather) {
        this.weather = weather;
    }

    public ArrayList<SearchModel> getSearch() {
        return search;
    }

    public void setSearch(ArrayList<SearchModel> search) {
        this.search = search;
    }

    /**
     * Holds SlideDataModel entries, the type that SlideBannerView displays.
     */
    public ArrayList<SlideDataModel> getSlider() {
        return slider;
    }

    public void setSlider(ArrayList<SlideDataModel> slider) {
        this.slider = slider;
    }

    public ArrayList<NewsModel> getNews() {
        return news;
    }

    public void setNews(ArrayList<NewsModel> news) {
        this.news = news;
    }

    public ArrayList<WebModel> getWebs() {
        return webs;
    }

    public void setWebs(ArrayList<WebModel> web) {
        this.webs = web;
    }
}
