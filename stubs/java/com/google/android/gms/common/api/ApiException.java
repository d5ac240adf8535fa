// Stand-in for Google Play services' ApiException: the failure of a Google API call (here, a
// sign-in whose result carried no account).
package com.google.android.gms.common.api;

public class ApiException extends Exception {

    public ApiException(String message) {
        super(message);
    }
}
