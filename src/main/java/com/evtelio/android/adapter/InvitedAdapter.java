/*
 * Lists invited users grouped by day, inserting a section-header KUser of type 1 before the first
 * invite of each new calendar day, and the list view pins those headers. add keeps a per-day count
 * keyed by the formatted date and an actualCount of real invites. getView chooses the member or
 * section layout from each item's type and shows the day and its count on headers. add compares
 * only with the last entry, so a day that reappears later gets a second header.
 */
package com.evtelio.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.hb.views.PinnedSectionListView;
import com.evtelio.android.R;
import com.evtelio.android.model.KUser;
import com.evtelio.android.net.ImageLoader;
import com.evtelio.android.util.DateUtil;
import com.evtelio.android.widget.ImageView;

import java.util.Calendar;
import java.util.HashMap;

/**
 * 邀约列表
 * 
 */
public class InvitedAdapter extends ArrayAdapter<KUser> implements
		PinnedSectionListView.PinnedSectionListAdapter {
	/**
	 * The key is the same "yyyy年MM月dd日" string that getView formats for headers, so both must use
	 * the same pattern.
	 */
	private HashMap<String, Integer> counts = new HashMap<String, Integer>();

	// 鉴于邀约列表最新的一条记录前面永远有一条时间记录，所以为了求流量的准确，统计流量时计算实际数据（即减去时间记录的数量）
	private int actualCount = 0;

	public InvitedAdapter(Context context) {
		super(context, 0);
	}

	public int getActualCount() {
		return this.actualCount;
	}

	@Override
	public void add(KUser object) {

		// Only real invites are counted; the headers inserted below go straight to super.add.
		++actualCount;

		// Example: adding invites dated day 1, day 1 and day 2 yields header, invite, invite,
		// header, invite, which is five rows with actualCount 3.
		if (getCount() == 0
				|| !isSameDate(getItem(getCount() - 1), object)) {
			KUser date = new KUser();
			date.setType(1);
			date.setInviteTime(object.getInviteTime());
			super.add(date);
		}

		String day = DateUtil.formatDate(object.getInviteTime(), "yyyy年MM月dd日");
		if (counts.containsKey(day)) {
			counts.put(day, counts.get(day) + 1);
		} else {
			counts.put(day, 1);
		}

		super.add(object);
	}

	@Override
	public boolean isItemViewTypePinned(int viewType) {
		// Type 1 marks a header, so only headers are pinned.
		return viewType == 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ItemViewHolder itemViewHolder = null;
		SectionViewHolder sectionViewHolder = null;

		if (convertView == null) {
			// The view type decides both the layout and which holder is stored in the tag; the
			// list offers only convertViews of the same type, so the casts below match.
			if (getItemViewType(position) == 0) {
				convertView = View.inflate(getContext(),
						R.layout.item_member_item, null);
				itemViewHolder = new ItemViewHolder(convertView);
				convertView.setTag(itemViewHolder);
			} else {
				convertView = View.inflate(getContext(),
						R.layout.item_invite_user_section, null);
				sectionViewHolder = new SectionViewHolder(convertView);
				convertView.setTag(sectionViewHolder);
			}
		} else {
			if (getItemViewType(position) == 0) {
				itemViewHolder = (ItemViewHolder) convertView.getTag();
			} else {
				sectionViewHolder = (SectionViewHolder) convertView.getTag();
			}
		}

		KUser item = getItem(position);

		if (getItemViewType(position) == 0) {
			itemViewHolder.name.setText(item.getName());
			itemViewHolder.signature.setText(item.getSignature());
			itemViewHolder.age.setText(String.valueOf(item.getAge()));
			itemViewHolder.constellation.setText(item
					.getConstellation(getContext()));
			ImageLoader.load(item.getPicture(), itemViewHolder.avatar, 100,
					true);
		} else {
			String day = DateUtil.formatDate(item.getInviteTime(),
					"yyyy年MM月dd日");
			sectionViewHolder.date.setText(day);
			// The count is read at bind time, so it includes invites added after the header was
			// created.
			sectionViewHolder.count.setText(String.valueOf(counts.get(day))
					+ "人");
		}

		return convertView;
	}

	private class ItemViewHolder {
		public TextView name;
		public TextView city;
		public TextView age;
		public ImageView avatar;
		public TextView signature;
		public TextView constellation;

		public ItemViewHolder(View item) {
			age = (TextView) item.findViewById(R.id.textView_sex);
			name = (TextView) item.findViewById(R.id.textView_name);
			city = (TextView) item.findViewById(R.id.textView_city);
			signature = (TextView) item.findViewById(R.id.textView_sign);
			avatar = (com.evtelio.android.widget.ImageView) item
					.findViewById(R.id.imageView_avatar);
			avatar.setRounded(true);
			constellation = (TextView) item
					.findViewById(R.id.textView_constellation);
		}
	}

	private class SectionViewHolder {

		public TextView date;
		public TextView count;

		public SectionViewHolder(View item) {

			date = (TextView) item.findViewById(R.id.textView_date);
			count = (TextView) item.findViewById(R.id.textView_count);
		}
	}

	@Override
	public int getItemViewType(int position) {
		// Real items must report type 0 and headers type 1, since getViewTypeCount is 2 and types
		// must fall in 0..1.
		return getItem(position).getType();
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	/** 两条邀约是否在同一天 **/
	private boolean isSameDate(KUser front, KUser back) {
		Calendar calFrontDate = Calendar.getInstance();
		calFrontDate.setTimeInMillis(front.getInviteTime());
		Calendar calBackDate = Calendar.getInstance();
		calBackDate.setTimeInMillis(back.getInviteTime());

		int iFrontDay = calFrontDate.get(Calendar.DAY_OF_YEAR);
		int iBackDay = calBackDate.get(Calendar.DAY_OF_YEAR);

		// Compares day-of-year and year in the default time zone; for example, Dec 31 and Jan 1
		// differ in both.
		return iFrontDay == iBackDay
				&& calFrontDate.get(Calendar.YEAR) == calBackDate.get(Calendar.YEAR);
	}
}
