package com.lorranix.ddlib.fudan;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
