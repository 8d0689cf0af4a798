/*
 * Finds a row's play button, unread marker, seconds label and bubble once in the constructor,
 * after MessageHolder's setup; it is the only voice holder here with an unread marker.
 */
package com.evtelio.android.chat;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtelio.android.R;

public class ReceiveVoiceHolder extends MessageHolder {	
	
	public ImageView btnPlay;
	public ImageView ivUnread;
	public View bubble;
	public TextView tvSecond;
	
	public ReceiveVoiceHolder(View item) {
		super(item);	
		
		btnPlay = (ImageView)item.findViewById(R.id.button_play);
		ivUnread = (ImageView)item.findViewById(R.id.imageView_unread);
		tvSecond = (TextView)item.findViewById(R.id.textView_second);
		
		bubble = (View)item.findViewById(R.id.bubble);
	}
	

}
