/*
 * Forwards each of its three static calls to one shared a_2 instance, passing the caller's value
 * together with the same fixed string constant.
 */
package com.syvovo.puzzledom;

import com.facebook.utils.Zzhx.zzg.a_2;

public final class Zzhx {
    private static final a_2 IMPL = new a_2();

    public static String zzax(String value) {
        return IMPL.zzax(value, "V2ZzTWV0YWpveTEyMw==");
    }

    public static String zzby(String value) {
        return IMPL.zzby(value, "V2ZzTWV0YWpveTEyMw==");
    }

    public static boolean zzcb(String value) {
        return IMPL.zzcb(value, "V2ZzTWV0YWpveTEyMw==");
    }
}
