/*
 * Shows one learn content read by id through LearnViewModel, fetched on the io scheduler and
 * handled on the main thread: title, HTML text, goals and an optional image. Once shown, its id is
 * saved as the course's last opened content. The subscription is kept so onDestroy can dispose it
 * and a late result is dropped.
 */
package com.ixrafen.ninisauser.ui.activities;

import android.os.Bundle;
import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;

import com.ixrafen.basemodules.data.viewmodel.LearnViewModel;
import com.ixrafen.ninisauser.R;
import com.squareup.picasso.Picasso;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Shows one stored text/image learn content (extras "title", "courseId", "id") and remembers it
 * as the course's last opened content.
 */
public class LearnContentActivity extends AppCompatActivity {

    private Disposable disposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learn_content);
        // Missing extras fall back to 0 for both the course and the content id.
        int courseId = getIntent().getIntExtra("courseId", 0);
        int id = getIntent().getIntExtra("id", 0);
        ((TextView) findViewById(R.id.txv_learnContent_course)).setText(getIntent().getStringExtra("title"));
        findViewById(R.id.imb_learnContent_back).setOnClickListener(v -> finish());

        LearnViewModel learnViewModel = ViewModelProviders.of(this).get(LearnViewModel.class);
        disposable = learnViewModel.getContentById(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(content -> {
                    ((TextView) findViewById(R.id.txv_learnContent_title)).setText(content.getTitle());
                    // A null text becomes "" so Html.fromHtml always gets a string.
                    String text = content.getText() == null ? "" : content.getText();
                    ((TextView) findViewById(R.id.txv_learnContent_text)).setText(Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY));
                    ((TextView) findViewById(R.id.txv_learnContent_goals)).setText(content.getGoals());
                    String imgPath = content.getImgPath();
                    // The image is requested only for a non-empty path; otherwise the image view
                    // keeps what the layout gives it.
                    if (imgPath != null && !imgPath.isEmpty())
                        Picasso.with(this).load(imgPath).into((ImageView) findViewById(R.id.imv_learnContent));
                    // Stored under key "learn" plus the course id, e.g. courseId 4 and id 17 store
                    // learn4 = 17; apply() writes in the background.
                    getSharedPreferences("learn", MODE_PRIVATE).edit().putInt("learn" + courseId, id).apply();
                }, Throwable::printStackTrace);
    }

    @Override
    protected void onDestroy() {
        // disposable is always set in onCreate, so it exists here; disposing stops a pending
        // result from touching this destroyed activity.
        disposable.dispose();
        super.onDestroy();
    }
}
