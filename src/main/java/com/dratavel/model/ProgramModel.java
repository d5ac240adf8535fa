package com.dratavel.model;

import java.util.ArrayList;

/**
 * One programme category of the Programs tab with the posts shown in its row.
 */
public class ProgramModel {

    private String id;
    private String title;
    private String countItem;
    /**
     * Starts empty rather than null: the row adapter reads its size before the posts arrive.
     */
    private ArrayList<ProgramSubModel> pageModels = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCountItem(String countItem) {
        this.countItem = countItem;
    }

    public ArrayList<ProgramSubModel> getPageModels() {
        return pageModels;
    }

    public void setPageModels(ArrayList<ProgramSubModel> pageModels) {
        this.pageModels = pageModels;
    }
}
