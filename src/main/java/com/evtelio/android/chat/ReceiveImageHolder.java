/*
 * Looks up the widget ImageView with id image in the row view once, after MessageHolder's
 * constructor has handled the same view.
 */
package com.evtelio.android.chat;

import android.view.View;

import com.evtelio.android.R;
import com.evtelio.android.widget.ImageView;

public class ReceiveImageHolder extends MessageHolder {	
	
	public ImageView image = null;
	
	public ReceiveImageHolder(View item) {
		super(item);
		
		image = (ImageView)item.findViewById(R.id.image);
	}

}
