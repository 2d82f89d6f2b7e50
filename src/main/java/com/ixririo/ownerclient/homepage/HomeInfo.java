/*
 * Mutable data holder: three string fields, each with a plain getter and setter and no checks, so
 * any field stays null until set.
 */
package com.ixririo.ownerclient.homepage;

/**
 * One row of the home info list shown by HomeInfoAdapter: a title, an explanation and an image URL.
 */
public class HomeInfo {

    private String title;
    private String explain;
    private String img_url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getExplain() {
        return explain;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }
}
