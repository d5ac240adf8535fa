package com.dratavel.model;

/**
 * Element type of HomeModel's page list; nothing reads or writes its members.
 */
public class PageModel {
}
