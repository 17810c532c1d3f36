/*
 * Plays a video from a path passed in the intent and keeps a play/pause icon, a seek bar and a
 * time label in step with playback. initData starts loading and a single-thread scheduler that
 * samples the VideoView every 250 ms. Each sample is posted on EventBus as a ProgressData, and the
 * main-thread subscriber applies it to the views. Once the player is prepared, the seek bar works
 * in milliseconds, because onPrepared sets its maximum to the duration. onDestroy unregisters,
 * stops the scheduler and nulls the VideoView, which makes any remaining sample return without
 * posting.
 */
package com.bratetix.commonapp.widget.activity.videopreview;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseRouterActivity;

import java.io.Serializable;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 用于视频预览
 */
public class VideoPreviewActivity extends BaseRouterActivity {

    private LinearLayout parentLayout;
    private RelativeLayout closeLayout;
    private VideoView videoView;
    private RelativeLayout controlLayout;
    private ImageView statusIcon;
    private SeekBar progressBar;
    private TextView progressText;

    private String videoPath;
    /**
     * Created lazily by startProgressTimer and shut down in onDestroy.
     */
    private ScheduledExecutorService progressExecutor;

    private void loadVideo() {
        // A missing path closes the screen. Otherwise the seek bar starts disabled at 0 out of 100
        // until onPrepared replaces the range with the real duration.
        if (TextUtils.isEmpty(videoPath)) {
            finish();
            return;
        }

        showProgress();
        videoView.setVideoPath(videoPath);
        // The pause icon is shown at once because onPrepared starts playback by itself.
        statusIcon.setImageResource(R.drawable.preview_pause);
        progressBar.setMax(100);
        progressBar.setProgress(0);

        progressBar.setEnabled(false);
    }

    /**
     * Splits milliseconds into hours, minutes and seconds, pads each to two digits and leaves out
     * the hour part when it is zero; fractions of a second are dropped. For example, 3723000 gives
     * 1 h, 2 min, 3 s and "01:02:03", 65000 gives "01:05", and 36000000 gives "10:00:00".
     */
    private String formatTime(int millis) {
        String text = "";
        int hour = millis / (60 * 60 * 1000);
        int restOfHour = millis % (60 * 60 * 1000);
        int min = restOfHour / (60 * 1000);
        int restOfMinute = restOfHour % (60 * 1000);
        int sec = restOfMinute / 1000; // 去小数

        if (hour <= 0) {
            text = text + "" + "";
        } else if (hour > 0 && hour < 10) {
            text = text + "0" + hour + ":";
        } else {
            text = text + hour + ":";
        }

        if (min <= 0) {
            text = text + "00" + ":";
        } else if (min > 0 && min < 10) {
            text = text + "0" + min + ":";
        } else {
            text = text + min + ":";
        }

        if (sec <= 0) {
            text = text + "00";
        } else if (sec > 0 && sec < 10) {
            text = text + "0" + sec;
        } else {
            text = text + sec;
        }
        return text;
    }

    /**
     * The path goes in the VIDEOPATH extra, which parseIntent reads back.
     */
    public static void start(Context c, String videoPath) {
        Intent intent = new Intent(c, VideoPreviewActivity.class);
        intent.putExtra("VIDEOPATH", videoPath);
        c.startActivity(intent);
    }

    private void startProgressTimer() {
        if (progressExecutor == null) {
            progressExecutor = Executors.newSingleThreadScheduledExecutor();
        }
        // Runs the first sample at once and then every 250 ms on the scheduler thread; each call
        // adds another repeating task to the same scheduler.
        progressExecutor.scheduleAtFixedRate(new ProgressRunnable(), 0, 250, TimeUnit.MILLISECONDS);
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_video_preview);
    }


    @Override
    protected void initListeners(Bundle savedInstanceState) {
        super.initListeners(savedInstanceState);
        closeLayout.setOnClickListener(this);
        controlLayout.setOnClickListener(this);

        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user cause a seek; the updates from onProgressChange arrive
                // with fromUser false. The value is a position in milliseconds, and a paused video
                // is restarted after the seek.
                if (fromUser) {
                    videoView.seekTo(progress);
                    if (!videoView.isPlaying()) {
                        videoView.start();
                        statusIcon.setImageResource(R.drawable.preview_pause);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Enables seeking and sets the bar's range to the duration in milliseconds, so the
                // positions from the sampler map directly onto it.
                videoView.start();
                progressBar.setEnabled(true);
                progressBar.setMax(mp.getDuration());
                progressBar.setProgress(mp.getCurrentPosition());
                dismissProgress();
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        loadVideo();
        startProgressTimer();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.coloseRL:
                finish();
                break;
            case R.id.controlRL:
                // Toggles playback and changes the icon to show the action the next tap will take.
                if (videoView.isPlaying()) {
                    videoView.pause();
                    statusIcon.setImageResource(R.drawable.preview_start);
                } else {
                    videoView.start();
                    statusIcon.setImageResource(R.drawable.preview_pause);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registers before the superclass's onCreate runs, so the subscriber exists before any
        // sample is posted.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (progressExecutor != null) {
            progressExecutor.shutdown();
            progressExecutor.shutdownNow();
        }
        // Playback is stopped before the field is nulled; the null is what makes the sampler stop
        // posting.
        videoView.stopPlayback();
        videoView = null;
        super.onDestroy();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProgressChange(ProgressData data) {
        // Runs on the main thread for each sample; setProgress here reaches the seek bar listener
        // with fromUser false, so it never causes a seek.
        progressText.setText(data.time);
        progressBar.setProgress(data.current);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        videoView = (VideoView) findViewById(R.id.videoview);
        progressText = (TextView) findViewById(R.id.tv_progress);
        controlLayout = (RelativeLayout) findViewById(R.id.controlRL);
        statusIcon = (ImageView) findViewById(R.id.iv_status);
        progressBar = (SeekBar) findViewById(R.id.sb_progress);
        parentLayout = (LinearLayout) findViewById(R.id.parentLL);
        closeLayout = (RelativeLayout) findViewById(R.id.coloseRL);
    }

    @Override
    protected void parseIntent(Intent intent) {
        super.parseIntent(intent);
        videoPath = intent.getStringExtra("VIDEOPATH");
    }

    private class ProgressRunnable implements Runnable {

        @Override
        public void run() {
            // Reads the field once, so the null check and the reads below use the same reference
            // even if onDestroy clears the field in the meantime.
            VideoView videoView = VideoPreviewActivity.this.videoView;
            if (videoView == null) {
                return;
            }
            int duration = videoView.getDuration();
            int current = videoView.getCurrentPosition();
            int cache = videoView.getBufferPercentage();
            // Builds text such as "01:05/03:20" from the current position and the duration, both
            // in milliseconds.
            String timeString = formatTime(current) + "/" + formatTime(duration);
            ProgressData progressData = new ProgressData();
            progressData.time = timeString;
            progressData.current = current;
            progressData.cache = cache;
            EventBus.getDefault().post(progressData);
        }
    }

    /**
     * Carries one sample from the scheduler thread to the main-thread subscriber; cache holds the
     * buffered percentage.
     */
    private class ProgressData implements Serializable {
        public String time;
        public int current;
        public int cache;
    }
}
