/*
 * Looks up the GifImageView with id gif in the row view, after SendHolder has found the status,
 * progress, avatar and name views.
 */
package com.evtelio.android.chat;

import android.view.View;

import com.evtelio.android.R;

import pl.droidsonroids.gif.GifImageView;

public class SendGifHolder extends SendHolder {	

	public GifImageView gif = null;
	
	public SendGifHolder(View item) {
		super(item);
		
		gif = (GifImageView)item.findViewById(R.id.gif);
	}
}
