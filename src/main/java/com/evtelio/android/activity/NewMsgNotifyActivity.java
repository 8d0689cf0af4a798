/*
 * Settings screen for new-message notifications, with switches for quiet mode, sound and
 * vibration, plus two rows that pick the quiet period's start and end. Every value is read from
 * UserKeeper when the screen opens and written straight back to UserKeeper on each change; nothing
 * is held in the activity. The quiet-time rows are visible only while quiet mode is on.
 */
package com.evtelio.android.activity;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.TimePicker;

import com.evtelio.android.R;
import com.evtelio.android.keeper.UserKeeper;
import com.evtelio.android.util.DateUtil;

import java.util.Calendar;

public class NewMsgNotifyActivity extends BaseActivity {

    private SwitchCompat swQuietMode;
    private SwitchCompat swSound;
    private SwitchCompat swVibrate;

    private TextView tvQuietStart;
    private TextView tvQuietEnd;

    public static final void start(Context context) {
        Intent intent = new Intent(context, NewMsgNotifyActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_msg_notify);
        // Fields must be looked up before the setChecked calls below use them.
        initView();
        findViewById(R.id.funtion_quiet_start).setOnClickListener(mOnClickListener);
        findViewById(R.id.funtion_quiet_end).setOnClickListener(mOnClickListener);

        swQuietMode.setChecked(UserKeeper.readQuietMode());
        swSound.setChecked(UserKeeper.readNotifySound());
        swVibrate.setChecked(UserKeeper.readNotifyVibrate());
        findViewById(R.id.funtion_quiet_mode).setVisibility(UserKeeper.readQuietMode() ? View.VISIBLE : View.GONE);

        setQuietStartTime();
        setQuietEndTime();

        // Listeners are attached after the initial setChecked calls, so loading the stored state
        // does not write it straight back.
        swQuietMode.setOnCheckedChangeListener(mOnQuietChecked);
        swSound.setOnCheckedChangeListener(mOnSoundChecked);
        swVibrate.setOnCheckedChangeListener(mOnVibrateChecked);
    }

    private void initView() {
        swQuietMode = (SwitchCompat) findViewById(R.id.switch_quiet_mode);
        swSound = (SwitchCompat) findViewById(R.id.switch_notify_sound);
        swVibrate = (SwitchCompat) findViewById(R.id.switch_notify_vibrate);
        tvQuietStart = (TextView) findViewById(R.id.textView_quiet_start);
        tvQuietEnd = (TextView) findViewById(R.id.textView_quiet_end);
    }

    private CompoundButton.OnCheckedChangeListener mOnQuietChecked = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Toggling quiet mode shows or hides the start and end rows along with saving the
            // flag.
            findViewById(R.id.funtion_quiet_mode).setVisibility(isChecked ? View.VISIBLE : View.GONE);
            UserKeeper.keepQuietMode(isChecked);
        }
    };

    private CompoundButton.OnCheckedChangeListener mOnSoundChecked = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            UserKeeper.keepNotifySound(isChecked);
        }
    };

    private CompoundButton.OnCheckedChangeListener mOnVibrateChecked = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            UserKeeper.keepNotifyVibrate(isChecked);
        }
    };


    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // One listener serves both time rows and dispatches on the clicked view's id.
            switch (v.getId()) {
                case R.id.funtion_quiet_start:
                    pickStartTime();
                    break;
                case R.id.funtion_quiet_end:
                    pickEndTime();
                    break;
            }
        }
    };

    /**
     * Only the hour and minute of the stored timestamp are shown, in 24-hour form; a value set for
     * 22:30 on any day displays as "22:30".
     */
    private void setQuietStartTime() {
        Calendar startTime = Calendar.getInstance();
        startTime.setTimeInMillis(UserKeeper.readQuietStart());
        tvQuietStart.setText(DateUtil.formatDate(startTime, "HH:mm"));
    }

    private void setQuietEndTime() {
        Calendar endTime = Calendar.getInstance();
        endTime.setTimeInMillis(UserKeeper.readQuietEnd());
        tvQuietEnd.setText(DateUtil.formatDate(endTime, "HH:mm"));
    }

    private void pickStartTime() {
        // The dialog opens at the stored hour and minute in 24-hour mode. On confirm, the stored
        // date is kept, hour and minute are replaced and seconds are set to zero, but milliseconds
        // are left as they were. The label is then refreshed from the saved value.
        final Calendar startTime = Calendar.getInstance();
        startTime.setTimeInMillis(UserKeeper.readQuietStart());
        TimePickerDialog dialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                startTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
                startTime.set(Calendar.MINUTE, minute);
                startTime.set(Calendar.SECOND, 0);
                UserKeeper.keepQuietStart(startTime.getTimeInMillis());
                setQuietStartTime();
            }
        }, startTime.get(Calendar.HOUR_OF_DAY), startTime.get(Calendar.MINUTE), true);
        dialog.show();

    }

    private void pickEndTime() {
        // Mirrors pickStartTime for the end of the quiet period, saving through keepQuietEnd and
        // refreshing the end label.
        final Calendar endTime = Calendar.getInstance();
        endTime.setTimeInMillis(UserKeeper.readQuietEnd());
        TimePickerDialog dialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                endTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
                endTime.set(Calendar.MINUTE, minute);
                endTime.set(Calendar.SECOND, 0);

                UserKeeper.keepQuietEnd(endTime.getTimeInMillis());
                setQuietEndTime();
            }
        }, endTime.get(Calendar.HOUR_OF_DAY), endTime.get(Calendar.MINUTE), true);
        dialog.show();
    }
}
