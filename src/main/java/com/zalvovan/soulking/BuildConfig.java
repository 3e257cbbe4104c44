package com.zalvovan.soulking;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
