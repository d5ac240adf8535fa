/*
 * Plain holder of seven text fields for one post. Each setter only stores its value and each
 * getter returns it, with no check or conversion, so null and empty text pass through unchanged.
 */
package com.dratavel.model;

/**
 * One post of the signed-in user's post list.
 */
public class PostModel {

    private String id;
    private String title;
    /**
     * Kept as text, so the value is compared or shown as it was stored, never as a number or enum.
     */
    private String status;
    private String postDur;
    private String postImg;
    private String userRole;
    private String userName;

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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPostDur() {
        return postDur;
    }

    public void setPostDur(String postDur) {
        this.postDur = postDur;
    }

    public String getPostImg() {
        return postImg;
    }

    public void setPostImg(String postImg) {
        this.postImg = postImg;
    }

    public String getUserRole() {
        return userRole;
    }

    public void setUserRole(String userRole) {
        this.userRole = userRole;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
