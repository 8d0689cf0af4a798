/*
 * Wraps a stored _Conversation record whose details sit in a nested "attr" map. It exposes typed
 * getters over that map and lazily caches derived objects: the member list, creator, channel and
 * IM conversation. Data enters through setDataFromMap or setDataFromJsonString, which nest attr
 * back into the object's JSON and copy everything onto this AVObject. getAttr then caches that
 * map, and each getAttrX helper reads from it with a default. join, quit and the like calls go
 * through named cloud functions; join reloads the topic from the returned map.
 */
package com.evtelio.android.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.AVUtils;
import com.avos.avoscloud.FunctionCallback;
import com.google.gson.Gson;
import com.evtelio.android.Application;
import com.evtelio.android.KApi;
import com.evtelio.android.controller.IMController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;

/**
 * Maps this subclass onto the _Conversation storage class.
 */
@AVClassName("_Conversation")
public class KTopic extends AVObject implements Parcelable {
    /**
     * Used by join and quit, which hand back this same topic instance together with whatever error
     * the cloud call reported.
     */
    public interface KTopicCallback {

        public void done(KTopic kTopic, AVException e);
    }

    public static final int STATE_WAIT = 0;
    public static final int STATE_CHAT = 1;

    private int topicVersion;       //当前topic版本号
    /**
     * Returns 0 when attr or the key is missing; the topicVersion field is not read here.
     */
    public int getTopicVersion() {
        /*
        topicVersion保存在attr里
         */
        return getAttrInt("topicVersion");
    }

    private HashMap<String, Object> topicTags;
    private HashMap<String, Object> attr;

    public KTopic() {

    }

