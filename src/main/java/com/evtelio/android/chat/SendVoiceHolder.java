/*
 * Finds a row's play button, seconds label and bubble, after SendHolder's shared lookups; unlike
 * ReceiveVoiceHolder it has no unread marker.
 */
package com.evtelio.android.chat;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtelio.android.R;

public class SendVoiceHolder extends SendHolder {	
	
	public ImageView btnPlay;
	public TextView tvSecond;
	public View bubble;
	
	public SendVoiceHolder(View item) {
		super(item);	
		
		btnPlay = (ImageView)item.findViewById(R.id.button_play);
		tvSecond = (TextView)item.findViewById(R.id.textView_second);
		
		bubble = (View)item.findViewById(R.id.bubble);
	}
	

}
