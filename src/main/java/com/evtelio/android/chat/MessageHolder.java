package com.evtelio.android.chat;

import android.view.View;
import android.widget.TextView;

import com.evtelio.android.R;
import com.evtelio.android.widget.ImageView;

public class MessageHolder extends AbsMessageHolder {	
	
	public ImageView avatar = null;
	public TextView name = null;
	public TextView time = null;
	
	public MessageHolder(View item) {
		avatar = (ImageView)item.findViewById(R.id.avatar);
		name = (TextView)item.findViewById(R.id.name);
		time = (TextView)item.findViewById(R.id.time);
	}

}
