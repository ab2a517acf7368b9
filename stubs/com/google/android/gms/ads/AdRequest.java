/* Stand-in for the Google Mobile Ads SDK's ad request. */
package com.google.android.gms.ads;

public class AdRequest {
    /** The code that a load with no ad unit id fails with. */
    public static final int ERROR_CODE_INVALID_REQUEST = 1;

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
