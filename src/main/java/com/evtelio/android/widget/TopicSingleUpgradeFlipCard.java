/*
 * Shows one topic as a flip card whose front carries the cover, creator avatar, a description led
 * by a clickable tag, and a live time-left label, and whose back lists members and offers a join
 * button. displayCard stores the topic, picks a random decoration, fills the front and starts the
 * animation. The topic must be set before the update methods run, since each of them dereferences
 * mTopic. A countdown listener keeps the time label current and removes the card once the topic
 * expires. Joining calls KTopic.join, imports recent messages, then opens the dialogue screen and
 * removes the card.
 */
package com.evtelio.android.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.evtelio.android.Application;
import com.evtelio.android.R;
import com.evtelio.android.activity.DialogueActivity;
import com.evtelio.android.activity.PersonalActivity;
import com.evtelio.android.activity.ReportActivity;
import com.evtelio.android.activity.TagTopicActivity;
import com.evtelio.android.adapter.ChatRoomMemberAdapter;
import com.evtelio.android.fragment.TopicFragment;
import com.evtelio.android.model.KConversation;
import com.evtelio.android.model.KMessage;
import com.evtelio.android.model.KTopic;
import com.evtelio.android.model.KUser;
import com.evtelio.android.net.ImageLoader;
import com.evtelio.android.util.CountDown;
import com.evtelio.android.util.DeviceUtil;

import java.util.List;
import java.util.Random;

public class TopicSingleUpgradeFlipCard extends FlipCard {

	/**
	 * Both decoration arrays are indexed by the same random value in displayCard, so they must
	 * stay the same length and in matching order; three entries match nextInt(3).
	 */
	private static final int[] DECORATE_BANNER = new int[]{
			R.drawable.banner_kolala_topic,
			R.drawable.banner_momoko_topic,
			R.drawable.banner_naroro_topic};

	private static final int[] DECORATE_ICON = new int[]{
			R.drawable.ic_kolala_topic,
			R.drawable.ic_momoko_topic,
			R.drawable.ic_naroro_topic};

	private TextView tvDescription;

	private TextView tvBandFrontTips1;
	private TextView tvBandFrontTips2;
	private ImageView ivBandAnimal;
	private ImageView ivBanner;

	private TextView tvCountDown;

	private KTopic mTopic;

	private View vBandFront;

	private SquareImageView ivCover;

	private SquareImageView ivAvatar;

	private Button btnJoin;

	private ProgressBar pbJoin;

	private GridView gvMembers;

	private ChatRoomMemberAdapter memberAdapter;

	/**使用宿主产生的fragment*/
	private TopicFragment topicFragment;

	/**
	 * The layout is bound before initView because initView looks up views inside it.
	 */
	public TopicSingleUpgradeFlipCard(Context context) {
		super(context);
		bindFlipCardView(R.layout.flip_card_topic_single_upgrade);
		initView();
	}

	public TopicSingleUpgradeFlipCard(Context context, AttributeSet attrs) {
		super(context, attrs);
		bindFlipCardView(R.layout.flip_card_topic_single_upgrade);
		initView();
	}

	/**
	 * Delegates to the one-argument constructor so the layout and views exist before the fragment
	 * is stored.
	 */
	public TopicSingleUpgradeFlipCard(Context context,TopicFragment topicFragment){
		this(context);
		this.topicFragment = topicFragment;
	}

	public void displayCard(KTopic topic){
		mTopic = topic;

		// r is 0, 1 or 2, and it picks a banner and an icon as a matching pair.
		int r = new Random().nextInt(3);
		ivBanner.setImageResource(DECORATE_BANNER[r]);
		ivBandAnimal.setImageResource(DECORATE_ICON[r]);

		// Data is filled first so the front band and the animation show the new topic.
		updateCardData();
		updateCardFront();
		doDisplayCardAnimation();
	}

