package com.ixrafen.ninisauser.ui.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.ixrafen.ninisauser.R;
import com.ixrafen.ninisauser.com.mizbanit.adviser.view.MainActivity;
import com.ixrafen.ninisauser.ui.customview.SystemColor;

/**
 * Started by MainIntroActivity; routes to the main screen when a token is saved, else to login.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        new SystemColor().setStatusBarGradiant(this);

        // ApiToken is written by a successful login and cleared on a failed login or an expired
        // token, so a non-empty one means the user is logged in
        SharedPreferences userPrefs = getSharedPreferences("user", MODE_PRIVATE);
        // A missing key reads as "", which routes to login.
        String apiToken = userPrefs.getString("ApiToken", "");
        if (apiToken != null && !apiToken.isEmpty()) {
            // startActivity is called on the activity, so the application-context Intent needs no
            // NEW_TASK flag.
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
        } else {
            startActivity(new Intent(getApplicationContext(), AuthenticationActivity.class));
        }
        // Finishing removes the splash, so Back on the next screen does not return here.
        finish();
    }
}
