/*
 * Finds a card's container, avatar, name, title and message views once in the constructor. It
 * extends the empty AbsMessageHolder, so no superclass code touches the view.
 */
package com.evtelio.android.chat;

import android.view.View;
import android.widget.TextView;

import com.evtelio.android.R;
import com.evtelio.android.widget.ImageView;

public class UserCardHolder extends AbsMessageHolder {
	
	public View card;
	public ImageView ivAvatar;
	public TextView tvName, tvTitle, tvMessage;
	
	public UserCardHolder(View item) {
		this.card = item.findViewById(R.id.card);
		this.ivAvatar = (ImageView)item.findViewById(R.id.imageView_avatar);
		// Rounding is set once here, so binding code does not need to set it for each card.
		this.ivAvatar.setRounded(true);
		this.tvName = (TextView)item.findViewById(R.id.textView_name);
		this.tvTitle = (TextView)item.findViewById(R.id.textView_title);
		this.tvMessage = (TextView)item.findViewById(R.id.textView_message);
	}	

}
