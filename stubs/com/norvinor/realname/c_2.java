// Stand-in for the app store's real-name check, a sign-in service that is not here: it logs the
// check and answers nothing.
package com.norvinor.realname;

import android.app.Activity;
import android.util.Log;

public class c_2 {
    public static void z(Activity activity) {
        Log.i("RealName", "real-name check for " + activity.getClass().getName());
    }
}
