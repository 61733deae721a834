package com.zenviRen;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
