/*
 * Returns false for a null map, a missing pid or an empty pid, so callers need no null check of
 * their own.
 */
package com.obnenia.mediation.customevent;

import java.util.Map;

public class ServerExtrasValidator {
    /** Valid when the extras hold a non-empty "pid"; whether it is numeric is not checked. */
    public static boolean isValid(Map<String, String> serverExtras) {
        if (serverExtras == null) {
            return false;
        }
        String pid = serverExtras.get("pid");
        return pid != null && !pid.isEmpty();
    }
}
