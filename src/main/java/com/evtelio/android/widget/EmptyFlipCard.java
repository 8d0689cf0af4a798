/*
 * Placeholder flip card that cannot be flipped, has reporting turned off, and shows only an invite
 * button, which opens a two-item share dialog.
 */
package com.evtelio.android.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.evtelio.android.R;
import com.evtelio.android.social.WeChat;

/**
 * 空的卡片，可邀请好友
 *
 */
public class EmptyFlipCard extends FlipCard {

	private Button btnInvite;
	
	public EmptyFlipCard(Context context) {
		super(context);	
		// The layout must be bound before initView, because findViewById looks up button_invite
		// inside it.
		this.bindFlipCardView(R.layout.flip_card_empty);
		initView();
		this.setCanFlip(false);
	}

	
	public EmptyFlipCard(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.bindFlipCardView(R.layout.flip_card_empty);
		initView();
		this.setCanFlip(false);
	}

	
	private void initView() {
    	
		btnInvite = (Button) findViewById(R.id.button_invite);
		
		btnInvite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(getContext()).setItems(
						new String[] { "微信好友", "微信朋友圈" },
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int i) {
								// Item index 0 shares to SESSIONS. Any other index shares to
								// TIMELINE.
								WeChat.getInstance(getContext()).shareWeb("http://www.chatapp.example/install.html", 
										"邀请你加入KIND - 开聊", "只和懂我们的人聊天，只谈24小时。新鲜话题每天开聊", 
										i == 0 ? WeChat.Type.SESSIONS : WeChat.Type.TIMELINE);
							}
						}).create().show();
			}
		});
    }
    
	
	/**
	 * The empty override keeps the inherited report dialog from appearing for this card.
	 */
	@Override
    protected void showReportDialog() {		
		//不支持举报
	}
}
