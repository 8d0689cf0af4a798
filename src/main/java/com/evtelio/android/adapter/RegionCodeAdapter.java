package com.evtelio.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * 国家和地区的电话区号
 */
public class RegionCodeAdapter extends BaseAdapter {

    private static final String[][] REGIONS = {
            {"中国", "86"}, {"香港", "852"}, {"澳门", "853"}, {"台湾", "886"},
            {"美国", "1"}, {"加拿大", "1"}, {"日本", "81"}, {"韩国", "82"},
            {"新加坡", "65"}, {"马来西亚", "60"}, {"泰国", "66"}, {"菲律宾", "63"},
            {"印度尼西亚", "62"}, {"越南", "84"}, {"印度", "91"}, {"澳大利亚", "61"},
            {"新西兰", "64"}, {"英国", "44"}, {"法国", "33"}, {"德国", "49"},
            {"意大利", "39"}, {"西班牙", "34"}, {"荷兰", "31"}, {"瑞士", "41"},
            {"瑞典", "46"}, {"俄罗斯", "7"}, {"巴西", "55"}, {"墨西哥", "52"},
            {"阿联酋", "971"}, {"南非", "27"}
    };

    private Context context;

    public RegionCodeAdapter(Context context) {
        this.context = context;
    }

    public String getRegionCode(int position) {
        return REGIONS[position][1];
    }

    public String getRegionName(int position) {
        return REGIONS[position][0];
    }

    @Override
    public int getCount() {
        return REGIONS.length;
    }

    @Override
    public Object getItem(int position) {
        return REGIONS[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, android.R.layout.simple_list_item_2, null);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(getRegionName(position));
        ((TextView) convertView.findViewById(android.R.id.text2)).setText("+" + getRegionCode(position));
        return convertView;
    }
}
