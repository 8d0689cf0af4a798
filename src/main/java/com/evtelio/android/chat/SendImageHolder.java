/*
 * Looks up the widget ImageView with id image in the row view, after SendHolder has found its
 * shared views.
 */
package com.evtelio.android.chat;

import android.view.View;

import com.evtelio.android.R;
import com.evtelio.android.widget.ImageView;

public class SendImageHolder extends SendHolder {	
	
	public ImageView image = null;
	
	public SendImageHolder(View item) {
		super(item);
		
		image = (ImageView)item.findViewById(R.id.image);
	}
	
	
}
