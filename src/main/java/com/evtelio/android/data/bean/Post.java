/*
 * Converts post rows from the local greenDAO store to beans that hold location, text, media,
 * counters, a creator and the recent likes and comments, and back again. get loads one row by oid
 * and passes it to fromDao. fromDao also turns each recent Comment and Like DAO into a bean, and
 * setMedia(String) parses the stored JSON array of media strings. toDao writes the media list back
 * as JSON text with Gson and saves the creator before attaching it, but does not copy the recent
 * likes or comments.
 */
package com.evtelio.android.data.bean;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.evtelio.android.data.DataAccessor;
import com.evtelio.android.data.dao.PostDao;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class Post extends IBean<com.evtelio.android.data.dao.Post>{
	public static final int STATE_SENDING = 10;//发送中
	public static final int STATE_FAILED = 11;//发送失败
			
	private double lat;
	private double lng;
	private String text;
	private String city;//城市名称
	private String type;//类型
	/**
	 * getMedia creates an empty list on first access, so callers never get null; setMedia(String)
	 * fills it from JSON text.
	 */
	private ArrayList<String> media;
	
	private int likes_count;
	private int comment_count;
	/**
	 * Read through both getMe_like and isMe_like, which return this same field.
	 */
	private boolean me_like;
	
	/**
	 * fromDao rebuilds both lists as new ones, possibly empty but never null after a load; toDao
	 * does not write them back.
	 */
	private List<Like> recent_likes;
	private List<Comment> recent_comments;
	
	private String media_stream;
	
	private long group_id;//发贴的话题，有可能没有
	private String group_name;
	
	private int creator_role;
	
	private User creator;
	/**
	 * Not copied by fromDao or toDao, so it lives only on the bean.
	 */
	private boolean isLocation = false;//是否是获取本地位置
	
	/**
	 * Returns null when no row has this oid, otherwise the first matching row as a bean.
	 */
	public static Post get(long oid){
		QueryBuilder<com.evtelio.android.data.dao.Post> qb = DataAccessor.getBuilder(com.evtelio.android.data.dao.Post.class);
		qb.where(PostDao.Properties.Oid.eq(oid));
		List<com.evtelio.android.data.dao.Post> list = qb.list();
		
		Post p = null;
		if(list.size() > 0){
			p = new Post();
			p.fromDao(list.get(0));
		}
		
		return p;
	}
	
	@Override
	public void fromDao(com.evtelio.android.data.dao.Post dao){
		if(dao != null){
			setOid(dao.getOid());
			setLat(dao.getLat());
			setLng(dao.getLng());
			setText(dao.getText());
			setCity(dao.getCity());
			setType(dao.getType());
			// The stored media text is passed to setMedia(String), which parses it as a JSON
			// array.
			setMedia(dao.getMedia());
			setStatus(dao.getStatus());
			
			setMe_like(dao.getMe_like());
			setLikes_count(dao.getLikes_count());
			
			setCreate_time(dao.getCreate_time());
			setUpdate_time(dao.getUpdate_time());
			
			setComment_count(dao.getComment_count());
			
			setGroup_id(dao.getGroup_id());
			setGroup_name(dao.getGroup_name());
			
			setCreator_role(dao.getCreator_role());
			
			setMedia_stream(dao.getMedia_stream());
			
			// As in Like, a User is created here even when the row has no creator, so getCreator
			// is never null after fromDao.
			User u = new User();
			u.fromDao(dao.getCreator());
			setCreator(u);
			
			// A null list in the row gives an empty list, so getRecent_comments is non-null after
			// fromDao.
			ArrayList<Comment> re_comments = new ArrayList<Comment>();
			if(dao.getRecent_comments() != null){
				for(com.evtelio.android.data.dao.Comment c : dao.getRecent_comments()){
					Comment cc = new Comment();
					cc.fromDao(c);
					re_comments.add(cc);
				}
			}
			setRecent_comments(re_comments);
			
			ArrayList<Like> re_likes = new ArrayList<Like>();
			// As with comments, a null list in the row gives an empty getRecent_likes rather than
			// null.
			if(dao.getRecent_likes() != null){
				for(com.evtelio.android.data.dao.Like l : dao.getRecent_likes()){
					Like ll = new Like();
					ll.fromDao(l);
					re_likes.add(ll);
				}
			}
			
			setRecent_likes(re_likes);
		}
	}
	
	@Override
	public com.evtelio.android.data.dao.Post toDao(){
		com.evtelio.android.data.dao.Post p = new com.evtelio.android.data.dao.Post();
		
		p.setOid(getOid());
		p.setLat(getLat());
		p.setLng(getLng());
		p.setText(getText());
		p.setCity(getCity());
		p.setType(getType());
		p.setStatus(getStatus());
		
		p.setMe_like(getMe_like());
		p.setGroup_id(getGroup_id());
		p.setLikes_count(getLikes_count());
		p.setCreate_time(getCreate_time());
		p.setUpdate_time(getUpdate_time());
		
		p.setComment_count(getComment_count());
		p.setCreator_role(getCreator_role());
		p.setGroup_name(getGroup_name());
		
		p.setMedia_stream(getMedia_stream());
		
		//泛型列表，需用 TypeToken 指定类型后序列化为 JSON
		Gson gson = new Gson();
		// Example: a media list [a, b] becomes the text ["a","b"]; since getMedia never returns
		// null, an empty list becomes [].
		String str = gson.toJson(getMedia(), new TypeToken<List<String>>(){}.getType());
		p.setMedia(str);
		
		// Saving the creator here means toDao writes the user row as a side effect; a null creator
		// leaves the DAO's creator unset.
		if(getCreator() != null){
			getCreator().save();
			p.setCreator(getCreator().toDao());
		}
		
		return p;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public boolean getMe_like() {
		return me_like;
	}

	public void setMe_like(boolean me_like) {
		this.me_like = me_like;
	}

	public int getLikes_count() {
		return likes_count;
	}

	public void setLikes_count(int likes_count) {
		this.likes_count = likes_count;
	}

	public int getComment_count() {
		return comment_count;
	}

	public void setComment_count(int comment_count) {
		this.comment_count = comment_count;
	}

	public User getCreator() {
		return creator;
	}

	public void setCreator(User creator) {
		this.creator = creator;
	}

	public ArrayList<String> getMedia() {
		if(media == null){
			media = new ArrayList<String>();
		}
		return media;
	}

	public void setMedia(ArrayList<String> media){
		this.media = media;
	}
	
	/**
	 * Parses a JSON array and keeps its non-empty entries in order; a null string or a non-array
	 * value gives an empty list. Example: ["a","","b"] gives [a, b]. Numbers and booleans are kept
	 * as their text, while malformed JSON makes the parser throw, and an object or null item makes
	 * getAsString throw.
	 */
	public void setMedia(String str){
		ArrayList<String> list = new ArrayList<String>();
		if(str != null){
			JsonParser parser = new JsonParser();
			JsonElement el = parser.parse(str);
			
			if(el.isJsonArray()){
				JsonArray array = el.getAsJsonArray();
				for(int i=0;i<array.size();i++){
					JsonElement item = array.get(i);
					String item_str = item.getAsString();
					
					// Empty strings are dropped, so the list holds only non-empty entries.
					if(item_str.length() > 0){
						list.add(item_str);
					}
				}
			}
		}
		
		setMedia(list);
	}
	
	public boolean isLocation() {
		return isLocation;
	}

	public void setLocation(boolean isLocation) {
		this.isLocation = isLocation;
	}

	/**
	 * Same field as getMe_like.
	 */
	public boolean isMe_like() {
		return me_like;
	}

	public List<Like> getRecent_likes() {
		return recent_likes;
	}

	public void setRecent_likes(List<Like> recent_likes) {
		this.recent_likes = recent_likes;
	}

	public List<Comment> getRecent_comments() {
		return recent_comments;
	}

	public void setRecent_comments(List<Comment> recent_comments) {
		this.recent_comments = recent_comments;
	}

	public String getMedia_stream() {
		return media_stream;
	}

	public void setMedia_stream(String media_stream) {
		this.media_stream = media_stream;
	}

	public long getGroup_id() {
		return group_id;
	}

	public void setGroup_id(long group_id) {
		this.group_id = group_id;
	}

	public String getGroup_name() {
		return group_name;
	}

	public void setGroup_name(String group_name) {
		this.group_name = group_name;
	}

	public int getCreator_role() {
		return creator_role;
	}

	public void setCreator_role(int creator_role) {
		this.creator_role = creator_role;
	}
	
}
