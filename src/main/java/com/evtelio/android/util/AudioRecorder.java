package com.evtelio.android.util;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.evtelio.android.Application;

import java.io.File;

/**
 * 录音（AMR），录音时每 100ms 把音量等级 0..13 发给音量 Handler（msg.what）
 */
public class AudioRecorder {

    private static final int VOLUME_LEVELS = 14;
    private static final int MAX_AMPLITUDE = 32767;
    private static final long VOLUME_INTERVAL = 100;

    private static AudioRecorder instance;

    private MediaRecorder recorder;
    private Handler volumeHandler;
    private String outputPath;
    private long startTime;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized AudioRecorder getInstance() {
        if (instance == null) {
            instance = new AudioRecorder();
        }
        return instance;
    }

    private AudioRecorder() {
    }

    public void setVolumeHandler(Handler volumeHandler) {
        this.volumeHandler = volumeHandler;
    }

    /**
     * 开始录音，文件放在该会话的语音目录下
     */
    public void startRecording(String conversationId) throws Exception {
        if (isRecording()) {
            cancelRecording();
        }
        File dir = new File(Application.getInstance().getFilesDir(), "voice/" + conversationId);
        dir.mkdirs();
        outputPath = new File(dir, System.currentTimeMillis() + ".amr").getAbsolutePath();

        MediaRecorder mr = new MediaRecorder();
        try {
            mr.setAudioSource(MediaRecorder.AudioSource.MIC);
            mr.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mr.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mr.setOutputFile(outputPath);
            mr.prepare();
            mr.start();
        } catch (Exception e) {
            mr.release();
            throw e;
        }
        recorder = mr;
        startTime = SystemClock.elapsedRealtime();
        handler.postDelayed(volumeTask, VOLUME_INTERVAL);
    }

    public boolean isRecording() {
        return recorder != null;
    }

    /**
     * 停止录音，返回时长（秒）
     */
    public double stopRecording() {
        if (recorder == null) {
            return 0;
        }
        double seconds = (SystemClock.elapsedRealtime() - startTime) / 1000.0;
        release();
        return seconds;
    }

    /**
     * 取消录音并删除文件
     */
    public void cancelRecording() {
        release();
        if (outputPath != null) {
            new File(outputPath).delete();
        }
    }

    public String getOutputPath() {
        return outputPath;
    }

    private void release() {
        handler.removeCallbacks(volumeTask);
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
            } finally {
                recorder.release();
                recorder = null;
            }
        }
    }

    private final Runnable volumeTask = new Runnable() {
        @Override
        public void run() {
            if (recorder == null) {
                return;
            }
            if (volumeHandler != null) {
                int level = recorder.getMaxAmplitude() * VOLUME_LEVELS / (MAX_AMPLITUDE + 1);
                volumeHandler.sendEmptyMessage(Math.min(VOLUME_LEVELS - 1, Math.max(0, level)));
            }
            handler.postDelayed(this, VOLUME_INTERVAL);
        }
    };
}
