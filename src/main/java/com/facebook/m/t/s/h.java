/*
 * A singleton that supplies the SDK's store names and MMKV key. gUILFN returns the first name in
 * the list from gFNsL, so the user-info store is also one of the listed stores.
 */
package com.facebook.m.t.s;

/** The SDK's store names and MMKV key. */
public class h {
    private static final h instance = new h();

    public static h getInstance() {
        return instance;
    }

    /** MMKV crypt key shared by every store. */
    public static String gMvCKy() {
        return "mjsdk_mmkv_key";
    }

    /** Comma-separated store names. */
    public static String gFNsL() {
        return "mjsdk_user_info,mjsdk_settings";
    }

    /** The user-info store, which also holds the migration flag. */
    public String gUILFN() {
        return "mjsdk_user_info";
    }
}
