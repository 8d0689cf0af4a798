/*
 * Looks up the GifImageView with id gif in the row view passed to the constructor, alongside the
 * views set up by MessageHolder.
 */
package com.evtelio.android.chat;

import android.view.View;

import com.evtelio.android.R;

import pl.droidsonroids.gif.GifImageView;

public class ReceiveGifHolder extends MessageHolder {	
	
	public GifImageView gif = null;
	
	public ReceiveGifHolder(View item) {
		super(item);
		
		gif = (GifImageView)item.findViewById(R.id.gif);
	}
	

}
