/*
 * Renders each Like as a member row showing the like's creator: name, signature, age with a sex
 * icon, constellation and avatar. A new row gets its Holder once, with the city field hidden and
 * the avatar corners set, so later binds only fill in data.
 */
package com.evtelio.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evtelio.android.R;
import com.evtelio.android.data.bean.Like;
import com.evtelio.android.data.bean.User;
import com.evtelio.android.net.ImageLoader;
import com.evtelio.android.widget.ImageView;

public class LikesAdapter extends EndlessAdapter<Like> {
	/**
	 * Used to inflate rows and to read the corner dimension.
	 */
	private Context context;
	private static final int resource = R.layout.item_member_item;

	public LikesAdapter(Context context) {
		super(context, resource);
		this.context = context;
	}

	@Override
	public View getView(int position, View item, ViewGroup parent) {
		Holder holder;
		if (item == null) {
			item = View.inflate(context, resource, null);
			holder = new Holder(item);
			// These settings are applied only when the row is created, and recycled rows keep
			// them.
			holder.city.setVisibility(View.GONE);

			holder.avatar.setCorners(context.getResources()
					.getDimensionPixelOffset(R.dimen.corner_8));

			item.setTag(holder);
		} else {
			holder = (Holder) item.getTag();
		}

		Like like = getItem(position);
		// A null like, or a like without a creator, leaves the recycled row's previous content in
		// place.
		if (like != null) {
			User user = like.getCreator();
			if (user != null) {
				holder.name.setText(user.getName());
				holder.signature.setText(user.getSignature());
				holder.age.setText(String.valueOf(user.getAge()));
				// Only the exact string "male" selects the male icon; null or any other value
				// shows the female icon.
				if ("male".equals(user.getSex())) {
					holder.age.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.ic_male, 0, 0, 0);
				} else {
					holder.age.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.ic_female, 0, 0, 0);
				}
				holder.constellation.setText(user
						.getConstellation(getContext()));
				ImageLoader.load(user.getPicture(), holder.avatar, 100, true);
			}
		}
		return item;
	}

	private class Holder {
		public TextView name;
		public TextView city;
		public TextView age;
		public ImageView avatar;
		public TextView signature;
		public TextView constellation;

		public Holder(View item) {
			age = (TextView) item.findViewById(R.id.textView_sex);
			name = (TextView) item.findViewById(R.id.textView_name);
			city = (TextView) item.findViewById(R.id.textView_city);
			signature = (TextView) item.findViewById(R.id.textView_sign);
			avatar = (com.evtelio.android.widget.ImageView) item
					.findViewById(R.id.imageView_avatar);
			constellation = (TextView) item
					.findViewById(R.id.textView_constellation);
		}
	}
}
