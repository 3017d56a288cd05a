package com.google.android.gms.ads;

/**
 * Stand-in for the AdMob ad request (see AdView): it carries nothing, as no ad service answers it.
 */
public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
