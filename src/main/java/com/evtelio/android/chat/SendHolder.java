/*
 * Base for the Send holders below: after MessageHolder's setup it finds the progress, status,
 * avatar and name views. Each subclass calls super(item) first and then looks up its own content
 * view.
 */
package com.evtelio.android.chat;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtelio.android.R;

public class SendHolder extends MessageHolder {	
		
	public ImageView status = null;
	public TextView name = null;
	public ImageView ivAvatar;
	public View progress = null;
	
	public SendHolder(View item) {
		super(item);
		
		progress = (View)item.findViewById(R.id.progress);
		status = (ImageView)item.findViewById(R.id.status);
		ivAvatar = (ImageView)item.findViewById(R.id.avatar);
		name = (TextView)item.findViewById(R.id.name);
	}

}
