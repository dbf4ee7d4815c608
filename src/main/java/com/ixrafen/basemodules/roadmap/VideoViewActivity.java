/*
 * Plays a video full screen from the intent's url extra, scales the view to fit the display while
 * keeping the aspect ratio, and keeps the playback offset across pause, resume and recreation.
 * With type "course" it also loads the course's entries through VideoViewViewModel on an io
 * thread, sorts them with LearnHelper and finds the index of the entry whose id came in the
 * intent. The controller's next and previous buttons then step through that sorted list, skipping
 * entries without a video path, and each switch stores the entry id in shared preferences.
 */
package com.ixrafen.basemodules.roadmap;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;

import com.ixrafen.basemodules.R;
import com.ixrafen.basemodules.data.model.LearnContent;
import com.ixrafen.basemodules.data.viewmodel.VideoViewViewModel;
import com.ixrafen.basemodules.learn.LearnHelper;
import com.ixrafen.basemodules.util.LocaleManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.LinkedList;
import java.util.List;

public class VideoViewActivity extends AppCompatActivity {
    VideoView videoView;
    MediaController vidControl;
    /**
     * Playback offset in milliseconds, taken in onPause; onSaveInstanceState stores it and
     * onResume seeks back to it.
     */
    int position;
    VideoViewViewModel viewModel;
    String title;
    int courseId;
    int lastId;
    ProgressBar progressBar;
    Bundle state;
    /**
     * Filled on an io thread by the map step in initVideoViewForLearn and read by setUrl on the
     * main thread; it is empty until that load completes, so next and previous do nothing before
     * then.
     */
    LinkedList<LearnContent> sortedList = new LinkedList<>();
    LinkedList<LearnContent> contentList = new LinkedList<>();
    /**
     * Index in sortedList of the entry now playing; it stays 0 when the intent's id is not found.
     */
    int contentListPosition = 0;
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleManager.changeResConfig(newBase,"en"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);

