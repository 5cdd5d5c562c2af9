package com.telledor.hangmanbattle;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
