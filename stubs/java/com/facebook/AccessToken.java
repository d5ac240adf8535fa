// Stand-in for the Facebook SDK's AccessToken: the token of the current Facebook login, with the
// email and name the login returned (read by the Firebase auth stand-in).
package com.facebook;

public final class AccessToken {

    private static AccessToken current;

    private final String token;
    private final String email;
    private final String name;

    public AccessToken(String token, String email, String name) {
        this.token = token;
        this.email = email;
        this.name = name;
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        return current;
    }

    public static synchronized void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }

    public String getToken() {
        return token;
    }

    public String getEmail() {
        return email;
    }

    public String getName() {
        return name;
    }
}
