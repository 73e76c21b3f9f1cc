/*
 * Stand-in for the mobile ads SDK (com.google.android.gms.ads), which is not served by any
 * registry here: only the members the app calls. Every load answers "no ad". See README.md.
 */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
