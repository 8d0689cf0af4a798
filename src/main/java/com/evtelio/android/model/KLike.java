/*
 * Models a stored PostLike record that can be sent through Android parcels. The stored properties
 * travel as a JSON string, followed by the status and then the related post and creator. The post
 * and creator getters rebuild those objects from embedded maps when the cached copies are missing
 * or incomplete.
 */
package com.evtelio.android.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVUtils;
import com.google.gson.Gson;

import java.util.Map;

@AVClassName("PostLike")
public class KLike extends AVObject implements Parcelable {

	private int status;
	private transient KPost postModify;
	private transient KUser creatorModify;

	public KLike() {
	}

	/**
	 * Reads the parcel in the exact order writeToParcel writes it: JSON, status, post, creator.
	 */
	protected KLike(Parcel in) {
		String obj = in.readString();
		// The stored properties are copied straight into this new instance. The plain status field
		// is then read on its own because the JSON does not carry it.
		AVUtils.copyPropertiesFromJsonStringToAVObject(obj, this);
		status = in.readInt();
		postModify = in.readParcelable(KPost.class.getClassLoader());
		KUser creatorModify = in.readParcelable(KUser.class.getClassLoader());
		setCreatorModify(creatorModify);
	}

	public static final Creator<KLike> CREATOR = new Creator<KLike>() {
		@Override
		public KLike createFromParcel(Parcel in) {
			return new KLike(in);
		}

		@Override
		public KLike[] newArray(int size) {
			return new KLike[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Calling the getters here means that a post or creator held only as an embedded map is
		// built first and then parcelled.
		dest.writeString(toJSONObject().toString());
		dest.writeInt(getStatus());
		dest.writeParcelable(getPostModify(), flags);
		dest.writeParcelable(getCreatorModify(), flags);
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public KPost getPostModify() {
		// The post is rebuilt from the postModify map when no cached post exists or it has no
		// objectId. If the map is absent, the cached value is returned unchanged, even when it is
		// null.
		if ((postModify == null || TextUtils.isEmpty(postModify.getObjectId()))
				&& this.containsKey("postModify")) {
			Map<String, Object> map = getMap("postModify");
			Gson gson = new Gson();
			postModify = gson.fromJson(gson.toJson(map), KPost.class);
			AVUtils.copyPropertiesFromMapToAVObject(map, postModify);
		}

		return postModify;
	}

	public void setPostModify(KPost postModify) {
		this.postModify = postModify;
	}

	public KUser getCreatorModify() {
		// The creator counts as incomplete when its nickname is empty, and it is then rebuilt from
		// the creatorModify map.
		if ((creatorModify == null || TextUtils.isEmpty(creatorModify
				.getNickName())) && this.containsKey("creatorModify")) {
			Map<String, Object> map = getMap("creatorModify");
			Gson gson = new Gson();
			creatorModify = gson.fromJson(gson.toJson(map), KUser.class);
			AVUtils.copyPropertiesFromMapToAVObject(map, creatorModify);
		}
		return creatorModify;
	}

	public void setCreatorModify(KUser creatorModify) {
		this.creatorModify = creatorModify;
	}

}
