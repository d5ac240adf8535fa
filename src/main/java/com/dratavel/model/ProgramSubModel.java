/*
 * Plain holder for one post shown in a programme row. Every field except count is text, so the
 * views and comment counts and the liked flag must be parsed by whoever needs numbers. Each setter
 * stores its value and each getter returns it, with no check. imageModel can be set but has no
 * getter here.
 */
package com.dratavel.model;

/**
 * One post of a programme row. Counts, times and flags are text, as in HomeModel; count is the
 * index of the programme row the post belongs to.
 */
public class ProgramSubModel {

    private String id;
    private String title;
    private String time;
    private String detailTime;
    private String formatType;
    private String imageModel;
    private String imageUrl;
    /**
     * Text rather than boolean, so a reader compares it with the string form the server used
     * instead of testing it as true or false.
     */
    private String isLiked;
    private String linkUrl;
    /**
     * Text; an empty or missing count stays as it came and is not turned into 0 here.
     */
    private String viewsCnt;
    private String comment;
    private String commentId;
    /**
     * Text like viewsCnt, kept apart from comment, which holds the comment content itself.
     */
    private String commentsCnt;
    /**
     * The only int field, so it defaults to 0 until set: a post whose row index was never written
     * counts as belonging to the first row.
     */
    private int count;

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

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDetailTime() {
        return detailTime;
    }

    public void setDetailTime(String detailTime) {
        this.detailTime = detailTime;
    }

    public String getFormatType() {
        return formatType;
    }

    public void setFormatType(String formatType) {
        this.formatType = formatType;
    }

    public void setImageModel(String imageModel) {
        this.imageModel = imageModel;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getIsLiked() {
        return isLiked;
    }

    public void setIsLiked(String isLiked) {
        this.isLiked = isLiked;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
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

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getCommentsCnt() {
        return commentsCnt;
    }

    public void setCommentsCnt(String commentsCnt) {
        this.commentsCnt = commentsCnt;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
