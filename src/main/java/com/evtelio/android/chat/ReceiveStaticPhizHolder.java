/*
 * Looks up the widget ImageView with id phiz in the row view once, after MessageHolder's
 * constructor has handled the same view.
 */
package com.evtelio.android.chat;

import android.view.View;

import com.evtelio.android.R;
import com.evtelio.android.widget.ImageView;

public class ReceiveStaticPhizHolder extends MessageHolder {	
	
	public ImageView phiz = null;
	
	public ReceiveStaticPhizHolder(View item) {
		super(item);
		
		phiz = (ImageView)item.findViewById(R.id.phiz);
	}

}
