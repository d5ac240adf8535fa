/*
 * Process-wide mutable strings for the current user's details, each starting empty until assigned.
 */
package com.dratavel.constants;

public abstract class ConstantValues {

    public static String userToken = "";
    public static String userName = "";
    public static String userAccount = "";
    public static String userEmail = "";
    public static String userId = "";
    public static String userWordId = "";
    public static String userImage = "";
    public static String userRole = "";
}
