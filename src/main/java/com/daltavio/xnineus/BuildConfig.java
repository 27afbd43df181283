package com.daltavio.xnineus;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
