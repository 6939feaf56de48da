package com.aldanex.DaltaLin;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
