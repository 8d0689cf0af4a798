/*
 * Models a stored post record on top of AVObject, with Java fields kept alongside the object's key
 * data. Some setters change only the field, while others also put() the value so the stored key
 * matches. Parceling writes the key data as a JSON string followed by the two user objects.
 * Rebuilding fills the fields through Gson and copies the same JSON back into the key data. The
 * creator and creatorModify users are built lazily from nested maps and cached in transient
 * fields.
 */
package com.evtelio.android.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

@AVClassName("Post")
public class KPost extends AVObject implements Parcelable {

    /**
     * Values for clientType, which defaults to CLIENT_TYPE_NORMAL. It lives only in the Java field
     * and is never put() into the stored keys.
     */
    public static final int CLIENT_TYPE_NORMAL = 0;

    public static final int CLIENT_TYPE_FILL_PROFILE = 1;

    public static final int CLIENT_TYPE_NETWORK_ERROR = 2;

    public static final int CLIENT_TYPE_NO_MORE = 3;

    public static final int CLIENT_TYPE_GUIDE = 4;

    /**
     * Gson fills these fields from JSON keys with the same name. Only the setters that call put()
     * also change the stored key; the rest change local state only.
     */
    private long createdTime;

    private long updatedTime;

    private String tag;

    private String cityName;

    private double cityLat;

    private double cityLng;

    private String discoverReason;

    private int sex;

    private String birthday;

    private String hobby;

    private String content;

    private String media;

    private String qualities;

    private int status;

    private int type;

    private int isSaw;

    private int similar;

    private int similarStatus;

    private int likeCount;

    private int commentCount;

    private int accuseCount;

    private int subscribe;

    private long sawCount;

    private double lng;

    private double lat;

    private int isLike;

    /**
     * Transient, so Gson skips it. It is set by setCreator or built on first use from the nested
     * "creator" map.
     */
    private transient KUser creator;

    private transient KUser creatorModify;

    private int clientType = CLIENT_TYPE_NORMAL;

    public KPost() {
    }

    /**
     * Sets only clientType and stores no keys.
     */
    public KPost(int clientType) {
        this.clientType = clientType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is fixed as stored-data JSON, then creator, then creatorModify, and
        // createFromParcel must read in the same order. Going through the getters makes sure the
        // nested users are built before they are written.
        dest.writeString(toJSONObject().toString());
        dest.writeParcelable(getCreator(), flags);
        dest.writeParcelable(getCreatorModify(), flags);
    }

    public static final Parcelable.Creator<KPost> CREATOR = new Parcelable.Creator<KPost>() {

        @Override
        public KPost createFromParcel(Parcel source) {
            String json = source.readString();
            KUser creator = source.readParcelable(KUser.class.getClassLoader());
            KUser creatorModify = source.readParcelable(KUser.class.getClassLoader());

            // Gson fills the Java fields from matching JSON keys, and the same JSON is then copied
            // into the AVObject data. After this, field getters and key reads such as getString
            // both return values.
            KPost post = new Gson().fromJson(json, KPost.class);
            AVUtils.copyPropertiesFromJsonStringToAVObject(json, post);
            // Set after the copy, because these fields are transient and Gson does not restore
            // them.
            post.setCreator(creator);
            post.setCreatorModify(creatorModify);
            return post;
        }

        @Override
        public KPost[] newArray(int size) {
            return new KPost[size];
        }

    };

    public KUser getCreator() {
        // Built only once from the nested map. Gson round-trips the map to fill the fields, then
        // the map is copied into the key data. Later calls return the cached user.
        if (creator == null && containsKey("creator")) {
            Map<String, Object> creatorProper = getMap("creator");
            Gson gson = new Gson();
            creator = gson.fromJson(gson.toJson(creatorProper),KUser.class);
            AVUtils.copyPropertiesFromMapToAVObject(creatorProper,creator);
        }
        return creator;
    }

    public KUser getCreatorModify() {
        // Unlike getCreator, this also rebuilds when the cached user has an empty nickname, so a
        // bare user gets replaced by the nested map's data.
        if ((creatorModify == null || TextUtils.isEmpty(creatorModify.getNickName())) && containsKey("creatorModify")) {
            Map<String, Object> creatorProper = getMap("creatorModify");
            Gson gson = new Gson();
            creatorModify = gson.fromJson(gson.toJson(creatorProper),KUser.class);
            AVUtils.copyPropertiesFromMapToAVObject(creatorProper,creatorModify);
        }
        return creatorModify;
    }

