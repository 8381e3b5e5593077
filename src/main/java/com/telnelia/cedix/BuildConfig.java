package com.telnelia.cedix;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
