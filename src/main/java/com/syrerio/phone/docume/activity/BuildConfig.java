package com.syrerio.phone.docume.activity;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
