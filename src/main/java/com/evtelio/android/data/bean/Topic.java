/*
 * Converts topic rows between the local greenDAO store and beans that carry a creator, counters,
 * type and role values and a list of held members. fromDao copies the plain fields, builds the
 * creator when there is one, and rebuilds the held members by parsing the stored comma-separated
 * text and loading each User by oid. toDao does the reverse, joining the held members back into
 * that text and saving each member's user so that a later fromDao can load it again. get finds a
 * row by oid and passes it to fromDao.
 */
package com.evtelio.android.data.bean;

import com.evtelio.android.data.DataAccessor;
import com.evtelio.android.data.dao.TopicDao;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class Topic extends IBean<com.evtelio.android.data.dao.Topic>{
	/**
	 * Text values for topic_type, which defaults to the same text as TYPE_GROUP.
	 */
	public static final String TYPE_GROUP = "group";
	public static final String TYPE_EVENT = "event";
	public static final String TYPE_SINGLE = "single";
	public static final String TYPE_SINGLE_UPGRADE = "single_upgrade";
	public static final int STATE_WAIT = 0;
	public static final int STATE_CHAT = 1;
	public static final int ROLE_VISITOR = 0;
	public static final int ROLE_MEMBER = 1;
	public static final int ROLE_CREATE = 2;
			
	private User creator;
	private String im_id;
	private String picture;
	private String description;
	private String topic_tag;
	private String topic_type = "group";//话题类型：①群话题：group ②专注话题 : event ③人话题：single
	private int member_count;
	private int chat_status;
	/**
	 * Starts at 0, the same value as ROLE_VISITOR.
	 */
	private int me_role = 0;
	private long read_times;
	private long like_times;
	private long approached_num;
	private String url;
	/**
	 * getHold_members creates an empty list on first access; in the row the list is stored as one
	 * string of oid-index pairs.
	 */
	private ArrayList<HoldMember> hold_members;
	private boolean is_already_remind;
	
	/**
	 * dao must not be null, since it is read from at once without a check.
	 */
	@Override
	public void fromDao(com.evtelio.android.data.dao.Topic dao){
		setOid(dao.getOid());
		setIm_id(dao.getIm_id());
		setStatus(dao.getStatus());
		setPicture(dao.getPicture());
		setDescription(dao.getDescription());
		setTopic_tag(dao.getTopic_tag());
		setTopic_type(dao.getTopic_type());
		setRead_times(dao.getRead_times());
		setLike_times(dao.getLike_times());
		setChat_status(dao.getChat_status());
		
		setCreate_time(dao.getCreate_time());
		setUpdate_time(dao.getUpdate_time());
		
		setMember_count(dao.getMember_count());
		setApproached_num(dao.getApproached_num());
		setMe_role(dao.getMe_role());
		
		setUrl(dao.getUrl());
		
		setIs_already_remind(dao.getIs_already_remind());
		
		// Without a creator in the row, the bean's creator keeps whatever value it had before.
		if(dao.getCreator() != null){
			User creator = new User();
			creator.fromDao(dao.getCreator());
			setCreator(creator);
		}
		
		// A null stored string leaves hold_members as it was; an empty string still splits into
		// one empty entry, which is skipped, so the list is reset to empty.
		if(dao.getHold_members() != null){
			ArrayList<HoldMember> holds = new ArrayList<HoldMember>();
			String[] hold_members_array = dao.getHold_members().split(",");
			
			// each entry is "<user oid>-<member index>"
			for(int i=0;i<hold_members_array.length;i++){
				String str = hold_members_array[i];
				// Example: "42-3" splits at its first dash into oid 42 and index 3. Entries with
				// no dash, or that start with one (index_of 0), are skipped, and non-numeric parts
				// make valueOf throw NumberFormatException.
				int index_of = str.indexOf("-");
				if(index_of > 0){
					long oid = Long.valueOf(str.substring(0, index_of));
					int index = Integer.valueOf(str.substring(index_of+1));
					
					// When User.get gives null the entry is dropped, so the list can be shorter
					// than the stored text.
					User u = User.get(oid);
					if(u != null){
						HoldMember m = new HoldMember();
						m.setUser(u);
						m.setMember_index(index);
						
						holds.add(m);
					}
				}
			}
			
			setHold_members(holds);
		}
	}
	
	@Override
	public com.evtelio.android.data.dao.Topic toDao(){
		com.evtelio.android.data.dao.Topic dao = new com.evtelio.android.data.dao.Topic();
		
		dao.setOid(getOid());
		dao.setIm_id(getIm_id());
		dao.setStatus(getStatus());
		dao.setPicture(getPicture());
		dao.setDescription(getDescription());
		dao.setTopic_tag(getTopic_tag());
		dao.setTopic_type(getTopic_type());
		dao.setRead_times(getRead_times());
		dao.setLike_times(getLike_times());
		dao.setChat_status(getChat_status());
		
		dao.setCreate_time(getCreate_time());
		dao.setUpdate_time(getUpdate_time());
		
		dao.setMember_count(getMember_count());
		dao.setApproached_num(getApproached_num());
		dao.setMe_role(getMe_role());
		dao.setUrl(getUrl());
		
		dao.setIs_already_remind(isIs_already_remind());
		
		// The creator is not saved here, unlike in Post and Like; only its DAO form is attached.
		if(getCreator() != null){
			dao.setCreator(getCreator().toDao());
		}
		
		// Example: members (oid 42, index 3) and (oid 7, index 0) become "42-3,7-0"; a comma goes
		// only between entries.
		String hold_members_str = "";
		// getHold_members never returns null, so this branch always runs and an empty list stores
		// an empty string.
		if(getHold_members() != null){
			for(int i=0; i<getHold_members().size();i++){
				HoldMember member = getHold_members().get(i);
				// Each member must have a non-null user, since its oid is read here.
				hold_members_str += member.getUser().getOid()+"-"+member.getMember_index();
				
				if(i < getHold_members().size()-1){
					hold_members_str += ",";
				}
				
				// Each member's user is saved so that fromDao can find it again with User.get when
				// the row is read back.
				member.getUser().save();
			}
			
			dao.setHold_members(hold_members_str);
		}
		
		return dao;
	}
	
	/**
	 * Returns null when no row matches, otherwise the first match as a bean.
	 */
	public static Topic get(long oid){
		Topic topic = null;
		
		QueryBuilder<com.evtelio.android.data.dao.Topic> qb = DataAccessor.getBuilder(com.evtelio.android.data.dao.Topic.class);
		qb.where(TopicDao.Properties.Oid.eq(oid));
		
		List<com.evtelio.android.data.dao.Topic> list = qb.list();
		if(list != null && list.size()>0){
			topic = new Topic();
			topic.fromDao(list.get(0));
		}
		
		return topic;
	}

	public User getCreator() {
		return creator;
	}

	public void setCreator(User creator) {
		this.creator = creator;
	}

	public String getIm_id() {
		return im_id;
	}

	public void setIm_id(String im_id) {
		this.im_id = im_id;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public int getMember_count() {
		return member_count;
	}

	public void setMember_count(int member_count) {
		this.member_count = member_count;
	}

	public int getChat_status() {
		return chat_status;
	}

	public void setChat_status(int chat_status) {
		this.chat_status = chat_status;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getMe_role() {
		return me_role;
	}

	public void setMe_role(int me_role) {
		this.me_role = me_role;
	}

	public String getTopic_tag() {
		return topic_tag;
	}

	public void setTopic_tag(String topic_tag) {
		this.topic_tag = topic_tag;
	}

	public String getTopic_type() {
		return topic_type;
	}

	public void setTopic_type(String topic_type) {
		this.topic_type = topic_type;
	}

	public long getRead_times() {
		return read_times;
	}

	public void setRead_times(long read_times) {
		this.read_times = read_times;
	}

	public long getLike_times() {
		return like_times;
	}

	public void setLike_times(long like_times) {
		this.like_times = like_times;
	}
	
	public ArrayList<HoldMember> getHold_members() {
		if(hold_members == null){
			hold_members = new ArrayList<HoldMember>();
		}
		return hold_members;
	}

	public void setHold_members(ArrayList<HoldMember> hold_members) {
		this.hold_members = hold_members;
	}

	public long getApproached_num() {
		return approached_num;
	}

	public void setApproached_num(long approached_num) {
		this.approached_num = approached_num;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public boolean isIs_already_remind() {
		return is_already_remind;
	}

	public void setIs_already_remind(boolean is_already_remind) {
		this.is_already_remind = is_already_remind;
	}
}
