package com.dratavel.model;

/**
 * Element type of NewsModel's video list; nothing reads or writes its members.
 */
public class VideoModel {
}
