package com.prilerex.gkzy;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
