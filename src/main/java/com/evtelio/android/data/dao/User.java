package com.evtelio.android.data.dao;

public class User {

    private long oid;

    private String name;

    private String sex;

    private String picture;

    private String birthday;

    private String signature;

    private double lat;

    private double lng;

    private int status;

    private String job;

    private String hobby;

    private String school;

    private String company;

    private String location;

    private String cover_photo;

    private String tags;

    private String all_pictures;

    private String city;

    private String app;

    private String favorite_book;

    private String favorite_movie;

    private String favorite_music;

    private String favorite_sport;

    private String question_answer;

    private int post_count;

    private long invite_time;

    private boolean is_friend;

    private boolean is_blacklist;

    private boolean has_email;

    private boolean is_first_login;

    private String user_service_id;

    private Long create_time;

    private Long update_time;

    public User() {
    }

    public User(long oid, String name, String sex, String picture, String birthday, String signature, double lat, double lng, int status, String job, String hobby, String school, String company, String location, String cover_photo, String tags, String all_pictures, String city, String app, String favorite_book, String favorite_movie, String favorite_music, String favorite_sport, String question_answer, int post_count, long invite_time, boolean is_friend, boolean is_blacklist, boolean has_email, boolean is_first_login, String user_service_id, Long create_time, Long update_time) {
        this.oid = oid;
        this.name = name;
        this.sex = sex;
        this.picture = picture;
        this.birthday = birthday;
        this.signature = signature;
        this.lat = lat;
        this.lng = lng;
        this.status = status;
        this.job = job;
        this.hobby = hobby;
        this.school = school;
        this.company = company;
        this.location = location;
        this.cover_photo = cover_photo;
        this.tags = tags;
        this.all_pictures = all_pictures;
        this.city = city;
        this.app = app;
        this.favorite_book = favorite_book;
        this.favorite_movie = favorite_movie;
        this.favorite_music = favorite_music;
        this.favorite_sport = favorite_sport;
        this.question_answer = question_answer;
        this.post_count = post_count;
        this.invite_time = invite_time;
        this.is_friend = is_friend;
        this.is_blacklist = is_blacklist;
        this.has_email = has_email;
        this.is_first_login = is_first_login;
        this.user_service_id = user_service_id;
        this.create_time = create_time;
        this.update_time = update_time;
    }

    public long getOid() {
        return oid;
    }

    public void setOid(long oid) {
        this.oid = oid;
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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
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

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getAll_pictures() {
        return all_pictures;
    }

    public void setAll_pictures(String all_pictures) {
        this.all_pictures = all_pictures;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getApp() {
        return app;
    }

    public void setApp(String app) {
        this.app = app;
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

    public String getQuestion_answer() {
        return question_answer;
    }

    public void setQuestion_answer(String question_answer) {
        this.question_answer = question_answer;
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

    public boolean getIs_friend() {
        return is_friend;
    }

    public void setIs_friend(boolean is_friend) {
        this.is_friend = is_friend;
    }

    public boolean getIs_blacklist() {
        return is_blacklist;
    }

    public void setIs_blacklist(boolean is_blacklist) {
        this.is_blacklist = is_blacklist;
    }

    public boolean getHas_email() {
        return has_email;
    }

    public void setHas_email(boolean has_email) {
        this.has_email = has_email;
    }

    public boolean getIs_first_login() {
        return is_first_login;
    }

    public void setIs_first_login(boolean is_first_login) {
        this.is_first_login = is_first_login;
    }

    public String getUser_service_id() {
        return user_service_id;
    }

    public void setUser_service_id(String user_service_id) {
        this.user_service_id = user_service_id;
    }

    public Long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(Long create_time) {
        this.create_time = create_time;
    }

    public Long getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(Long update_time) {
        this.update_time = update_time;
    }

}
