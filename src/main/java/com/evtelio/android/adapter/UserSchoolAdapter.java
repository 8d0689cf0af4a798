package com.evtelio.android.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * 学校名称提示
 */
public class UserSchoolAdapter extends ArrayAdapter<String> {

    public UserSchoolAdapter(Context context) {
        super(context, android.R.layout.simple_list_item_1);
    }
}