        state=savedInstanceState;
        setContentView(R.layout.activity_video_view);
        viewModel = ViewModelProviders.of(this).get(VideoViewViewModel.class);
        videoView = findViewById(R.id.video_view);
        progressBar = findViewById(R.id.video_view_progress);
        vidControl=new MediaController(this);
        vidControl.setAnchorView(videoView);
        videoView.setMediaController(vidControl);
        // Runs for every URI given to videoView, including each one that setUrl switches to.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                adjustSize(mp);
               // After a restore, the first prepare seeks to the saved offset; playback starts
               // from the seek-complete listener, not here.
               if (savedInstanceState !=null && savedInstanceState.keySet().contains("position")){
                   if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                   mp.seekTo(savedInstanceState.getInt("position"),MediaPlayer.SEEK_CLOSEST);
                   else mp.seekTo(savedInstanceState.getInt("position"));
                   // The offset belongs to the restored video only; the next one starts at 0
                   savedInstanceState.remove("position");
               }else {
                start(mp);
               }
               // Registered anew on each prepare; any seek on this player that completes then
               // starts playback.
               mp.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                   @Override
                   public void onSeekComplete(MediaPlayer mp) {
                       start(mp);
                   }
               });
            }
        });
        String type =  getIntent().getStringExtra("type");
        // Only type "course" turns on the playlist; otherwise just the url extra plays.
        if (type!=null && type.equals("course"))
                initVideoViewForLearn();
                String vidAddress = getIntent().getStringExtra("url");
        // Without a url nothing is set to play, though in course mode the next and previous
        // buttons are already wired.
        if (vidAddress==null){
            return;
        }
        // Only spaces are escaped before parsing, e.g. "my clip.mp4" becomes "my%20clip.mp4";
        // other characters pass unchanged.
        vidAddress = vidAddress.replace(" ","%20");
        Uri vidUri = Uri.parse(vidAddress);
        videoView.setVideoURI(vidUri);
        // Returning true marks the error as handled, so VideoView shows no error dialog and does
        // not report completion.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return true;
            }
        });
    }
    private void initVideoViewForLearn() {
        // Both default to 0 when the extras are missing; id picks the starting entry in the sorted
        // list.
        courseId =getIntent().getIntExtra("courseId",0);
        int id =getIntent().getIntExtra("id",0);

        title =getIntent().getStringExtra("title");
        Log.e("title",String.valueOf(title));
        if (title!=null){
            // The toast reads the title field at touch time, so after setUrl it shows the current
            // entry's title; returning false lets the touch still reach the video view and its
            // controller.
            videoView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    Toast toast =  Toast.makeText(VideoViewActivity.this,title,Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.TOP,0,0);
                    toast.show();
                    return false;
                }
            });
        }
        LearnHelper  learnHelper = new LearnHelper();
        viewModel.getContentByCourseIdFromDbSort(courseId)
                .subscribeOn(Schedulers.io())
                .map(new Function<List<LearnContent>, List<LearnContent>>() {
                    @Override
                    public List<LearnContent> apply(List<LearnContent> learnContents) throws Exception {
                        contentList.clear();
                        sortedList.clear();
                        contentList.addAll(learnContents);
                        learnHelper.sortList(sortedList,contentList);
                        for (int i=0;i<sortedList.size();i++){
                            if (sortedList.get(i).getId()==id){
                                contentListPosition =i;
                                break;
                            }
                        }

                        return sortedList;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                })
                .doOnSuccess(new Consumer<List<LearnContent>>() {
                    @Override
                    public void accept(List<LearnContent> learnContents) throws Exception {
                    }
                })
                // doOnError has printed a failure; consuming it here keeps it from the global handler
                .subscribe(learnContents -> { }, throwable -> { });
        vidControl.setPrevNextListeners(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setUrl(true);
            }
        }, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setUrl(false);
            }
        });
    }
    /**
     * Walks from contentListPosition in one direction, moving the position, title and lastId onto
     * each entry it passes, and stops at the first entry with a non-empty video path. If the walk
     * reaches the last entry (or, going back, the first) and it has no path, the end message shows
     * and the activity finishes; if the current entry is already the end, the loop runs zero times
     * and nothing changes.
     */
    private void setUrl(boolean isNext){
        Log.v("media","isNext "+isNext);
        String url="";
        if (isNext){
            for (int i=contentListPosition+1;i<sortedList.size();i++){
                contentListPosition=i;
                url=sortedList.get(i).getVideoPath();
                title = sortedList.get(i).getTitle();
                lastId=sortedList.get(i).getId();
                // Example: at index 1 of paths [a, b, "", d], next visits index 2 (empty, not
                // last, so it goes on), then index 3, the last; d is non-empty, so the loop ends
                // with url d.
                if (i==sortedList.size()-1 && (url==null || url.equals(""))){
                    Toast.makeText(this, getString(R.string.end), Toast.LENGTH_SHORT).show();
                    finish();
                }else if (i<sortedList.size()-1 && (url!=null && !url.equals(""))){
                    Log.v("media","isNext 2");
                    break;
                }
            }
        }else {
            for (int i=contentListPosition-1;i>=0;i--){
                contentListPosition=i;
                lastId=sortedList.get(i).getId();
                url=sortedList.get(i).getVideoPath();
                title = sortedList.get(i).getTitle();
                if (i==0 && (url==null || url.equals(""))){
                    Toast.makeText(this, getString(R.string.end), Toast.LENGTH_SHORT).show();
                    finish();
                }else if (i>0 && (url!=null && !url.equals(""))){
                    break;
                }
            }
        }
        // Only a found path switches video: setVideoURI leads to a new prepare, which starts
        // playback, and the entry id is kept under key "learn" plus courseId, e.g. "learn7" for
        // course 7.
        if (url != null && !url.equals("")) {
            videoView.stopPlayback();
            videoView.setVideoURI(Uri.parse(url));
            getSharedPreferences("learn", Context.MODE_PRIVATE).edit().putInt("learn" + courseId, lastId).apply();
            Log.v("media","next "+url);
            Log.v("media","next "+lastId);
            Log.v("media","next "+ courseId);
        }
    }

    /**
     * Fits the video inside the screen without distortion. Example: a 1920x1080 video (ratio 1.78)
     * on a 1080x2340 screen (ratio 0.46) is the wider one, so the width becomes 1080 and the
     * height becomes 1080 / 1.78, which gives 607.
     */
    private void adjustSize(MediaPlayer player) {
        int videoWidth = player.getVideoWidth();
        int videoHeight = player.getVideoHeight();
        float videoProportion = (float) videoWidth / videoHeight;
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int screenWidth = displaymetrics.widthPixels;
        int screenHeight = displaymetrics.heightPixels;
        float screenProportion = (float) screenWidth / screenHeight;
        android.view.ViewGroup.LayoutParams lp = videoView.getLayoutParams();
        if (videoProportion > screenProportion) {
            lp.width = screenWidth;
            lp.height = (int) (screenWidth / videoProportion);
        } else {
            lp.width = (int) (videoProportion * screenHeight);
            lp.height = screenHeight;
        }
        videoView.setLayoutParams(lp);
    }
    private void start(MediaPlayer mp) {
        if (progressBar!=null)  progressBar.setVisibility(View.GONE);
        mp.start();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // The offset is read before pausing, so onSaveInstanceState and onResume get the point
        // where playback stood.
        position = videoView.getCurrentPosition();
        videoView.pause();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("position",position);
        Log.e("position",""+position);
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoView.resume();
        // The reopened stream goes on from the position kept in onPause
        videoView.seekTo(position);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Stops and releases the player before the activity is torn down.
        videoView.stopPlayback();
        super.onDestroy();
    }
}
