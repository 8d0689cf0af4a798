package com.evtelio.android.widget;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import java.util.Calendar;

/**
 * 日期选择对话框, 参数 Year / Month(0起) / Day
 */
public class DatePickerDialogFragment extends DialogFragment {

    private DatePickerDialog.OnDateSetListener onDateSetListener;

    public void setOnDateSetListener(DatePickerDialog.OnDateSetListener listener) {
        this.onDateSetListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar calendar = Calendar.getInstance();
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        int year = args.getInt("Year", calendar.get(Calendar.YEAR));
        int month = args.getInt("Month", calendar.get(Calendar.MONTH));
        int day = args.getInt("Day", calendar.get(Calendar.DAY_OF_MONTH));
        return new DatePickerDialog(getActivity(), onDateSetListener, year, month, day);
    }
}
