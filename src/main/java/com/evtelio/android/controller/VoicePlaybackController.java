/*
 * Plays the voice messages shown in a chat ListView and routes the sound to a headset, the
 * earpiece or the speaker. A click on a voice item sets currentPosition, currentMessage and
 * currentVoicePath. play() then stops any running clip, refreshes the headset flag, marks a
 * received message read and starts a fresh MediaPlayer through playUseAuto. While a clip plays,
 * the proximity listener and the headset-plug receiver, both registered at construction, call
 * switchPlayer to restart on the newly chosen route at the saved offset. When a clip ends, the
 * next adapter item plays if it is a voice message, and destroy() undoes both registrations.
 */
package com.evtelio.android.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.evtelio.android.R;
import com.evtelio.android.adapter.MessageAdapter;
import com.evtelio.android.chat.ReceiveVoiceHolder;
import com.evtelio.android.chat.SendVoiceHolder;
import com.evtelio.android.model.KMessage;
import com.evtelio.android.util.LogUtils;

import java.io.File;

public class VoicePlaybackController {

    private Context context;

    private MessageAdapter adapter;

    private HeadsetPlugReceiver receiver;

    private ListView listView;

    private SensorManager sensorManager;

    private AudioManager audioManager;

    private PowerManager.WakeLock playbackWakeLock;

    private MediaPlayer mediaPlayer;

    /**
     * Set from AudioManager in checkState before each play and from headset-plug broadcasts;
     * playUseAuto checks it before the proximity flag.
     */
    private boolean headsetPlugged = false;

    /**
     * True while the proximity sensor reports something against it; it selects the earpiece route
     * only when no headset is on.
     */
    private boolean close = false;

    /**
     * Set true right after prepareAsync is called, before audio is actually heard, and cleared in
     * stop; switchPlayer, the sensor listener and the click listener all branch on it.
     */
    private boolean playing = false;

    private String currentVoicePath;
    /**
     * Millisecond offset the prepared player seeks to. switchPlayer stores the current position
     * here so a route change resumes mid-clip, and stop resets it to 0 so the next play starts
     * from the beginning.
     */
    private int progress = 0;
    private KMessage currentMessage;

    /**
     * Adapter position of the message being played, -1 until the first click.
     */
    private int currentPosition = -1;

    public VoicePlaybackController(Context context, MessageAdapter adapter, ListView listView) {
        this.context = context;
        this.adapter = adapter;
        this.listView = listView;

        init();
    }

    private void init() {
        receiver = new HeadsetPlugReceiver(context);

        sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);

        PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
        // The PROXIMITY_SCREEN_OFF lock turns the screen off while it is held and the sensor
        // reports near; it is acquired only when the phone is held close during playback.
        playbackWakeLock = pm.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK,
                "KindPower - Playback");

        audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);

        // Registered for the controller's whole lifetime, not just during playback, so the close
        // flag is already current when play() picks a route.
        sensorManager.registerListener(mSensorEventListener,
                sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY),
                SensorManager.SENSOR_DELAY_NORMAL);
    }

    /**
     * Counts Bluetooth A2DP output as a headset as well, which the ACTION_HEADSET_PLUG receiver
     * does not report.
     */
    private void checkState() {
        if (audioManager.isWiredHeadsetOn() || audioManager.isBluetoothA2dpOn()) {
            setHeadsetPlugged(true);
        } else {
            setHeadsetPlugged(false);
        }
    }

    /**
     * Route priority is headset, then earpiece when the sensor is covered, else speaker; for
     * example, no headset with the phone held to the ear gives the earpiece.
     */
    private void playUseAuto() {
        if (isHeadsetPlugged()) {
            playUseHeadset();
        } else if (isClose()) {
            playUseEarpiece();
        } else {
            playUseSpeaker();
        }
    }

    /**
     * The three play methods differ only in stream type, with STREAM_MUSIC here. Each builds a new
     * player, prepares it asynchronously and starts it in mOnPreparedListener. If setDataSource
     * throws, for example on a bad path, the exception is only printed and playing stays false.
     */
    private void playUseHeadset() {
        try {
            audioManager.setMode(AudioManager.MODE_NORMAL);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(mOnCompletionListener);
            mediaPlayer.setDataSource(currentVoicePath);
            mediaPlayer.setOnPreparedListener(mOnPreparedListener);
            mediaPlayer.prepareAsync();
            setPlaying(true);
            setButtonStatePlay();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void playUseEarpiece() {
        try {
            audioManager.setMode(AudioManager.MODE_NORMAL);
            mediaPlayer = new MediaPlayer();
            // STREAM_VOICE_CALL sends the sound to the earpiece instead of the loudspeaker.
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
            mediaPlayer.setOnCompletionListener(mOnCompletionListener);
            mediaPlayer.setDataSource(currentVoicePath);
            mediaPlayer.setOnPreparedListener(mOnPreparedListener);
            mediaPlayer.prepareAsync();
            setPlaying(true);
            setButtonStatePlay();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void playUseSpeaker() {
        try {
            audioManager.setMode(AudioManager.MODE_NORMAL);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(mOnCompletionListener);
            mediaPlayer.setDataSource(currentVoicePath);
            mediaPlayer.setOnPreparedListener(mOnPreparedListener);
            mediaPlayer.prepareAsync();
            setPlaying(true);
            setButtonStatePlay();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private MediaPlayer.OnPreparedListener mOnPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            // progress is 0 for a fresh play and the saved offset after switchPlayer, so a route
            // change continues at the same point.
            mp.seekTo(progress);
            mp.start();
        }
    };

    private MediaPlayer.OnCompletionListener mOnCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // stop resets the finished item's button while currentPosition still points to it,
            // before playNext advances.
            stop();
            playNext();
        }
    };

    /**
     * Any running clip is stopped first so only one player is active; a null or empty path plays
     * nothing and leaves the message unread.
     */
    private void play() {
        if (isPlaying()) {
            stop();
        }

        checkState();

        if (!TextUtils.isEmpty(currentVoicePath)) {
            changeMessageReadState();
            playUseAuto();
        }
    }

    /**
     * Reads the offset before stopping, releases the old player, then picks the route again from
     * the current flags while playing stays true; exceptions from stopping are swallowed so
     * release still runs.
     */
    private void switchPlayer() {
        try {
            if (mediaPlayer != null) {
                progress = mediaPlayer.getCurrentPosition();
                mediaPlayer.stop();
            }
        } catch (Exception e) {
        } finally {
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
        }

        playUseAuto();
    }

    /**
     * Resets progress and the button icon before releasing the player; setReferenceCounted(false)
     * makes one release drop the lock however often the sensor acquired it.
     */
    public void stop() {
        progress = 0;
        setPlaying(false);
        setButtonStateStop();
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
            }
        } catch (Exception e) {
        } finally {
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
        }

        playbackWakeLock.setReferenceCounted(false);
        playbackWakeLock.release();
    }

    /**
     * Stops playback, releases the wake lock and removes the headset receiver and the sensor
     * listener registered during construction.
     */
    public void destroy() {
        stop();
        context.unregisterReceiver(receiver);
        playbackWakeLock.setReferenceCounted(false);
        playbackWakeLock.release();

        // 判空后注销传感器监听
        if (sensorManager != null) {
            sensorManager.unregisterListener(mSensorEventListener);
        }
    }

    /**
     * A sent message uses its "local_voice" attribute file when that file exists; otherwise, and
     * for every other status, the message content is the path. With no current message it returns
     * null, which play() treats as nothing to play.
     */
    private String getPlaybackPath() {
        String localPath = null;

        // 获取播放地址
        if (currentMessage != null) {
            if (currentMessage.getStatus() == KMessage.Status.SENT) {
                File file = new File(currentMessage.getAttrString("local_voice"));
                if (file.exists() && file.isFile()) {
                    localPath = file.getAbsolutePath();
                } else {
                    localPath = currentMessage.getContent();
                }
            } else {
                localPath = currentMessage.getContent();
            }
        }

        return localPath;
    }

    /**
     * Marks the current received voice message as read.
     */
    private void changeMessageReadState() {
        if (currentMessage != null &&
                currentMessage.getStatus() != KMessage.Status.READED
                && currentMessage.getDirect() == KMessage.Direct.RECEIVE) {
            currentMessage.setStatus(KMessage.Status.READED);
            currentMessage.save();

            // ListView children cover only the visible rows, so the adapter position is shifted;
            // for example, position 12 with first visible 10 and one header gives child index 3.
            // An off-screen row yields null and only the stored status changes.
            View childAt = listView.getChildAt(currentPosition - listView.getFirstVisiblePosition()
                    + listView.getHeaderViewsCount());
            if (childAt != null && childAt.getTag() instanceof ReceiveVoiceHolder) {
                ReceiveVoiceHolder holder = (ReceiveVoiceHolder)childAt.getTag();
                holder.ivUnread.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Returns the play button of the current item if it is visible, otherwise null.
     */
    private ImageView getCurrentPlayButton() {
        LogUtils.d("Voice", "CurrentPosition : " + currentPosition + " FirstVisiblePosition : "
                + listView.getFirstVisiblePosition() + " HeaderCount : "
                + listView.getHeaderViewsCount());
        View childAt = listView.getChildAt(currentPosition - listView.getFirstVisiblePosition()
                + listView.getHeaderViewsCount());
        // A row whose tag is neither voice holder returns null, so callers skip the icon change.
        if (childAt != null) {
            if (childAt.getTag() instanceof ReceiveVoiceHolder) {
                ReceiveVoiceHolder holder = (ReceiveVoiceHolder)childAt.getTag();
                return holder.btnPlay;
            } else if (childAt.getTag() instanceof SendVoiceHolder) {
                SendVoiceHolder holder = (SendVoiceHolder)childAt.getTag();
                return holder.btnPlay;
            }
        }
        return null;
    }

    /**
     * Sets the play icon that matches the message direction; currentMessage is read whenever a
     * visible button is found.
     */
    private void setButtonStateStop() {
        ImageView btnPlay = getCurrentPlayButton();
        if (btnPlay != null) {
            btnPlay.setImageResource(currentMessage.getDirect() == KMessage.Direct.RECEIVE
                    ? R.drawable.ic_voice_play_receive : R.drawable.ic_voice_play_send);
        }
    }

    /**
     * Sets the stop icon that matches the message direction while the clip plays.
     */
    private void setButtonStatePlay() {
        ImageView btnPlay = getCurrentPlayButton();
        if (btnPlay != null) {
            btnPlay.setImageResource(currentMessage.getDirect() == KMessage.Direct.RECEIVE
                    ? R.drawable.ic_voice_stop_receive : R.drawable.ic_voice_stop_send);
        }
    }

    /**
     * Continues only to the immediately next item and only if it is a voice message; for example,
     * after item 4 ends, item 5 plays only if it is voice, and the chain ends at the first other
     * type or at the list end.
     */
    private void playNext() {
        if (adapter.getCount() > currentPosition + 1) {
            KMessage message = adapter.getItem(currentPosition + 1);
            if (message.getType() == KMessage.Type.VOICE) {
                currentMessage = message;
                currentPosition++;
                currentVoicePath = getPlaybackPath();
                play();
            }
        }
    }

    private SensorEventListener mSensorEventListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            float[] its = event.values;
            if (its == null) {
                return;
            }

            // 距离传感器事件
            if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
                // A reading of exactly 0 counts as near, and any other distance counts as far.
                if (its[0] == 0.0) {
                    setClose(true);

                    // 如果正在播放声音
                    if (isPlaying()) {
                        // 贴紧检测到时切换到听筒播放
                        switchPlayer();
                        // Holding the proximity lock turns the screen off while the phone stays
                        // against the ear.
                        playbackWakeLock.acquire();
                    }
                } else {
                    setClose(false);
                    // 如果正在播放声音
                    if (isPlaying()) {
                        // 离开检测到时切换到扬声器播放
                        switchPlayer();
                        // Reference counting is disabled first so one release frees the lock even
                        // after repeated acquires.
                        playbackWakeLock.setReferenceCounted(false);
                        playbackWakeLock.release();
                    }
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
            // 在这里我们可以忽略
            // nothing to do
        }
    };

    private class HeadsetPlugReceiver extends BroadcastReceiver {

        public HeadsetPlugReceiver(Context context) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_HEADSET_PLUG);

            context.registerReceiver(this, filter);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts without a "state" extra are ignored; a state of 0 clears the flag, 1 sets
            // it, and any other value leaves it.
            if (intent.hasExtra("state")) {
                // The previous value is kept because the player is re-routed only when playback is
                // running and the flag was false before this broadcast.
                boolean oldHeadsetPlugged = isHeadsetPlugged();
                if (intent.getIntExtra("state", 0) == 0) {
                    setHeadsetPlugged(false);
                } else if (intent.getIntExtra("state", 0) == 1) {
                    setHeadsetPlugged(true);
                }

                // 如果正在播放声音
                if (isPlaying() && !oldHeadsetPlugged) {
                    // 重新选择播放设备
                    switchPlayer();
                }
            }
        }
    }

    public boolean isHeadsetPlugged() {
        return headsetPlugged;
    }

    public void setHeadsetPlugged(boolean headsetPlugged) {
        this.headsetPlugged = headsetPlugged;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public boolean isClose() {
        return close;
    }

    public void setClose(boolean close) {
        this.close = close;
    }

    public KMessage getCurrentMessage() {
        return currentMessage;
    }

    /**
     * Each voice item's view carries its adapter position as an Integer tag. Clicking the item
     * that is playing stops it, clicking another stops the current clip and starts the new one,
     * and views without an Integer tag are ignored.
     */
    public View.OnClickListener mVoiceClickListenr = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            if (view.getTag() instanceof Integer) {
                int clickPosition = (Integer)view.getTag();
                if (isPlaying()) {
                    stop();
                    if (clickPosition == currentPosition) {
                        return;
                    } else {
                        currentPosition = clickPosition;
                        currentMessage = (KMessage)adapter.getItem(currentPosition);
                        currentVoicePath = getPlaybackPath();
                        play();
                    }
                } else {
                    currentPosition = clickPosition;
                    currentMessage = (KMessage)adapter.getItem(currentPosition);
                    currentVoicePath = getPlaybackPath();
                    play();
                }
            }
        }
    };
}
