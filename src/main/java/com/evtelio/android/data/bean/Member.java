/*
 * Member beans tie a User to a group_id with a role, read from and written to the local greenDAO
 * store. get finds a row by group and user id. save writes the user before the member itself.
 * fromDao and toDao copy the fields both ways, with id held as a nullable Long that starts as
 * null.
 */
package com.evtelio.android.data.bean;

import com.evtelio.android.data.DataAccessor;
import com.evtelio.android.data.dao.MemberDao;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class Member extends IBean<com.evtelio.android.data.dao.Member>{
	private Long id = null;
	private int role;
	private User user;
	private long group_id;
	
	public Member(){
		
	}
	
	/**
	 * Both conditions must match; returns null when no row does, and the first row when several
	 * do.
	 */
	public static Member get(long gid, long uid){
		QueryBuilder<com.evtelio.android.data.dao.Member> qb = DataAccessor.getBuilder(com.evtelio.android.data.dao.Member.class);
		qb.where(MemberDao.Properties.Group_id.eq(gid), MemberDao.Properties.User_id.eq(uid));
		
		List<com.evtelio.android.data.dao.Member> list = qb.list();
		
		Member m = null;
		if(list.size()>0){
			m = new Member();
			m.fromDao(list.get(0));
		}
		
		return m;
	}
	
	/**
	 * The user is saved before super.save stores the member, so the member's user row is written
	 * first; the result is whatever super.save returns.
	 */
	public Long save(){
		if(getUser() != null){
			getUser().save();
		}
		
		return super.save();
	}
	
	@Override
	public void fromDao(com.evtelio.android.data.dao.Member dao){
		if(dao != null){
			setId(dao.getId());
			setRole(dao.getRole());
			setStatus(dao.getStatus());
			setGroup_id(dao.getGroup_id());
			
			// Unlike Like and Post, a row without a user leaves user null rather than holding an
			// empty User.
			if(dao.getUser() != null){
				User u = new User();
				u.fromDao(dao.getUser());
				setUser(u);
			}
		}
	}
	
	@Override
	public com.evtelio.android.data.dao.Member toDao(){
		com.evtelio.android.data.dao.Member m = new com.evtelio.android.data.dao.Member();
		m.setRole(getRole());
		m.setStatus(getStatus());
		m.setGroup_id(getGroup_id());
		
		// The id is copied only when set, so the DAO id stays unset while the bean's id is null.
		if(getId() != null){
			m.setId(getId());
		}
		
		// toDao does not save the user itself; save does that before the member is stored.
		if(getUser() != null){
			m.setUser(getUser().toDao());
		}
		
		return m;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public int getRole() {
		return role;
	}

	public void setRole(int role) {
		this.role = role;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public long getGroup_id() {
		return group_id;
	}

	public void setGroup_id(long group_id) {
		this.group_id = group_id;
	}
}
