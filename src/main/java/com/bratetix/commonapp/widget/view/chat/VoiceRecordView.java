/*
 * Shows a recording overlay while capturing microphone audio to a file with MediaRecorder, as AAC
 * in an MPEG-4 container. startRecord creates the file if needed, starts the recorder, shows the
 * view and begins a 500 ms loop that redraws the microphone icon from the current amplitude.
 * stopRecord or finishRecord ends the recording. Both release the recorder, hide the view and
 * clear recording, which stops the loop on its next tick, but only finishRecord reports the file
 * path and duration. While the cancel state is on, the loop leaves the cancel icon in place.
 */
package com.bratetix.commonapp.widget.view.chat;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;

import java.io.File;
import java.io.IOException;

import lib.util.DateUtil;

public class VoiceRecordView extends RelativeLayout {
    /**
     * Divisor applied to getMaxAmplitude before the log scale. Amplitudes under 1200 map to level
     * 0.
     */
    private static final int MAX_AMPLITUDE = 600;
    private MediaRecorder recorder;
    private ImageView volumeIcon;
    private TextView tipText;
    private boolean cancelled;
    private String filePath;
    private RecordListener listener;
    private long startTime = 0L;
    private boolean recording = false;
    private long endTime = 0L;
    /**
     * Time between the start and the end call, from DateUtil.getCurrentMS readings.
     */
    private long duration = 0L;

    /**
     * Each message redraws the icon, which posts the next message. Once recording is false the
     * message is dropped and the loop ends.
     */
    private Handler volumeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (recording) {
                updateVolumeIcon();
            }
        }
    };

    public VoiceRecordView(Context context) {
        super(context);
        initView();
    }

    /**
     * Every callback has an empty body, so a subclass overrides only the ones it needs.
     */
    public static class RecordListener {
        public void onRecordStopped() {//停止录制回调
        }

        public void onRecordFailed() {//录制失败
        }

        public void onRecordError(long totaltime) {//结束录制失败
        }

        public void onRecordFinished(String filepath, long interval) {//录制完成
        }

        public void onRecordStarted() {//开始录制
        }

    }

    public VoiceRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public VoiceRecordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflated with no parent, so the layout_ attributes on the XML root are not applied.
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.layout_voicerecord, null);
        addView(inflate);
        volumeIcon = inflate.findViewById(R.id.iv_volume);
        tipText = inflate.findViewById(R.id.tv_tip);
    }

    private void updateVolumeIcon() {
        // While cancelled the icon keeps the cancel image, but the next poll is still scheduled.
        if (!cancelled) {
            switch (getVolumeValue()) {
                case 0:
                    volumeIcon.setImageDrawable(getResources().getDrawable(R.drawable.microphone1));
                    break;
                case 1:
                    volumeIcon.setImageDrawable(getResources().getDrawable(R.drawable.microphone2));
                    break;
                case 2:
                    volumeIcon.setImageDrawable(getResources().getDrawable(R.drawable.microphone3));
                    break;
                case 3:
                    volumeIcon.setImageDrawable(getResources().getDrawable(R.drawable.microphone3));
                    break;
                case 4:
                    volumeIcon.setImageDrawable(getResources().getDrawable(R.drawable.microphone4));
                    break;
                case 5:
                    volumeIcon.setImageDrawable(getResources().getDrawable(R.drawable.microphone4));
                    break;
                case 6:
                    volumeIcon.setImageDrawable(getResources().getDrawable(R.drawable.microphone5));
                    break;
                case 7:
                    volumeIcon.setImageDrawable(getResources().getDrawable(R.drawable.microphone5));
                    break;
                case 8:
                    volumeIcon.setImageDrawable(getResources().getDrawable(R.drawable.microphone5));
                    break;
                default:
                    volumeIcon.setImageDrawable(getResources().getDrawable(R.drawable.microphone1));
            }
        }

        volumeHandler.sendEmptyMessageDelayed(0, 500);
    }

    /**
     * Maps the peak amplitude since the last call to a level: divide by MAX_AMPLITUDE, take
     * 20*log10, then divide by 4. For example, 6000 gives 10, then 20 and level 5. The largest
     * amplitude, 32767, gives 54, then 34 and level 8. With no recorder the level is 0.
     */
    private int getVolumeValue() {
        int level = 0;
        if (recorder != null) {
            int value = recorder.getMaxAmplitude() / MAX_AMPLITUDE;
            if (value <= 1) {
                level = 0;
            } else {
                level = (int) (20 * Math.log10(value));
                level = level / 4;
            }
        }
        return level;
    }

    /**
     * Ends without reporting a result. The duration is measured but only onRecordStopped is
     * called, and the view is hidden whether or not stop succeeded.
     */
    public void stopRecord() {
        try {
            recorder.stop();
            recorder.reset();
            recorder.release();
            endTime = DateUtil.getCurrentMS();
            duration = endTime - startTime;
        } catch (Exception e) {
            if (recorder != null) {
                recorder.release();
            }
        } finally {
            recording = false;
            setVisibility(INVISIBLE);
            if (listener != null) {
                listener.onRecordStopped();
            }
        }
    }

    /**
     * Repeated calls with the same value do nothing. True shows the microphone_songkai image;
     * false returns to the quietest icon until the next poll.
     */
    public void setCancelState(boolean songkai) {
        if (cancelled == songkai) {
            return;
        }
        cancelled = songkai;
        if (songkai) {
            volumeIcon.setImageResource(R.drawable.microphone_songkai);
        } else {
            volumeIcon.setImageResource(R.drawable.microphone1);
        }
    }

    public void setTipText(String tip) {
        if (tipText != null) {
            tipText.setText(tip);
        }
    }

    public void startRecord(String path) {
        // Resets the tip and the cancel state left from any previous recording.
        setTipText(getResources().getString(R.string.Chat_up_cancel));
        this.cancelled = false;
        this.filePath = path;

        File file = new File(path);
        // Missing parent folders and the file are created. An IOException here is ignored and
        // recording is still attempted.
        if (!file.exists()) {
            try {
                File parent = file.getParentFile();
                if (!parent.exists()) {
                    parent.mkdirs();
                }
                file.createNewFile();
            } catch (IOException e) {
            }
        }

        try {
            recorder = new MediaRecorder();
            // MediaRecorder needs this order: source, output format, then output file and encoder,
            // then prepare before start.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setOutputFile(path);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.prepare();
            recorder.start();
            // Start time, the recording flag and visibility change only once the recorder has
            // actually started.
            startTime = DateUtil.getCurrentMS();
            recording = true;
            setVisibility(VISIBLE);
            if (listener != null) {
                listener.onRecordStarted();
            }
            // First call of the icon loop.
            updateVolumeIcon();
        } catch (Exception e) {
            if (recorder != null) {
                recorder.release();
            }
            if (listener != null) {
                listener.onRecordFailed();
            }
        }
    }

    public void finishRecord() {
        try {
            // The duration is taken before stop, so it is known even if stop throws and
            // onRecordError is reported.
            endTime = DateUtil.getCurrentMS();
            duration = endTime - startTime;
            recorder.stop();
            recorder.reset();
            recorder.release();
            if (listener != null) {
                listener.onRecordFinished(filePath, duration);
            }
        } catch (Exception e) {
            if (recorder != null) {
                recorder.release();
            }
            if (listener != null) {
                listener.onRecordError(duration);
            }
        } finally {
            // Clearing recording ends the icon loop. No onRecordStopped is sent on this path.
            recording = false;
            setVisibility(INVISIBLE);

        }
    }

    public void setListener(RecordListener listener) {
        this.listener = listener;
    }
}
