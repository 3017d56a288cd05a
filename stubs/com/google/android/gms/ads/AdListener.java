package com.google.android.gms.ads;

/**
 * Stand-in for the AdMob banner's listener (see AdView): the events that the app overrides. The
 * stand-in never loads an ad, so none of them is called.
 */
public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
