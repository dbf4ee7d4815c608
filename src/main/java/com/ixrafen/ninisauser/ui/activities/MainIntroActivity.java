/*
 * Shows four introduction slides once, then hands over to SplashActivity. Skip and Done both store
 * true under "isIntro" in the "appIntro" preferences before leaving. On later launches onCreate
 * finds that flag, starts SplashActivity and finishes at once.
 */
package com.ixrafen.ninisauser.ui.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.ixrafen.ninisauser.R;
import com.ixrafen.ninisauser.ui.fragments.IntroFragment;
import com.github.paolorotolo.appintro.AppIntro2;

public class MainIntroActivity extends AppIntro2 {
    SharedPreferences preferences;
    SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addSlide(new IntroFragment(R.drawable.inone, "نقشه راه تکامل کودک",
                "گام به گام، پرسشنامه ها را متناسب با سن کودک تکمیل کنید تا از تکامل او اطمینان پیدا کنید."));
        addSlide(new IntroFragment(R.drawable.intwo, "مشاوره",
                "اگر سوالی دارید با مشاوران مجرب در حوزه تکامل کودک مشورت کنید"));
        addSlide(new IntroFragment(R.drawable.inthree, "آموزش",
                "با استفاده از ویدئوها و مطالب آموزشی، اطلاعات خودتان را افزایش دهید."));
        addSlide(new IntroFragment(R.drawable.infour, "مکان یاب",
                "در موقع نیاز، نزدیک ترین مشاوران و مراکز جامع تکامل کودک را به خودتان روی نقشه پیدا کنید."));

        showStatusBar(false);

        preferences = getSharedPreferences("appIntro", MODE_PRIVATE);
        // The flag is checked after the slides are added, and finish does not stop onCreate, so
        // the editor below is still created.
        if (preferences.getBoolean("isIntro", false)) {
            startActivity(new Intent(getApplicationContext(), SplashActivity.class));
            finish();
        }
        editor = preferences.edit();
    }

    @Override
    public void onSkipPressed(Fragment currentFragment) {
        super.onSkipPressed(currentFragment);
        // Skip and Done store the same flag, so leaving the intro either way keeps it from showing
        // again; apply writes the value in the background.
        editor.putBoolean("isIntro", true);
        editor.apply();

        startActivity(new Intent(getApplicationContext(), SplashActivity.class));
        finish();


    }

    @Override
    public void onDonePressed(Fragment currentFragment) {
        super.onDonePressed(currentFragment);
        editor.putBoolean("isIntro", true);
        editor.apply();

        startActivity(new Intent(getApplicationContext(), SplashActivity.class));
        finish();

    }

}