    /**
     * Clears only the attr cache and member list so they are rebuilt from the new data; topicTags,
     * channel, creator and conversation keep what they already hold. A null map changes nothing.
     */
    public void setDataFromMap(HashMap<String, Object> map){
        if (map != null) {
            this.attr =null;
            holdMembers.clear();

            JSONObject topic = new JSONObject(map);
            JSONObject attr = null;
            // Only a HashMap attr is carried over; a conversion failure is printed and attr is
            // then treated as absent.
            if (map.get("attr") != null && map.get("attr") instanceof  HashMap) {
                try {
                    attr = new JSONObject((HashMap<String, Object>) map.get("attr"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // attr travels separately so setDataFromJsonString can nest it back under the "attr"
            // key.
            setDataFromJsonString(topic.toJSONString(), attr == null ? null : attr.toJSONString());
        }
    }

    /**
     * When attrJson is null or empty, whatever "attr" the json already holds is kept; otherwise it
     * is replaced before all properties are copied onto this object.
     */
    public void setDataFromJsonString(String json, String attrJson){
        JSONObject object = JSONObject.parseObject(json);
        if (!TextUtils.isEmpty(attrJson)) {
            JSONObject attr = JSONObject.parseObject(attrJson);
            object.put("attr", attr);
        }
        AVUtils.copyPropertiesFromJsonStringToAVObject(object.toJSONString(), this);
    }

    private KConversation conversation;
    public KConversation getConversation() {
        if(conversation == null) {
            // Built once from the IM client's conversation with this objectId, then given type 1
            // and a back-reference to this topic.
            conversation = new KConversation(IMController.getClient().getConversation(getObjectId()));
            conversation.setType(1);
            conversation.setTopic(this);
        }
        return conversation;
    }

    public double getLat(){
        return getAttrDouble("lat");
    }

    public double getLng(){
        return getAttrDouble("lng");
    }

    public double getAvgAge(){
        return getAttrDouble("avgAge");
    }

    public double getDistance(){
        return getAttrDouble("distance");
    }

    /**
     * Adds a delta to the stored total, counting a missing value as 0: a stored 5000 plus
     * addTime(1000) gives 6000. Does nothing when attr is absent.
     */
    public void addTime(long addTime){
        if (getAttr() == null) {
            return;
        }
        org.json.JSONObject attr = getJSONObject("attr");
        long oldAddTime = attr.optLong("addTime", 0);
        oldAddTime += addTime;
        try {
            attr.put("addTime", oldAddTime);
            // The cached map is written too, so getAttrAddTime sees the new total.
            getAttr().put("addTime", oldAddTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public long getAttrAddTime(){
        return getAttrLong("addTime");
    }

    /**
     * Reads the top-level expireTime, unlike getAttrExpireTime, which reads attr.
     */
    public long getExpireTime(){
        return getLong("expireTime");
    }

    public long getAttrExpireTime() {
        // Defaults to one day, 24*3600*1000 = 86,400,000 ms, when the key is missing.
        return getAttrLong("expireTime", 24 * 3600 * 1000);
    }

    /**
     * Takes one second off per call and writes it into attr. With no stored value, the first call
     * stores 86,400,000 - 1000 = 86,399,000.
     */
    public void decreaseAttrExpireTime() {
        if (getAttr() != null) {
            getAttr().put("expireTime", getAttrExpireTime() - 1000);
        }
    }

    /**
     * A missing, zero or negative value falls back to the current time, so the result is never
     * zero or negative.
     */
    public long getAttrCreatedTime(){
        long time = getAttrLong("createdTime");
        if (time <= 0) {
            time = System.currentTimeMillis();
        }
        return time;
    }
    /**
     * Uses the top-level createdAt and returns 0 before it is set.
     */
    public long getCreatedTime(){
        return getCreatedAt() ==null?0:getCreatedAt().getTime();
    }

    public long getUpdatedTime() {
        return getUpdatedAt()==null?0:getUpdatedAt().getTime();
    }

    public long getBeginTime(){
        return getAttrLong("beginTime");
    }

    public boolean isTop(){
        return getAttrInt("isTop") == 1;
    }

    public boolean isFull(){
        return getAttrInt("isFull") == 1;
    }

    public int getStatus(){
        return getAttrInt("status");
    }
    public int getTopicType(){
        return getAttrInt("topicType");
    }

    public int getReadCount(){
        return getAttrInt("readCount");
    }
    /**
     * Changes only the local attr copy; no server call is made.
     */
    public void incrementLike(){
        //客户端新增attr中的likeCount
        if (getAttr() != null) {
            getAttr().put("likeCount", getAttrInt("likeCount") + 1);
        }
    }
    public void setLikeCount(int likeCount){
        if (getAttr() != null) {
            getAttr().put("likeCount", likeCount);
        }
    }
    public long getLikeCount(){
        return getAttrLong("likeCount");
    }

    public int getChatStatus(){
        return getAttrInt("chatStatus");
    }

    public int getMemberCount(){
        return getAttrInt("memberCount");
    }

    public int getApproachedCount(){
        return getAttrInt("approachedCount");
    }

    public String getOid(){
        return getAttrString("oid");
    }

    public String getPicture(){
        return getAttrString("picture");
    }

    public String getTopicTag(){
        return getAttrString("tag");
    }

    public int getChannelId(){
        return getAttrInt("channelId");
    }
    public String getICON() {
        /**
         * 这是icon
         */
        return getAttrString("icon");
    }
    public String getInfo(){
        return getAttrString("info");

    }

    /**
     * Cached after the first call. When the key is missing, getAttrMap's fresh empty map is what
     * gets cached, and that map is not stored in attr.
     */
    public HashMap<String, Object> getTopicTags() {
        if (topicTags == null) {
            topicTags = getAttrMap("topicTags");
        }
        return topicTags;
    }

    private KTopicChannel channel;
    /**
     * Parsed once by turning the map into fastjson text and reading it with Gson. Without a
     * "channel" key it stays null, and the check is repeated on the next call.
     */
    public KTopicChannel getChannel() {
        if (channel == null) {
            if (getAttr() != null && getAttr().containsKey("channel")) {
                HashMap<String, Object> map = getAttrMap("channel");
                Gson gson = new Gson();
                JSONObject object = new JSONObject(map);
                channel = gson.fromJson(object.toJSONString(), KTopicChannel.class);
            }
        }
        return channel;
    }

    public int getChatNum(){
        // Defaults to 6 when chatNum is missing.
        return getAttrInt("chatNum", 6);
    }

    /**
     * Returns null when attr is absent or the value is not a String; a number stored under the key
     * is not converted.
     */
    public String getAttrString(String key) {
        String value = null;
        if (getAttr() != null) {
            Object object = getAttr().get(key);
            if (object instanceof String) {
                value = (String) object;
            }
        }
        return value;
    }

    /**
     * Any Number is accepted and truncated by intValue, so 3.7 becomes 3. A non-numeric value
     * throws ClassCastException.
     */
    public int getAttrInt(String key, int defaultValue) {
        int value = defaultValue;
        if (getAttr() != null) {
            Number v = (Number) getAttr().get(key);
            if (v != null) {
                value = v.intValue();
            }
        }
        return value;
    }

    public int getAttrInt(String key) {
        return getAttrInt(key, 0);
    }

    public long getAttrLong(String key, long defaultValue) {
        long value = defaultValue;
        if (getAttr() != null) {
            Number v = (Number) getAttr().get(key);
            if (v != null) {
                value = v.longValue();
            }
        }
        return value;
    }

    /**
     * Behaves the same as getAttrLong(key, 0).
     */
    public long getAttrLong(String key) {
        long value = 0;
        if (getAttr() != null) {
            Number v = (Number) getAttr().get(key);
            if (v != null) {
                value = v.longValue();
            }
        }
        return value;
    }

    /**
     * Returns 0 when attr or the key is missing.
     */
    public double getAttrDouble(String key) {
        double value = 0;
        if (getAttr() != null) {
            Number v = (Number) getAttr().get(key);
            if (v != null) {
                value = v.doubleValue();
            }
        }
        return value;
    }

    public boolean getAttrBoolean(String key) {
        Boolean b = (Boolean) getAttr().get(key);
        return b == null?false:b.booleanValue();
    }

    /**
     * Returns the live nested map when present, so writes to it land in attr. Otherwise it returns
     * a new empty map that is not attached.
     */
    public HashMap<String, Object> getAttrMap(String key) {
        if (getAttr() != null && getAttr().containsKey(key) && getAttr().get(key) != null) {
            return (HashMap<String, Object>) getAttr().get(key);
        } else {
            return new HashMap<String, Object>();
        }
    }

    /**
     * Caches the nested map once "attr" holds a HashMap. Until then it returns null and checks
     * again on each call.
     */
    public HashMap<String, Object> getAttr() {
        if (attr == null) {
            if (get("attr") != null && get("attr") instanceof HashMap) {
                attr = (HashMap<String, Object>) get("attr");
            }
        }
        return attr;
    }

    /**
     * Reads the top-level "name" field, not attr.
     */
    public String getDescription(){
        return getString("name");
    }

    public String getUrl(){
        return getAttrString("url");
    }

    private ArrayList<KUser> holdMembers = new ArrayList<>();
    public ArrayList<KUser> getHoldMembers() {
        // The list is rebuilt whenever it is empty, so a topic with no members checks attr again
        // on every call.
        if(holdMembers== null || holdMembers.size() == 0){
            try {
                if (getAttr() != null && getAttr().containsKey("holdMember") && getAttr().get("holdMember") instanceof ArrayList) {
                    // Uses the attr field directly; getAttr() in the condition has just filled it.
                    ArrayList<HashMap<String, Object>> temp = (ArrayList<HashMap<String, Object>>) attr.get("holdMember");
                    for (int i = 0; i < temp.size(); i++) {
                        KUser user = new KUser();
                        AVUtils.copyPropertiesFromMapToAVObject(temp.get(i), user);
                        holdMembers.add(user);
                    }
                }
            } catch (Exception e) {

            }
        }
        return holdMembers;
    }

    /**
     * Sorts the cached list in place by memberIndex, ascending. Equal indices keep their order
     * because Collections.sort is stable. The same list is returned, so later getHoldMembers calls
     * also see the sorted order.
     */
    public ArrayList<KUser> getHoldMembersSorted() {
        if (getHoldMembers() != null && getHoldMembers().size() > 0) {
            Collections.sort(getHoldMembers(), new Comparator<KUser>() {
                public int compare(KUser user1, KUser user2) {
                    long index1 = user1.getMemberIndex();
                    long index2 = user2.getMemberIndex();
                    if (index1 == index2) {
                        return 0;
                    } else {
                        return (index1 > index2)?1:-1;
                    }
                }
            });
        }
        return getHoldMembers();
    }

    /**
     * Only for more than 6 members, moves the current user to index 4. Example: with 8 members and
     * the current user at index 7, they are inserted at 4 and the users at 4..6 shift to 5..7.
     * This changes the cached list.
     */
    public ArrayList<KUser> getHoldMembersKINDCard() {
        ArrayList<KUser> array_temp = getHoldMembersSorted();
        if (array_temp.size() > 6) {
            for (KUser user : array_temp) {
                if (user.getObjectId().equals(Application.getInstance().getCurrentUser().getObjectId())) {
                    array_temp.remove(user);
                    array_temp.add(4,user);

                    // The break must follow the edit, because changing the list inside a for-each
                    // loop would throw ConcurrentModificationException on the next iteration.
                    break;
                }
            }
        }
        return array_temp;
    }

    /**
     * Moves the current user to the end at any size, turning [A, me, B] into [A, B, me]. This
     * changes the cached list.
     */
    public ArrayList<KUser> getHoldMembersPlaceHolder() {
        ArrayList<KUser> array_temp = getHoldMembersSorted();
        for (KUser user : array_temp) {
            if (user.getObjectId().equals(Application.getInstance().getCurrentUser().getObjectId())) {
                array_temp.remove(user);
                array_temp.add(user);

                break;
            }
        }

        return array_temp;
    }

    private KUser creator;
    public void setCreator(KUser creator) {
        this.creator = creator;
    }
    /**
     * Never returns null; it gives an empty KUser when attr has no "creator" map.
     */
    public KUser getCreator(){
        if(creator == null){
            creator = new KUser();
            if (getAttr() != null) {
                if (getAttr().containsKey("creator") && getAttr().get("creator") instanceof HashMap) {
                    AVUtils.copyPropertiesFromMapToAVObject((HashMap<String, Object>) getAttr().get("creator"), creator);
                }
            }
        }
        return creator;
    }

    public boolean hasJoined() {
        return hasJoined(AVUser.getCurrentUser(KUser.class));
    }

    /**
     * Matches members against the user by objectId, building the member list first if needed.
     */
    public boolean hasJoined(KUser user) {
        boolean has_joined = false;
        if (getHoldMembers() != null) {
            for (int i = 0; i < getHoldMembers().size(); i++) {
                KUser member = getHoldMembers().get(i);
                if (member.getObjectId().equals(user.getObjectId())) {
                    return true;
                }
            }
        }
        return has_joined;
    }

    public void join(int index, final KTopicCallback callback) {
        join(index, AVUser.getCurrentUser(KUser.class), callback);
    }

    /**
     * The index is sent only when positive, so 0 or below leaves it out.
     */
    public void join(int index, KUser KUser, final KTopicCallback callback) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("topicId", getObjectId());
        params.put("userId", KUser.getObjectId());
        if (index > 0) {
            params.put("index", index);
        }
        KApi.callApi("topicJoin", params, new FunctionCallback<Object>() {
            @Override
            public void done(Object o, AVException e) {
                // The returned map replaces local data even when an error is also reported. The
                // callback then receives this reloaded topic.
                if (o != null) {
                    KTopic.this.setDataFromMap((HashMap<String, Object>) o);
                }

                if (callback != null) {
                    callback.done(KTopic.this, e);
                }
            }
        });
    }

    /**
     * Sends this objectId as topicId to topicLikeTopic, while likeEvent sends the same id as
     * eventId to eventLike. Both pass the callback through unchanged.
     */
    public void likeTopic(final FunctionCallback callback) {
        HashMap<String, Object> params = new HashMap<String, Object>(){{
            put("topicId", getObjectId());
        }};

        KApi.callApi("topicLikeTopic", params, callback);
    }

    public void likeEvent(final FunctionCallback callback) {
        HashMap<String, Object> params = new HashMap<String, Object>(){{
            put("eventId", getObjectId());
        }};

        KApi.callApi("eventLike", params, callback);
    }

    /**
     * Does not reload local data; any error is printed and then forwarded to the callback.
     */
    public void quit(KUser KUser, final KTopicCallback callback){
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("topicId", getObjectId());
        params.put("userId", KUser.getObjectId());
        KApi.callApi("topicQuit", params, new FunctionCallback<Object>() {
            @Override
            public void done(Object o, AVException e) {
                if (e != null) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.done(KTopic.this, e);
                }
            }
        });
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final int TYPE_GROUP = 0;
    public static final int TYPE_SINGLE = 1;
    public static final int TYPE_SINGLE_UPGRADE = 2;
    public static final int TYPE_EVENT = 3;
    public static final int TYPE_AD = 4;
    public static final int TYPE_OTHER = 999;

    /**
     * The write order (JSON, attr, "m", creator) must match the read order in createFromParcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(toJSONObject().toString());
        dest.writeSerializable(getAttr());
        dest.writeSerializable((ArrayList<String>) getList("m"));
        dest.writeParcelable(getCreator(), flags);
    }

    /**
     * The attr map is turned into JSON text so setDataFromJsonString nests it again. "m" is put
     * back directly, and the creator is restored through setCreator so getCreator does not rebuild
     * it from attr.
     */
    public static final Creator<KTopic> CREATOR = new Creator<KTopic>() {
        @Override
        public KTopic createFromParcel(Parcel source) {
            KTopic topic = new KTopic();
            String content = source .readString();
            HashMap<String, Object> attrMap = (HashMap<String, Object>) source.readSerializable();
            JSONObject attrJson = attrMap == null ? null : new JSONObject(attrMap);
            ArrayList<String> m = (ArrayList<String>) source.readSerializable();
            topic.setDataFromJsonString(content, attrJson == null ? null : attrJson.toJSONString());
            topic.put("m", m);

            KUser creator = source.readParcelable(KUser.class.getClassLoader());
            topic.setCreator(creator);

            return topic;
        }

        @Override
        public KTopic[] newArray(int size) {
            return new KTopic[size];
        }
    };
}
