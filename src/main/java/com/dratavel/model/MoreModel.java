/*
 * Holds the title, relative date text and image url that DetailPageActivity fills for each post it
 * loads; the image is set later, when that post's media request answers.
 */
package com.dratavel.model;

/**
 * One next post listed under a detail page.
 */
public class MoreModel {

    private String title;
    private String date;
    private String image;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
