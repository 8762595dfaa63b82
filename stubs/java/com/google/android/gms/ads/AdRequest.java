// Stand-in for Google Mobile Ads' AdRequest: an empty request built by its Builder; the error
// code an ad reports when it cannot load.
package com.google.android.gms.ads;

public final class AdRequest {
    public static final int ERROR_CODE_NETWORK_ERROR = 2;

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
