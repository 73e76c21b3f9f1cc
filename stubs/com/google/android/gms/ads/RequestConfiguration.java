/*
 * Stand-in for the mobile ads SDK (com.google.android.gms.ads), which is not served by any
 * registry here: only the members the app calls. Every load answers "no ad". See README.md.
 */
package com.google.android.gms.ads;

public class RequestConfiguration {
    private final String mMaxAdContentRating;

    private RequestConfiguration(String maxAdContentRating) {
        mMaxAdContentRating = maxAdContentRating;
    }

    public static class Builder {
        private String mMaxAdContentRating;

        public Builder setMaxAdContentRating(String maxAdContentRating) {
            mMaxAdContentRating = maxAdContentRating;
            return this;
        }

        public RequestConfiguration build() {
            return new RequestConfiguration(mMaxAdContentRating);
        }
    }
}
