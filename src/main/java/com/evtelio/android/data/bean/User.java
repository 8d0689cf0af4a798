package com.evtelio.android.data.bean;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtelio.android.R;
import com.evtelio.android.data.DataAccessor;
import com.evtelio.android.data.dao.UserDao;
import com.evtelio.android.util.DateUtil;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class User extends IBean<com.evtelio.android.data.dao.User> {

    // 每月中该日及之前属于上一个星座
    private static final int[] ZODIAC_LAST_DAYS = {19, 18, 20, 19, 20, 21, 22, 22, 22, 23, 22, 21};
    private static final int[] ZODIACS = {R.string.zodiac_capricornus, R.string.zodiac_aquarius,
            R.string.zodiac_pisces, R.string.zodiac_aries, R.string.zodiac_taurus, R.string.zodiac_gemini,
            R.string.zodiac_cancer, R.string.zodiac_leo, R.string.zodiac_virgo, R.string.zodiac_libra,
            R.string.zodiac_scorpio, R.string.zodiac_sagittarius};

    private String name;
    private String sex;
    private String picture;
    private String birthday;
    private String signature;
    private double lat;
    private double lng;
    private String token;
    private String job;
    private String hobby;
    private String school;
    private String company;
    private String location;
    private String cover_photo;
    private String come_from;
    private String qualities;
    private String favorite_app;
    private String favorite_book;
    private String favorite_movie;
    private String favorite_music;
    private String favorite_sport;
    private String questions;
    private ArrayList<String> all_pictures;
    private int post_count;
    private long invite_time;
    private boolean is_friend;
    private boolean is_blacklist;
    private boolean has_email;
    private boolean is_first_login;
    private String user_service_id;

    public User() {
        super();
    }

    public static User get(String oid) {
        return get(Long.valueOf(oid));
    }

    public static User get(long oid) {
        User user = null;
        QueryBuilder<com.evtelio.android.data.dao.User> qb = DataAccessor.getBuilder(com.evtelio.android.data.dao.User.class);
        qb.where(UserDao.Properties.Oid.eq(oid));
        List<com.evtelio.android.data.dao.User> list = qb.list();
        if (list.size() > 0) {
            user = new User();
            user.fromDao(list.get(0));
        }
        return user;
    }

    @Override
    public void fromDao(com.evtelio.android.data.dao.User data) {
        if (data != null) {
            setOid(data.getOid());
            setName(data.getName());
            setSex(data.getSex());
            setPicture(data.getPicture());
            setBirthday(data.getBirthday());
            setSignature(data.getSignature());
            setLat(data.getLat());
            setLng(data.getLng());
            setStatus(data.getStatus());
            setJob(data.getJob());
            setHobby(data.getHobby());
            setSchool(data.getSchool());
            setCompany(data.getCompany());
            setLocation(data.getLocation());
            setCover_photo(data.getCover_photo());
            setQualities(data.getTags());
            setAll_pictures(data.getAll_pictures());
            setCome_from(data.getCity());
            setFavorite_app(data.getApp());
            setFavorite_book(data.getFavorite_book());
            setFavorite_movie(data.getFavorite_movie());
            setFavorite_music(data.getFavorite_music());
            setFavorite_sport(data.getFavorite_sport());
            setQuestions(data.getQuestion_answer());
            setPost_count(data.getPost_count());
            setInvite_time(data.getInvite_time());
            setIs_friend(data.getIs_friend());
            setIs_blacklist(data.getIs_blacklist());
            setHas_email(data.getHas_email());
            setIs_first_login(data.getIs_first_login());
            setUser_service_id(data.getUser_service_id());
            setCreate_time(data.getCreate_time());
            setUpdate_time(data.getUpdate_time());
        }
    }

    @Override
    public com.evtelio.android.data.dao.User toDao() {
        com.evtelio.android.data.dao.User data = new com.evtelio.android.data.dao.User();
        data.setOid(getOid());
        data.setName(getName());
        data.setSex(getSex());
        data.setPicture(getPicture());
        data.setBirthday(getBirthday());
        data.setSignature(getSignature());
        data.setLat(getLat());
        data.setLng(getLng());
        data.setStatus(getStatus());
        data.setJob(getJob());
        data.setHobby(getHobby());
        data.setSchool(getSchool());
        data.setCompany(getCompany());
        data.setLocation(getLocation());
        data.setCover_photo(getCover_photo());
        data.setTags(getQualities());
        data.setAll_pictures(new Gson().toJson(getAll_pictures()));
        data.setCity(getCome_from());
        data.setApp(getFavorite_app());
        data.setFavorite_book(getFavorite_book());
        data.setFavorite_movie(getFavorite_movie());
        data.setFavorite_music(getFavorite_music());
        data.setFavorite_sport(getFavorite_sport());
        data.setQuestion_answer(getQuestions());
        data.setPost_count(getPost_count());
        data.setInvite_time(getInvite_time());
        data.setIs_friend(isIs_friend());
        data.setIs_blacklist(is_blacklist);
        data.setHas_email(has_email);
        data.setIs_first_login(is_first_login);
        data.setUser_service_id(user_service_id);
        data.setCreate_time(getCreate_time());
        data.setUpdate_time(getUpdate_time());
        return data;
    }

    /**
     * 根据生日计算年龄
     */
    public int getAge() {
        return DateUtil.getAge(getBirthday());
    }

    /**
     * 根据生日获取星座
     */
    public String getConstellation(Context context) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(DateUtil.parseDate(getBirthday()));
        int month = cal.get(Calendar.MONTH);
        int index = cal.get(Calendar.DAY_OF_MONTH) <= ZODIAC_LAST_DAYS[month] ? month : (month + 1) % 12;
        return context.getString(ZODIACS[index]);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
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

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public String getHobby() {
        return hobby;
    }

    public void setHobby(String hobby) {
        this.hobby = hobby;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getCover_photo() {
        return cover_photo;
    }

    public void setCover_photo(String cover_photo) {
        this.cover_photo = cover_photo;
    }

    public String getCome_from() {
        return come_from;
    }

    public void setCome_from(String come_from) {
        this.come_from = come_from;
    }

    public String getQualities() {
        return qualities;
    }

    public void setQualities(String qualities) {
        this.qualities = qualities;
    }

    public String getFavorite_app() {
        return favorite_app;
    }

    public void setFavorite_app(String favorite_app) {
        this.favorite_app = favorite_app;
    }

    public String getFavorite_book() {
        return favorite_book;
    }

    public void setFavorite_book(String favorite_book) {
        this.favorite_book = favorite_book;
    }

    public String getFavorite_movie() {
        return favorite_movie;
    }

    public void setFavorite_movie(String favorite_movie) {
        this.favorite_movie = favorite_movie;
    }

    public String getFavorite_music() {
        return favorite_music;
    }

    public void setFavorite_music(String favorite_music) {
        this.favorite_music = favorite_music;
    }

    public String getFavorite_sport() {
        return favorite_sport;
    }

    public void setFavorite_sport(String favorite_sport) {
        this.favorite_sport = favorite_sport;
    }

    public String getQuestions() {
        return questions;
    }

    public void setQuestions(String questions) {
        this.questions = questions;
    }

    public ArrayList<String> getAll_pictures() {
        if (all_pictures == null) {
            all_pictures = new ArrayList<String>();
        }
        return all_pictures;
    }

    /**
     * @param json 图片地址的 JSON 数组
     */
    public void setAll_pictures(String json) {
        ArrayList<String> list = null;
        if (json != null) {
            list = new Gson().fromJson(json, new TypeToken<ArrayList<String>>(){}.getType());
        }
        this.all_pictures = list;
    }

    public int getPost_count() {
        return post_count;
    }

    public void setPost_count(int post_count) {
        this.post_count = post_count;
    }

    public long getInvite_time() {
        return invite_time;
    }

    public void setInvite_time(long invite_time) {
        this.invite_time = invite_time;
    }

    public boolean isIs_friend() {
        return is_friend;
    }

    public void setIs_friend(boolean is_friend) {
        this.is_friend = is_friend;
    }

    public void setIs_blacklist(boolean is_blacklist) {
        this.is_blacklist = is_blacklist;
    }

    public void setHas_email(boolean has_email) {
        this.has_email = has_email;
    }

    public void setIs_first_login(boolean is_first_login) {
        this.is_first_login = is_first_login;
    }

    public void setUser_service_id(String user_service_id) {
        this.user_service_id = user_service_id;
    }
}
