/*
 * Maps a stored like row to a bean holding a post_id and a creator User, and back again. get looks
 * up one row by oid with a greenDAO query and hands it to fromDao. toDao copies the fields back
 * and saves the creator before attaching its DAO form.
 */
package com.evtelio.android.data.bean;

import com.evtelio.android.data.DataAccessor;
import com.evtelio.android.data.dao.LikeDao;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class Like extends IBean<com.evtelio.android.data.dao.Like>{
	private long post_id;
	private User creator;
	
	/**
	 * Returns null when no row has this oid; if several rows match, only the first in query order
	 * is used.
	 */
	public static Like get(long oid){
		QueryBuilder<com.evtelio.android.data.dao.Like> qb = DataAccessor.getBuilder(com.evtelio.android.data.dao.Like.class);
		qb.where(LikeDao.Properties.Oid.eq(oid));
		
		List<com.evtelio.android.data.dao.Like> list = qb.list();
		
		Like l = null;
		if(list.size()>0){
			l = new Like();
			l.fromDao(list.get(0));
		}
		
		return l;
	}
	
	@Override
	public void fromDao(com.evtelio.android.data.dao.Like dao){
		if(dao != null){
			setOid(dao.getOid());
			setStatus(dao.getStatus());
			
			setCreate_time(dao.getCreate_time());
			setUpdate_time(dao.getUpdate_time());
			
			setPost_id(dao.getPost_id());
			
			// A User bean is created and set even when dao.getCreator() returns null, so
			// getCreator is never null after fromDao.
			User u = new User();
			u.fromDao(dao.getCreator());
			setCreator(u);
		}
	}
	
	@Override
	public com.evtelio.android.data.dao.Like toDao(){
		com.evtelio.android.data.dao.Like l = new com.evtelio.android.data.dao.Like();
		
		l.setOid(getOid());
		l.setStatus(getStatus());
		
		l.setPost_id(getPost_id());
		
		l.setCreate_time(getCreate_time());
		l.setUpdate_time(getUpdate_time());
				
		// The creator is saved first, so converting a like also writes its user; a null creator
		// leaves the DAO's creator unset.
		if(getCreator() != null){
			getCreator().save();
			l.setCreator(getCreator().toDao());
		}
		
		return l;
	}

	public long getPost_id() {
		return post_id;
	}

	public void setPost_id(long post_id) {
		this.post_id = post_id;
	}

	public User getCreator() {
		return creator;
	}

	public void setCreator(User creator) {
		this.creator = creator;
	}

}
