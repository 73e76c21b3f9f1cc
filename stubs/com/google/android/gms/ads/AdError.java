/*
 * Stand-in for the mobile ads SDK (com.google.android.gms.ads), which is not served by any
 * registry here: only the members the app calls. Every load answers "no ad". See README.md.
 */
package com.google.android.gms.ads;

public class AdError {
    private final int mCode;
    private final String mMessage;

    public AdError(int code, String message) {
        mCode = code;
        mMessage = message;
    }

    public String getMessage() {
        return mMessage;
    }

    @Override
    public String toString() {
        return "AdError{code=" + mCode + ", message=" + mMessage + "}";
    }
}
