package com.velreren.baidu;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
