/*
 * Turns a JSON object into a Group, reusing the instance Group.get returns for the oid or creating
 * one. It then overlays scalars, tags, creator, last member, recent posts and category, with
 * nested objects built by the adapters the Gson context holds for User, Post and Category. When
 * the post count is positive, it reads the stored greenDAO row for this oid to work out how many
 * posts are new. A non-object element yields null.
 */
package com.evtelio.android.data.parser;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.evtelio.android.data.DataAccessor;
import com.evtelio.android.data.bean.Category;
import com.evtelio.android.data.bean.Group;
import com.evtelio.android.data.bean.Post;
import com.evtelio.android.data.bean.User;
import com.evtelio.android.data.dao.GroupDao;
import com.evtelio.android.util.JsonProcessor;

import de.greenrobot.dao.query.QueryBuilder;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class GroupParser implements JsonDeserializer<Group> {
    @Override
    public Group deserialize(JsonElement json, Type typeOfT,
                             JsonDeserializationContext context) throws JsonParseException {
        Group group = null;
        if (json.isJsonObject()) {
            JsonObject jsonO = json.getAsJsonObject();
            long oid = JsonProcessor.getJson2Long(jsonO, "oid");
            group = Group.get(oid);
            if (null == group) {
                group = new Group();
                group.setOid(oid);
            }
            // Each three-argument read passes the group's current value as the default, so on a
            // reused group the existing value is what JsonProcessor receives for that field.
            group.setLat(JsonProcessor.getJson2Double(jsonO, "lat", group.getLat()));
            group.setLng(JsonProcessor.getJson2Double(jsonO, "lng", group.getLng()));
            group.setCity(JsonProcessor.getJson2String(jsonO, "city", group.getCity()));
            group.setName(JsonProcessor.getJson2String(jsonO, "name", group.getName()));
            group.setStatus(JsonProcessor.getJson2Integer(jsonO, "status", group.getStatus()));
            // Two JSON keys differ from the bean names: "group_im_id" feeds im_id here, and
            // "introduction" feeds description below.
            group.setIm_id(JsonProcessor.getJson2String(jsonO, "group_im_id", group.getIm_id()));
            group.setPicture(JsonProcessor.getJson2String(jsonO, "picture", group.getPicture()));
            group.setMe_role(JsonProcessor.getJson2Integer(jsonO, "me_role", group.getMe_role()));
            group.setAmap_id(JsonProcessor.getJson2String(jsonO, "amap_id", group.getAmap_id()));
            group.setCreate_time(JsonProcessor.getJson2Long(jsonO, "create_time", group.getCreate_time()));
            group.setUpdate_time(JsonProcessor.getJson2Long(jsonO, "update_time", group.getUpdate_time()));
            group.setPost_count(JsonProcessor.getJson2Integer(jsonO, "post_count", group.getPost_count()));
            group.setDescription(JsonProcessor.getJson2String(jsonO, "introduction", group.getDescription()));
            group.setMember_count(JsonProcessor.getJson2Integer(jsonO, "member_count", group.getMember_count()));
            group.setLandmark_name(JsonProcessor.getJson2String(jsonO, "landmark_name", group.getLandmark_name()));
            group.setLast_post_time(JsonProcessor.getJson2Long(jsonO, "last_post_time", group.getLast_post_time()));
            // These three flags are true only for the exact string "1"; any other string, or a
            // null from the reader, gives false. None of them consults the group's current value.
            group.setAccessibility("1".equals(JsonProcessor.getJson2String(jsonO, "accessibility")));
            group.setGroup_approval_option("1".equals(JsonProcessor.getJson2String(jsonO, "group_approval_option")));
            group.setGroup_notification_enabled("1".equals(JsonProcessor.getJson2String(jsonO, "group_notification_enabled")));

            if(jsonO.has("tags")) {
                // The tags array is turned back into text and parsed by a separate, plain Gson
                // into an ArrayList of strings, so no adapters from the outer context apply here.
                Gson gson = new Gson();
                ArrayList<String> tags= gson.fromJson(jsonO.getAsJsonArray(
                        "tags").toString(), new TypeToken<ArrayList<String>>() {}.getType());
                group.setTags(tags);
            }
            if(jsonO.has("creator")) {
                JsonObject userJson = jsonO.getAsJsonObject("creator");
                User user = context.deserialize(userJson, User.class);
                group.setCreator(user);
            }
            if(jsonO.has("last_member")) {
                JsonObject userJson = jsonO.getAsJsonObject("last_member");
                User user = context.deserialize(userJson, User.class);
                group.setLast_member(user);
            }
            if(jsonO.has("last_post")) {
                JsonArray postArray = jsonO.getAsJsonArray("last_post");
                ArrayList<Post> postList = new ArrayList<>();
                for(int i = 0; i < postArray.size(); ++i) {
                    // Posts are deserialized in array order, and the resulting list is set on the
                    // group.
                    Post post = context.deserialize(postArray.get(i), Post.class);
                    postList.add(post);
                }
                group.setLast_post(postList);
            }

            if(jsonO.has("category")) {
                // A category that is present but not an object, such as JSON null or a bare id, is
                // skipped, and the group keeps its previous category.
                if(jsonO.get("category").isJsonObject()) {
                    JsonObject categoryJson = jsonO.getAsJsonObject("category");
                    Category category = context.deserialize(categoryJson, Category.class);
                    group.setCategory(category);
                }
            }

            // post_update_count is the new post_count plus the stored update count minus the
            // stored post_count. For example, a stored row with post_count 10 and update count 2,
            // plus a fresh post_count of 13, gives 2 + 13 - 10 = 5. With no stored row, the update
            // count equals post_count; a count of zero leaves it untouched.
            if (group.getPost_count() > 0) {
                QueryBuilder builder = DataAccessor.getBuilder(com.evtelio.android.data.dao.Group.class);
                builder.where(GroupDao.Properties.Oid.eq(group.getOid()));
                List<com.evtelio.android.data.dao.Group> oldGroups = builder.list();
                if (null != oldGroups) {
                    group.setPost_update_count(group.getPost_count());
                    if (oldGroups.size() >= 1) {
                        Group oldGroup = new Group();
                        // Only the first matching row is used, converted to a bean with fromDao so
                        // its counts can be read.
                        oldGroup.fromDao(oldGroups.get(0));
                        group.setPost_update_count(group.getPost_count() + oldGroup.getPost_update_count()
                                - oldGroup.getPost_count());
                    }
                }
            }
        }
        return group;
    }
}