	private void updateCardData(){

		// The avatar is requested at 80x80, and the cover is requested as a square as wide as the
		// display.
		ImageLoader.load(
				mTopic.getCreator().getPicture(),
				ivAvatar,
				80,
				80,
				R.drawable.chatroom_card_avatar);

		ImageLoader.load(
				mTopic.getPicture(),
				ivCover,
				DeviceUtil.getDisplayWidth(getContext()),
				DeviceUtil.getDisplayWidth(getContext()),
				R.drawable.chatroom_card_picture_default);
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		// The tag gets a "#" prefix and its span covers the whole tag. For example, tag "music"
		// becomes "#music" with a span over 0 to 6. The description follows it with no separator,
		// and with no tag only the description shows.
		if (!TextUtils.isEmpty(mTopic.getTopicTag())){
			SpannableString ss = new SpannableString("#"+mTopic.getTopicTag());
			ss.setSpan(new TopicTagClick(mTopic), 0,
					ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			ssb.append(ss);
		}
		ssb.append(mTopic.getDescription());
		tvDescription.setText(ssb);

		// Each countdown tick calls mCountDownListener with tvCountDown.
		CountDown.registerCountdown(tvCountDown, mCountDownListener);

		// Emptying the adapter lets updateCardBack refill it with this topic's members.
		memberAdapter.clear();

	}

	@Override
	public void updateCardBack() {
		// The grid stays hidden while the card flips and reappears 400 ms later.
		gvMembers.setVisibility(GONE);
		super.updateCardBack();
		// The creator of the topic gets no join button.
		if (Application.getInstance().getCurrentUser().getObjectId().equals(mTopic.getCreator().getObjectId())) {
			btnJoin.setVisibility(View.GONE);
		} else {
			btnJoin.setVisibility(View.VISIBLE);
		}
		tvDescription.setVisibility(View.GONE);

		postDelayed(new Runnable() {
			@Override
			public void run() {
				gvMembers.setVisibility(View.VISIBLE);
			}
		}, 400);
		// The adapter is filled only when empty, so flipping back and forth does not add members
		// twice.
		if (memberAdapter.getCount() == 0){
			memberAdapter.addAll(mTopic.getHoldMembersSorted());
		}
	}

	@Override
	public void updateCardFront() {
		super.updateCardFront();
		tvBandFrontTips1.setText("已在火热开聊");
		tvBandFrontTips2.setText("已有" + mTopic.getMemberCount() + "位小伙伴加入");
		tvBandFrontTips1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_chatroom_state_chat, 0, 0, 0);
		vBandFront.setBackgroundResource(R.drawable.chatroom_chat_card_bg);
		tvDescription.setVisibility(VISIBLE);
	}

	private void initView(){
		vBandFront = findViewById(R.id.card_front_band);

		tvDescription = (TextView) findViewById(R.id.textView_description);
		// A LinkMovementMethod is required for the tag's ClickableSpan to receive taps.
		tvDescription.setMovementMethod(LinkMovementMethod.getInstance());

		tvBandFrontTips1 = (TextView) findViewById(R.id.textView_band_front_tips1);
		tvBandFrontTips2 = (TextView) findViewById(R.id.textView_band_front_tips2);
		ivBandAnimal = (ImageView) findViewById(R.id.imageView_band_animal);
		ivBanner = (ImageView) findViewById(R.id.imageView_banner);
		tvCountDown = (TextView) findViewById(R.id.textView_count_down);

		ivCover = (SquareImageView) findViewById(R.id.imageView_cover);
		ivCover.setCorners(getResources().getDimensionPixelSize(R.dimen.corner_20));
		ivAvatar = (SquareImageView) findViewById(R.id.imageView_avatar);
		ivAvatar.setRounded(true);
		btnJoin = (Button) findViewById(R.id.button_join);
		pbJoin = (ProgressBar) findViewById(R.id.progress_join);

		gvMembers = (GridView) findViewById(R.id.gridView_members);
		memberAdapter = new ChatRoomMemberAdapter(getContext());
		gvMembers.setAdapter(memberAdapter);
		gvMembers.setOnItemClickListener(mOnItemClickListener);

		ivAvatar.setOnClickListener(mOnClickListener);
		btnJoin.setOnClickListener(mOnClickListener);

	}

