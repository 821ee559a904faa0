/*
 * Shows the real-name layout and hands this activity to c_2.z each time it comes to the
 * foreground; a view handler can open another copy of the screen.
 */
package com.norvinor.realname;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.calratec.sdk.R;

public class AiwuRealNameActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.e("king_log", "onCreate");
        setContentView(R.layout.activity_real_name);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate, so c_2.z is called again
        // each time the user returns here.
        c_2.z(this);
    }

    public void onTestEvent(View view) {
        // Starts this same activity class again.
        startActivity(new Intent(this, AiwuRealNameActivity.class));
    }
}
