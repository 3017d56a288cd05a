package com.ralrera.IBookmark.IBookmark;

/**
 * Build constants, as the Android build writes them for each flavour. This build is the free
 * flavour.
 */
public final class BuildConfig {
    public static final String FLAVOR = "free";

    private BuildConfig() {}
}
