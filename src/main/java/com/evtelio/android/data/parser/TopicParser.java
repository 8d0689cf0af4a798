/*
 * Builds a new Topic from a JSON object, passing an explicit default to each lookup, such as 0,
 * null or "group" for topic_type. The creator object and each hold_members entry are deserialized
 * through the Gson context. Only after the oid is known does it consult Topic.get, copying just
 * the is_already_remind flag from a stored Topic, so that flag, which is not read from the JSON,
 * carries over. Input that is not a JSON object returns null.
 */
package com.evtelio.android.data.parser;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.evtelio.android.data.bean.HoldMember;
import com.evtelio.android.data.bean.Topic;
import com.evtelio.android.data.bean.User;
import com.evtelio.android.util.JsonProcessor;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class TopicParser implements JsonDeserializer<Topic> {
    @Override
    public Topic deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        Topic topic = null;
        if (json.isJsonObject()) {
            JsonObject object = json.getAsJsonObject();
            topic = new Topic();
            // oid is read without a default and is needed later for the Topic.get lookup.
            topic.setOid(JsonProcessor.getJson2Long(object, "oid"));
            topic.setStatus(JsonProcessor.getJson2Integer(object, "status", 0));
            topic.setIm_id(JsonProcessor.getJson2String(object, "im_id", null));
            topic.setPicture(JsonProcessor.getJson2String(object, "picture", null));
            topic.setCreate_time(JsonProcessor.getJson2Long(object, "create_time", 0L));
            topic.setUpdate_time(JsonProcessor.getJson2Long(object, "update_time", 0L));
            topic.setChat_status(JsonProcessor.getJson2Integer(object, "chat_status", 0));
            // The JSON key introduction fills description.
            topic.setDescription(JsonProcessor.getJson2String(object, "introduction", null));
            topic.setTopic_tag(JsonProcessor.getJson2String(object, "topic_tag", null));
            topic.setTopic_type(JsonProcessor.getJson2String(object, "topic_type", "group"));
            topic.setRead_times(JsonProcessor.getJson2Long(object, "read_times", 0L));
            topic.setLike_times(JsonProcessor.getJson2Long(object, "like_times", 0L));
            topic.setApproached_num(JsonProcessor.getJson2Long(object, "approached_num", 0L));
            topic.setMember_count(JsonProcessor.getJson2Integer(object, "member_count", 0));
            topic.setMe_role(JsonProcessor.getJson2Integer(object, "me_role", 0));
            topic.setUrl(JsonProcessor.getJson2String(object, "url", null));
            JsonObject user_object = object.getAsJsonObject("creator");
            if (user_object != null) {
                topic.setCreator((User) context.deserialize(user_object, User.class));
            }
            // hold_members is always set, to an empty list when the key is missing; each entry
            // must be an object or getAsJsonObject throws.
            ArrayList<HoldMember> hold_members = new ArrayList<HoldMember>();
            JsonArray array = object.getAsJsonArray("hold_members");
            if (array != null) {
                for (int i = 0; i < array.size(); i++) {
                    JsonObject holding = array.get(i).getAsJsonObject();
                    hold_members.add((HoldMember) context.deserialize(holding, HoldMember.class));
                }
            }
            topic.setHold_members(hold_members);
            // 备份加入群的消息被群提醒消息
            Topic tmp = Topic.get(topic.getOid());
            if (tmp != null) {
                topic.setIs_already_remind(tmp.isIs_already_remind());
            }
        }
        return topic;
    }
}