	private OnClickListener mOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.imageView_avatar:
					PersonalActivity.start(getContext(), mTopic.getCreator());
					break;
				case R.id.button_join:
					join();
					break;
				case R.id.gridView_members:
					flipCard();
					break;
				default:
					break;
			}
		}
	};

	/**
	 * The expire value is divided by 1000 and then compared in units of 3600. For example, 7200500
	 * becomes 7200, which is over 3600 and gives "2h 消失", while 1800 gives "即将消失". Zero or less
	 * marks the card expired.
	 */
	private CountDown.CountDownListener mCountDownListener = new CountDown.CountDownListener() {
		@Override
		public void onCountDown(View view) {
			if (mTopic == null) return;
			if (view instanceof TextView) {
				long leftTimeMillis = mTopic.getAttrExpireTime() / 1000;
				if (leftTimeMillis > 0) {
					if (leftTimeMillis > 3600) {
						((TextView) view).setText((leftTimeMillis / 3600) + "h 消失");
					} else {
						((TextView) view).setText("即将消失");
					}
				} else {
					((TextView) view).setText("过期");
					// Unregistering before removeCard stops further ticks for the removed card.
					CountDown.unregisterCountdown(view);
					removeCard();
				}
			}
		}
	};

	/**
	 * The button is swapped for a progress bar while the request runs, and the callback restores
	 * both views whatever the outcome.
	 */
	private void join() {
		btnJoin.setVisibility(GONE);
		pbJoin.setVisibility(VISIBLE);
		mTopic.join(0, new KTopic.KTopicCallback() {
			@Override
			public void done(KTopic topic, AVException e) {
				pbJoin.setVisibility(GONE);
				btnJoin.setVisibility(VISIBLE);
				if (e == null) {
					mTopic = topic;
					// Up to 20 messages are loaded and imported into the conversation. doJoined
					// runs even if this load fails, so a failed load still opens the dialogue.
					mTopic.getConversation().loadMoreMessageInBackground(20, new KConversation.MessageCallback() {

						@Override
						public void done(List<KMessage> avimMessages, Exception e) {
							if (e == null) {
								for (KMessage avimMessage : avimMessages) {
									mTopic.getConversation().importMessage(avimMessage);
								}
							}
							doJoined();
						}
					});

				} else if (e.getCode() == 24001) {
					doJoined();
				}
			}
		});
	}


	/**
	 * The dialogue screen opens for the joined topic, and then the card is removed.
	 */
	private void doJoined() {
		DialogueActivity.start(getContext(), mTopic);
		removeCard();
	}

	@Override
	protected void showReportDialog() {
		new AlertDialog.Builder(getContext()).setItems(R.array.discover_report,new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The dialog lists the entries of R.array.discover_report. Index 0 opens the
				// report screen for this topic and index 1 only dismisses.
				switch (which){
					case 0:
						ReportActivity.startForTopic(getContext(), mTopic);
						dialog.dismiss();
						break;
					case 1:
						dialog.dismiss();
						break;
				}
			}
		}).show();
	}

	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Adapter items are cast to KUser, so the adapter must hold only users.
			KUser user = (KUser) memberAdapter.getItem(position);
			PersonalActivity.start(getContext(), user);
		}
	};


	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Without unregistering, the countdown would keep calling back into a detached view.
		CountDown.unregisterCountdown(tvCountDown);
	}

	public KTopic getTopic() {
		return mTopic;
	}

	/**
	 * This only replaces the reference and does not refresh any views, unlike displayCard.
	 */
	public void setTopic(KTopic topic){
		this.mTopic = topic;
	}

	/**
	 * The span keeps the topic it was built with, so a tap opens that topic's tag even if mTopic
	 * changes later.
	 */
	private class TopicTagClick extends ClickableSpan{
		private KTopic topic;

		public TopicTagClick(KTopic topic){
			this.topic = topic;
		}

		@Override
		public void onClick(View widget) {
			TagTopicActivity.start(getContext(), topic.getTopicTag());
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			// The link is drawn in a fixed blue and underlined.
			super.updateDrawState(ds);
			ds.setColor(Color.parseColor("#4386d1"));
			ds.setUnderlineText(true);
		}
	}
}
