/*
 * Mutable data holder for one item, filled through setters and read through getters with no checks
 * or conversion. Apart from the page list and the Date, every value is held as a String, including
 * counts, flags and times. Any field left unset reads as null, except pageModels, which starts as
 * an empty list.
 */
package com.dratavel.model;

import java.util.ArrayList;
import java.util.Date;

public class HomeModel {


    private String title;
    private String time;
    private String imageModel;
    private String id;
    private String imageUrl;
    /**
     * Starts as an empty list, so getPageModels returns a non-null list until setPageModels is
     * given null.
     */
    private ArrayList<PageModel> pageModels = new ArrayList<>();
    /**
     * Counts such as this, viewsCnt and commentsCnt are kept as text; callers must parse them
     * before doing arithmetic.
     */
    private String countItem;
    private String formatType;
    private String videoUrl;
    /**
     * Held as a string, not a boolean, so callers compare the text themselves.
     */
    private String isLiked;
    private String linkURl;
    private String descriptionTxt;
    private String detailTime;
    /**
     * The only field held as a Date object rather than text; time and detailTime stay strings.
     */
    private Date date;
    private String viewsCnt;
    private String comment;
    private String commentId;
    private String commentsCnt;
    private String screenType;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getImageModel() {
        return imageModel;
    }

    public void setImageModel(String imageModel) {
        this.imageModel = imageModel;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * Returns the list held by this model, so adding to or removing from it changes this model.
     */
    public ArrayList<PageModel> getPageModels() {
        return pageModels;
    }

    public void setPageModels(ArrayList<PageModel> pageModels) {
        this.pageModels = pageModels;
    }

    public String getCountItem() {
        return countItem;
    }

    public void setCountItem(String countItem) {
        this.countItem = countItem;
    }

    public String getFormatType() {
        return formatType;
    }

    public void setFormatType(String formatType) {
        this.formatType = formatType;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getIsLiked() {
        return isLiked;
    }

    public void setIsLiked(String isLiked) {
        this.isLiked = isLiked;
    }

    public String getLinkURl() {
        return linkURl;
    }

    public void setLinkURl(String linkURl) {
        this.linkURl = linkURl;
    }

    public String getDescriptionTxt() {
        return descriptionTxt;
    }

    public void setDescriptionTxt(String descriptionTxt) {
        this.descriptionTxt = descriptionTxt;
    }

    public String getDetailTime() {
        return detailTime;
    }

    public void setDetailTime(String detailTime) {
        this.detailTime = detailTime;
    }

    /**
     * Stores the given Date reference, so later changes to that Date object show through getDate.
     */
    public void setDate(Date date) {
        this.date = date;
    }

    public Date getDate() {
        return date;
    }

    public void setViewsCnt(String viewsCnt) {
        this.viewsCnt = viewsCnt;
    }

    public String getViewsCnt() {
        return viewsCnt;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getComment() {
        return comment;
    }

    public void setCommentsCnt(String commentsCnt) {
        this.commentsCnt = commentsCnt;
    }

    public String getCommentsCnt() {
        return commentsCnt;
    }

    public void setScreenType(String screenType) {
        this.screenType = screenType;
    }

    public String getScreenType() {
        return screenType;
    }

}
