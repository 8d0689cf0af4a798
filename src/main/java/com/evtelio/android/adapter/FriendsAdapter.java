/*
 * Renders each KUser from the paged EndlessAdapter list as a member row inflated from
 * item_member_item. getView reuses a row's Holder from the view tag, fills the text fields from
 * the user, and picks a background and icon by sex. It then loads an avatar, using a fixed
 * drawable URI instead of the user's picture for one specific account id.
 */
package com.evtelio.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evtelio.android.R;
import com.evtelio.android.model.KUser;
import com.evtelio.android.net.ImageLoader;
import com.evtelio.android.util.FormatUtil;
import com.evtelio.android.widget.ImageView;

/**
 * 用户信息列表
 * 
 */
public class FriendsAdapter extends EndlessAdapter<KUser> {
	/**
	 * The superclass constructor and the inflation in getView both use this layout, so they refer
	 * to the same row.
	 */
	private static final int resource = R.layout.item_member_item;

	public FriendsAdapter(Context context) {
		super(context, resource);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// A new row gets a Holder stored as its tag; a recycled row reuses that Holder, so
		// findViewById runs only once per row.
		if (convertView == null) {
			convertView = View.inflate(getContext(), resource, null);
			holder = new Holder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		KUser item = getItem(position);
		// A null item leaves the recycled row showing whatever it displayed last.
		if (item != null) {
			holder.name.setText(item.getName());
			holder.signature.setText(item.getSignature());
			holder.constallation.setText(item.getConstellation(getContext()));
			holder.active.setText(FormatUtil.formatActiveTime(item
					.getUpdateTime()));
			holder.age.setText(String.valueOf(item.getAge()));

			// A sex value of 1 selects the blue background and the male icon; any other value,
			// including 0, selects pink and female.
			holder.age
					.setBackgroundResource(1 == item.getSex() ? R.drawable.bg_blue_rectangle
							: R.drawable.bg_pink_rectangle);

			holder.age
					.setCompoundDrawablesWithIntrinsicBounds(
							1 == item.getSex() ? R.drawable.ic_male
									: R.drawable.ic_female, 0, 0, 0);

			String picture = null;
			// For the matching id, the avatar comes from a bundled drawable URI rather than the
			// user's picture URL.
			if (isKefu(item.getObjectId())) {
				picture = "drawable://2130838008";
			} else {
				picture = item.getPicture();
			}
			ImageLoader.load(picture, holder.avatar, 100, true);
		}

		return convertView;
	}

	private boolean isKefu(String uid) {
		// equals is called on the literal, so a null uid returns false instead of throwing.
		return "5541c6c6e4b05de5f839fae9".equals(uid);
	}

	private class Holder {
		public TextView name;
		public TextView age;
		public ImageView avatar;
		public TextView signature;
		public TextView constallation;
		public TextView active;

		public Holder(View item) {
			age = (TextView) item.findViewById(R.id.textView_sex);
			name = (TextView) item.findViewById(R.id.textView_name);
			signature = (TextView) item.findViewById(R.id.textView_sign);
			constallation = (TextView) item
					.findViewById(R.id.textView_constellation);

			active = (TextView) item.findViewById(R.id.textView_active);

			avatar = (com.evtelio.android.widget.ImageView) item
					.findViewById(R.id.imageView_avatar);
			// The avatar is rounded only if the layout contains it, so a layout without
			// imageView_avatar does not throw here.
			if (avatar != null) 
				avatar.setRounded(true);
		}
	}
}
