package com.evtelio.android.data.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class UserDao extends AbstractDao<User, Long> {

    public static final String TABLENAME = "Users";

    /**
     * Properties of entity User.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Oid = new Property(0, long.class, "oid", true, "OID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Sex = new Property(2, String.class, "sex", false, "SEX");
        public final static Property Picture = new Property(3, String.class, "picture", false, "PICTURE");
        public final static Property Birthday = new Property(4, String.class, "birthday", false, "BIRTHDAY");
        public final static Property Signature = new Property(5, String.class, "signature", false, "SIGNATURE");
        public final static Property Lat = new Property(6, double.class, "lat", false, "LAT");
        public final static Property Lng = new Property(7, double.class, "lng", false, "LNG");
        public final static Property Status = new Property(8, int.class, "status", false, "STATUS");
        public final static Property Job = new Property(9, String.class, "job", false, "JOB");
        public final static Property Hobby = new Property(10, String.class, "hobby", false, "HOBBY");
        public final static Property School = new Property(11, String.class, "school", false, "SCHOOL");
        public final static Property Company = new Property(12, String.class, "company", false, "COMPANY");
        public final static Property Location = new Property(13, String.class, "location", false, "LOCATION");
        public final static Property Cover_photo = new Property(14, String.class, "cover_photo", false, "COVER_PHOTO");
        public final static Property Tags = new Property(15, String.class, "tags", false, "TAGS");
        public final static Property All_pictures = new Property(16, String.class, "all_pictures", false, "ALL_PICTURES");
        public final static Property City = new Property(17, String.class, "city", false, "CITY");
        public final static Property App = new Property(18, String.class, "app", false, "APP");
        public final static Property Favorite_book = new Property(19, String.class, "favorite_book", false, "FAVORITE_BOOK");
        public final static Property Favorite_movie = new Property(20, String.class, "favorite_movie", false, "FAVORITE_MOVIE");
        public final static Property Favorite_music = new Property(21, String.class, "favorite_music", false, "FAVORITE_MUSIC");
        public final static Property Favorite_sport = new Property(22, String.class, "favorite_sport", false, "FAVORITE_SPORT");
        public final static Property Question_answer = new Property(23, String.class, "question_answer", false, "QUESTION_ANSWER");
        public final static Property Post_count = new Property(24, int.class, "post_count", false, "POST_COUNT");
        public final static Property Invite_time = new Property(25, long.class, "invite_time", false, "INVITE_TIME");
        public final static Property Is_friend = new Property(26, boolean.class, "is_friend", false, "IS_FRIEND");
        public final static Property Is_blacklist = new Property(27, boolean.class, "is_blacklist", false, "IS_BLACKLIST");
        public final static Property Has_email = new Property(28, boolean.class, "has_email", false, "HAS_EMAIL");
        public final static Property Is_first_login = new Property(29, boolean.class, "is_first_login", false, "IS_FIRST_LOGIN");
        public final static Property User_service_id = new Property(30, String.class, "user_service_id", false, "USER_SERVICE_ID");
        public final static Property Create_time = new Property(31, Long.class, "create_time", false, "CREATE_TIME");
        public final static Property Update_time = new Property(32, Long.class, "update_time", false, "UPDATE_TIME");
    }

    public UserDao(DaoConfig config) {
        super(config);
    }

    public UserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'Users' (" +
                "'OID' INTEGER PRIMARY KEY NOT NULL ," + // 0: oid
                "'NAME' TEXT," + // 1: name
                "'SEX' TEXT," + // 2: sex
                "'PICTURE' TEXT," + // 3: picture
                "'BIRTHDAY' TEXT," + // 4: birthday
                "'SIGNATURE' TEXT," + // 5: signature
                "'LAT' REAL NOT NULL ," + // 6: lat
                "'LNG' REAL NOT NULL ," + // 7: lng
                "'STATUS' INTEGER NOT NULL ," + // 8: status
                "'JOB' TEXT," + // 9: job
                "'HOBBY' TEXT," + // 10: hobby
                "'SCHOOL' TEXT," + // 11: school
                "'COMPANY' TEXT," + // 12: company
                "'LOCATION' TEXT," + // 13: location
                "'COVER_PHOTO' TEXT," + // 14: cover_photo
                "'TAGS' TEXT," + // 15: tags
                "'ALL_PICTURES' TEXT," + // 16: all_pictures
                "'CITY' TEXT," + // 17: city
                "'APP' TEXT," + // 18: app
                "'FAVORITE_BOOK' TEXT," + // 19: favorite_book
                "'FAVORITE_MOVIE' TEXT," + // 20: favorite_movie
                "'FAVORITE_MUSIC' TEXT," + // 21: favorite_music
                "'FAVORITE_SPORT' TEXT," + // 22: favorite_sport
                "'QUESTION_ANSWER' TEXT," + // 23: question_answer
                "'POST_COUNT' INTEGER NOT NULL ," + // 24: post_count
                "'INVITE_TIME' INTEGER NOT NULL ," + // 25: invite_time
                "'IS_FRIEND' INTEGER NOT NULL ," + // 26: is_friend
                "'IS_BLACKLIST' INTEGER NOT NULL ," + // 27: is_blacklist
                "'HAS_EMAIL' INTEGER NOT NULL ," + // 28: has_email
                "'IS_FIRST_LOGIN' INTEGER NOT NULL ," + // 29: is_first_login
                "'USER_SERVICE_ID' TEXT," + // 30: user_service_id
                "'CREATE_TIME' INTEGER," + // 31: create_time
                "'UPDATE_TIME' INTEGER);"); // 32: update_time
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'Users'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, User entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getOid());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String sex = entity.getSex();
        if (sex != null) {
            stmt.bindString(3, sex);
        }
 
        String picture = entity.getPicture();
        if (picture != null) {
            stmt.bindString(4, picture);
        }
 
        String birthday = entity.getBirthday();
        if (birthday != null) {
            stmt.bindString(5, birthday);
        }
 
        String signature = entity.getSignature();
        if (signature != null) {
            stmt.bindString(6, signature);
        }
        stmt.bindDouble(7, entity.getLat());
        stmt.bindDouble(8, entity.getLng());
        stmt.bindLong(9, entity.getStatus());
 
        String job = entity.getJob();
        if (job != null) {
            stmt.bindString(10, job);
        }
 
        String hobby = entity.getHobby();
        if (hobby != null) {
            stmt.bindString(11, hobby);
        }
 
        String school = entity.getSchool();
        if (school != null) {
            stmt.bindString(12, school);
        }
 
        String company = entity.getCompany();
        if (company != null) {
            stmt.bindString(13, company);
        }
 
        String location = entity.getLocation();
        if (location != null) {
            stmt.bindString(14, location);
        }
 
        String cover_photo = entity.getCover_photo();
        if (cover_photo != null) {
            stmt.bindString(15, cover_photo);
        }
 
        String tags = entity.getTags();
        if (tags != null) {
            stmt.bindString(16, tags);
        }
 
        String all_pictures = entity.getAll_pictures();
        if (all_pictures != null) {
            stmt.bindString(17, all_pictures);
        }
 
        String city = entity.getCity();
        if (city != null) {
            stmt.bindString(18, city);
        }
 
        String app = entity.getApp();
        if (app != null) {
            stmt.bindString(19, app);
        }
 
        String favorite_book = entity.getFavorite_book();
        if (favorite_book != null) {
            stmt.bindString(20, favorite_book);
        }
 
        String favorite_movie = entity.getFavorite_movie();
        if (favorite_movie != null) {
            stmt.bindString(21, favorite_movie);
        }
 
        String favorite_music = entity.getFavorite_music();
        if (favorite_music != null) {
            stmt.bindString(22, favorite_music);
        }
 
        String favorite_sport = entity.getFavorite_sport();
        if (favorite_sport != null) {
            stmt.bindString(23, favorite_sport);
        }
 
        String question_answer = entity.getQuestion_answer();
        if (question_answer != null) {
            stmt.bindString(24, question_answer);
        }
        stmt.bindLong(25, entity.getPost_count());
        stmt.bindLong(26, entity.getInvite_time());
        stmt.bindLong(27, entity.getIs_friend() ? 1l: 0l);
        stmt.bindLong(28, entity.getIs_blacklist() ? 1l: 0l);
        stmt.bindLong(29, entity.getHas_email() ? 1l: 0l);
        stmt.bindLong(30, entity.getIs_first_login() ? 1l: 0l);
 
        String user_service_id = entity.getUser_service_id();
        if (user_service_id != null) {
            stmt.bindString(31, user_service_id);
        }
 
        Long create_time = entity.getCreate_time();
        if (create_time != null) {
            stmt.bindLong(32, create_time);
        }
 
        Long update_time = entity.getUpdate_time();
        if (update_time != null) {
            stmt.bindLong(33, update_time);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    @Override
    public User readEntity(Cursor cursor, int offset) {
        User entity = new User( //
            cursor.getLong(offset + 0), // oid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // sex
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // picture
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // birthday
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // signature
            cursor.getDouble(offset + 6), // lat
            cursor.getDouble(offset + 7), // lng
            cursor.getInt(offset + 8), // status
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // job
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // hobby
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // school
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // company
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // location
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // cover_photo
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // tags
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // all_pictures
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // city
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // app
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // favorite_book
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // favorite_movie
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // favorite_music
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // favorite_sport
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // question_answer
            cursor.getInt(offset + 24), // post_count
            cursor.getLong(offset + 25), // invite_time
            cursor.getShort(offset + 26) != 0, // is_friend
            cursor.getShort(offset + 27) != 0, // is_blacklist
            cursor.getShort(offset + 28) != 0, // has_email
            cursor.getShort(offset + 29) != 0, // is_first_login
            cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30), // user_service_id
            cursor.isNull(offset + 31) ? null : cursor.getLong(offset + 31), // create_time
            cursor.isNull(offset + 32) ? null : cursor.getLong(offset + 32) // update_time
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, User entity, int offset) {
        entity.setOid(cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSex(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPicture(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setBirthday(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSignature(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setLat(cursor.getDouble(offset + 6));
        entity.setLng(cursor.getDouble(offset + 7));
        entity.setStatus(cursor.getInt(offset + 8));
        entity.setJob(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setHobby(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setSchool(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setCompany(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setLocation(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setCover_photo(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setTags(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setAll_pictures(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setCity(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setApp(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setFavorite_book(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setFavorite_movie(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setFavorite_music(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setFavorite_sport(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setQuestion_answer(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setPost_count(cursor.getInt(offset + 24));
        entity.setInvite_time(cursor.getLong(offset + 25));
        entity.setIs_friend(cursor.getShort(offset + 26) != 0);
        entity.setIs_blacklist(cursor.getShort(offset + 27) != 0);
        entity.setHas_email(cursor.getShort(offset + 28) != 0);
        entity.setIs_first_login(cursor.getShort(offset + 29) != 0);
        entity.setUser_service_id(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
        entity.setCreate_time(cursor.isNull(offset + 31) ? null : cursor.getLong(offset + 31));
        entity.setUpdate_time(cursor.isNull(offset + 32) ? null : cursor.getLong(offset + 32));
     }
    
    @Override
    protected Long updateKeyAfterInsert(User entity, long rowId) {
        entity.setOid(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(User entity) {
        if(entity != null) {
            return entity.getOid();
        } else {
            return null;
        }
    }
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }

}
