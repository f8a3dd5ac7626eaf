package com.example.supersdk200.sdk7723;

/**
 *
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public final static boolean DEBUG = true;
}
