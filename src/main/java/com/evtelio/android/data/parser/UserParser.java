/*
 * Builds or refreshes a User from a JSON object. The oid picks an existing instance through
 * User.get, falling back to a new one, and most fields are read with the current value passed to
 * JsonProcessor; the boolean flags, user_service_id and token are read without it. Several JSON
 * keys feed differently named fields, and all_pictures is kept as raw JSON text, or derived from
 * picture when neither the JSON nor the instance has any. Input that is not a JSON object returns
 * null.
 */
package com.evtelio.android.data.parser;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.evtelio.android.data.bean.User;
import com.evtelio.android.util.JsonProcessor;

import java.lang.reflect.Type;

/**
 * Utility class to convert json to user
 * 
 *
 */
public class UserParser implements JsonDeserializer<User> {

	@Override
	public User deserialize(JsonElement json, Type typeofT, JsonDeserializationContext context) throws JsonParseException {
		User user = null;
		if (json.isJsonObject()) {
			JsonObject object = json.getAsJsonObject();
			long oid = JsonProcessor.getJson2Long(object, "oid");
			// Any exception from the lookup falls back to a blank User, and on that path the oid
			// is not set.
			try {
				user = User.get(oid);
				if (user == null) {
					user = new User();
					user.setOid(oid);
				}
			} catch (Exception e) {
				user = new User();
			}
			user.setLat(JsonProcessor.getJson2Double(object, "lat", user.getLat()));
			user.setLng(JsonProcessor.getJson2Double(object, "lng", user.getLng()));
			user.setSex(JsonProcessor.getJson2String(object, "sex", user.getSex()));
			user.setName(JsonProcessor.getJson2String(object, "name", user.getName()));
			user.setStatus(JsonProcessor.getJson2Integer(object, "status", user.getStatus()));
			user.setPicture(JsonProcessor.getJson2String(object, "picture", user.getPicture()));
			user.setBirthday(JsonProcessor.getJson2String(object, "birthday", user.getBirthday()));
			// These flags compare the long value to 1, so any other number means false, and they
			// do not use the current value.
			user.setHas_email(JsonProcessor.getJson2Long(object, "has_email") == 1);
			user.setUser_service_id(JsonProcessor.getJson2String(object, "user_service_id"));
			user.setIs_friend(JsonProcessor.getJson2Long(object, "is_friend") == 1);
			// The JSON key is_pull_black drives the blacklist flag.
			user.setIs_blacklist(JsonProcessor.getJson2Long(object, "is_pull_black") == 1);
			user.setIs_first_login(JsonProcessor.getJson2Long(object, "is_first_login") == 1);
			user.setPost_count(JsonProcessor.getJson2Integer(object, "post_count", user.getPost_count()));
			user.setInvite_time(JsonProcessor.getJson2Long(object, "invite_time", user.getInvite_time()));
			// token is only touched when the key is present, so a reused User otherwise keeps its
			// earlier token.
			if (object.has("token")) {
				user.setToken(JsonProcessor.getJson2String(object, "token"));
			}
			user.setJob(JsonProcessor.getJson2String(object, "job", user.getJob()));
			user.setHobby(JsonProcessor.getJson2String(object, "hobby", user.getHobby()));
			user.setSchool(JsonProcessor.getJson2String(object, "school", user.getSchool()));
			user.setCompany(JsonProcessor.getJson2String(object, "company", user.getCompany()));
			user.setLocation(JsonProcessor.getJson2String(object, "location", user.getLocation()));
			user.setSignature(JsonProcessor.getJson2String(object, "signature", user.getSignature()));
			user.setCreate_time(JsonProcessor.getJson2Long(object, "create_time", user.getCreate_time()));
			user.setUpdate_time(JsonProcessor.getJson2Long(object, "update_time", user.getUpdate_time()));
			user.setCover_photo(JsonProcessor.getJson2String(object, "cover_photo", user.getCover_photo()));
            // Keys here map to differently named fields: city to come_from, tags to qualities, app
            // to favorite_app, and question_answer to questions.
            user.setCome_from(JsonProcessor.getJson2String(object, "city", user.getCome_from()));
            user.setQualities(JsonProcessor.getJson2String(object, "tags", user.getQualities()));
            user.setFavorite_app(JsonProcessor.getJson2String(object, "app", user.getFavorite_app()));
            user.setFavorite_book(JsonProcessor.getJson2String(object, "favorite_book", user.getFavorite_book()));
            user.setFavorite_movie(JsonProcessor.getJson2String(object, "favorite_movie", user.getFavorite_movie()));
            user.setFavorite_music(JsonProcessor.getJson2String(object, "favorite_music", user.getFavorite_music()));
            user.setFavorite_sport(JsonProcessor.getJson2String(object, "favorite_sport", user.getFavorite_sport()));
            user.setQuestions(JsonProcessor.getJson2String(object, "question_answer", user.getQuestions()));
            if (object.has("all_pictures")) {
                // all_pictures must be an array when present; its serialized text is stored as one
                // string.
                JsonArray array = object.get("all_pictures").getAsJsonArray();
                user.setAll_pictures(array.toString());
            } else {
                // Without the key, an empty stored value is replaced by a one-element JSON array
                // of the main picture, so picture a.jpg gives ["a.jpg"]; getAll_pictures must not
                // return null here.
                if (user.getAll_pictures().isEmpty()) {
                    user.setAll_pictures("[\"" + user.getPicture() + "\"]");
                }
            }
		}
		return user;
	}
}
