/*
 * Finds the text view with id text in the row view and makes links inside its text clickable.
 */
package com.evtelio.android.chat;

import android.text.method.LinkMovementMethod;
import android.view.View;

import com.evtelio.android.R;
import com.evtelio.android.widget.KTextView;

public class ReceiveTextHolder extends MessageHolder {	
	
	public KTextView text = null;
	
	public ReceiveTextHolder(View item) {
		super(item);
		
		text = (KTextView)item.findViewById(R.id.text);
		// LinkMovementMethod lets taps on link spans in the text reach those links; without it
		// they display but do nothing.
		text.setMovementMethod(LinkMovementMethod.getInstance());
	}

}
