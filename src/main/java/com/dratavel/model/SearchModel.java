/*
 * Plain holder for one post in the search and More lists, with twelve text fields. Setters store
 * and getters return each value unchanged, so null and empty text pass straight to the adapter.
 * Like ProgramSubModel, it keeps likes, views and comment counts as strings. Unlike it, the image
 * is a single url and there is no row index.
 */
package com.dratavel.model;

/**
 * One post of the search and More lists. Counts, times and flags are text, as in HomeModel.
 */
public class SearchModel {

    private String id;
    private String title;
    private String linkUrl;
    /**
     * Kept apart from date, so a list can show one time text while another is carried along for
     * the post's detail.
     */
    private String detailTime;
    private String date;
    private String image;
    /**
     * Text, not boolean; a reader compares it as a string.
     */
    private String isLiked;
    private String formatType;
    private String viewsCnt;
    private String comment;
    private String commentsCnt;
    /**
     * Kept next to comment and commentsCnt, so a list item can refer to one comment as well as
     * show the count.
     */
    private String commentId;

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

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getDetailTime() {
        return detailTime;
    }

    public void setDetailTime(String detailTime) {
        this.detailTime = detailTime;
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

    public String getIsLiked() {
        return isLiked;
    }

    public void setIsLiked(String isLiked) {
        this.isLiked = isLiked;
    }

    public String getFormatType() {
        return formatType;
    }

    public void setFormatType(String formatType) {
        this.formatType = formatType;
    }

    public String getViewsCnt() {
        return viewsCnt;
    }

    public void setViewsCnt(String viewsCnt) {
        this.viewsCnt = viewsCnt;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getCommentsCnt() {
        return commentsCnt;
    }

    public void setCommentsCnt(String commentsCnt) {
        this.commentsCnt = commentsCnt;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }
}
