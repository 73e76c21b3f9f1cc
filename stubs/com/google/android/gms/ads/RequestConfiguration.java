/*
 * Stand-in for the mobile ads SDK (com.google.android.gms.ads), which is not served by any
 * registry here: only the members the app calls. Every load answers "no ad". See README.md.
 */
package com.google.android.gms.ads;

public class RequestConfiguration {
    private RequestConfiguration() {
    }

    public static class Builder {
        public Builder setMaxAdContentRating(String maxAdContentRating) {
            return this;
        }

        public RequestConfiguration build() {
            return new RequestConfiguration();
        }
    }
}
