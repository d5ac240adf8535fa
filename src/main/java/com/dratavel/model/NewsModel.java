/*
 * Mutable holder for a name, a list of VideoModel items, an int image value and a visibility key
 * string, read and written through plain getters and setters.
 */
package com.dratavel.model;

import java.util.ArrayList;

public class NewsModel {


    private String name;
    /**
     * Starts as an empty list; the getter returns this same list, so changes made by callers alter
     * this model.
     */
    private ArrayList<VideoModel> videoModelArrayList = new ArrayList<>();
    /**
     * An int that reads as 0 until set.
     */
    private int imageModel;
    private String keyVisible;


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<VideoModel> getVideoModelArrayList() {
        return videoModelArrayList;
    }

    public void setVideoModelArrayList(ArrayList<VideoModel> videoModelArrayList) {
        this.videoModelArrayList = videoModelArrayList;
    }

    public String getKeyVisible() {
        return keyVisible;
    }

    public void setKeyVisible(String keyVisible) {
        this.keyVisible = keyVisible;
    }

    public int getImageModel() {
        return imageModel;
    }

    public void setImageModel(int imageModel) {
        this.imageModel = imageModel;
    }
}
