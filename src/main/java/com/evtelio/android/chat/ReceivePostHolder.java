/*
 * Finds a row's image, content text and bubble views once in the constructor, after
 * MessageHolder's setup, so later binding code can reach them through public fields.
 */
package com.evtelio.android.chat;

import android.view.View;

import com.evtelio.android.R;
import com.evtelio.android.widget.ImageView;
import com.evtelio.android.widget.KTextView;

public class ReceivePostHolder extends MessageHolder {	
	
	public ImageView ivImage;
	public KTextView tvContent;
	public View bubble;
	
	public ReceivePostHolder(View item) {
		super(item);	
		
		ivImage = (ImageView)item.findViewById(R.id.image);
		tvContent = (KTextView)item.findViewById(R.id.textView_content);
		bubble = (View)item.findViewById(R.id.bubble);
	}

}
