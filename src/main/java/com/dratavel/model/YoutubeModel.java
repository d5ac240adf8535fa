package com.dratavel.model;

import java.util.List;

/**
 * One row of the live screen: a video category and its videos.
 */
public class YoutubeModel {

    private String title;
    private List<YoutubeSubModel> youtubeSubModelArrayList;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<YoutubeSubModel> getYoutubeSubModelArrayList() {
        return youtubeSubModelArrayList;
    }

    public void setYoutubeSubModelArrayList(List<YoutubeSubModel> youtubeSubModelArrayList) {
        this.youtubeSubModelArrayList = youtubeSubModelArrayList;
    }
}