    /**
     * Returns the first entry of getMedias, or null when the list is empty.
     */
    public String getMedia() {
        ArrayList<String> medias = getMedias();
        if(medias.size()>0){
            return medias.get(0);
        }
        return null;
    }

    public ArrayList<String> getMedias() {
        ArrayList<String> list = new ArrayList<String>();
        String m;
        // A non-empty local field wins over the stored "media" key. For example, "a.jpg,b.jpg"
        // gives [a.jpg, b.jpg], and null or "" gives an empty list.
        if(TextUtils.isEmpty(media)){
            m = getString("media");
        }else{
            m = media;
        }
        if (!TextUtils.isEmpty(m)) {
            Collections.addAll(list, m.split(","));
        }
        return list;
    }

    public String getBirthday() {
        return birthday;
    }

    /**
     * Like most plain setters here, this changes only the field and calls no put().
     */
    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getDiscoverReason() {
        return discoverReason;
    }

    public void setDiscoverReason(String discoverReason) {
        this.discoverReason = discoverReason;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getHobby() {
        return hobby;
    }

    public void setHobby(String hobby) {
        this.hobby = hobby;
    }

    public String getQualities() {
        return qualities;
    }

    public void setQualities(String qualities) {
        this.qualities = qualities;
    }

    /**
     * Only the field changes. getMedias reads it ahead of the stored key.
     */
    public void setMedia(String media) {
        this.media = media;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
        // Also put(), so the stored key matches the field.
        put("likeCount", likeCount);
    }

    public void increaseLikeCount() {
        // The field and the stored key move together, so 3 becomes 4 in both.
        this.likeCount++;
        put("likeCount", this.likeCount);
    }

    public void decreaseLikeCount() {
        this.likeCount--;
        put("likeCount", this.likeCount);
    }

    public void increaseCommentCount(){
        this.commentCount++;
        put("commentCount",this.commentCount);
    }

    public void decreaseCommentCount(){
        this.commentCount--;
        put("commentCount",this.commentCount);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSimilar() {
        return similar;
    }

    public void setSimilar(int similar) {
        this.similar = similar;
    }

    public int getSimilarStatus() {
        return similarStatus;
    }

    public void setSimilarStatus(int similarStatus) {
        this.similarStatus = similarStatus;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
        put("commentCount", this.commentCount);
    }

    public int getIsSaw() {
        return isSaw;
    }

    /**
     * Only the value 1 counts as seen, and any other value gives false.
     */
    public boolean isSaw() {
        return isSaw == 1;
    }

    public void setIsSaw(int isSaw) {
        this.isSaw = isSaw;
        put("isSaw", this.isSaw);
    }

    public int getIsLike() {
        return isLike;
    }

    /**
     * Only the value 1 counts as liked.
     */
    public boolean isLike() {
        return isLike == 1;
    }

    public void setIsLike(int isLike) {
        this.isLike = isLike;
        put("isLike", this.isLike);
    }

    public int getAccuseCount() {
        return accuseCount;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
        put("status",this.status);
    }

    public void setAccuseCount(int accuseCount) {
        this.accuseCount = accuseCount;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getCityLng() {
        return cityLng;
    }

    public void setCityLng(double cityLng) {
        this.cityLng = cityLng;
    }

    public double getCityLat() {
        return cityLat;
    }

    public void setCityLat(double cityLat) {
        this.cityLat = cityLat;
    }

    public long getSawCount() {
        return sawCount;
    }

    public void setSawCount(long sawCount) {
        this.sawCount = sawCount;
        put("sawCount",this.sawCount);
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public long getUpdatedTime() {
        return updatedTime;
    }

    public void setUpdatedTime(long updatedTime) {
        this.updatedTime = updatedTime;
    }

    public void setCreator(KUser creator) {
        this.creator = creator;
    }

    public void setCreatorModify(KUser creatorModify) {
        this.creatorModify = creatorModify;
    }

    public int getClientType() {
        return clientType;
    }

    public void setClientType(int clientType) {
        this.clientType = clientType;
    }

    public int getSubscribe() {
        return subscribe;
    }

    public void setSubscribe(int subscribe) {
        this.subscribe = subscribe;
        put("subscribe",this.subscribe);
    }
}
