/*
 * Maps a group between its bean form and the greenDAO Group row, and keeps the signed-in user's
 * Member row in step when the group is saved. The static lookups query the local table by oid or
 * by IM id and convert the row with fromDao. toDao first saves the creator, last member, category
 * and latest posts so that their rows exist, then copies the scalar fields and links. save writes
 * or updates the current user's membership from me_role before it calls IBean's save.
 */
package com.evtelio.android.data.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtelio.android.data.DataAccessor;
import com.evtelio.android.data.GlobalData;
import com.evtelio.android.data.dao.GroupDao;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class Group extends IBean<com.evtelio.android.data.dao.Group> {

    /**
     * Possible values of me_role, ordered by rank; save treats any value above ROLE_PASSERBY as
     * membership, so member, manager and creator all produce a Member row.
     */
    public static final int ROLE_PASSERBY = 0;
    public static final int ROLE_MEMBER = 1;
    public static final int ROLE_MANAGER = 2;
    public static final int ROLE_CREATOR = 3;

    private String name;
    private String description;
    private double lat;
    private double lng;
    private int member_count = 0;
    private int post_count = 0;
    private String city;
    private String picture;
    private int me_role;
    private String im_id; // 群组的IM id
    private String landmark_name;
    private String amap_id;
    /**
     * last_post_time, the two option flags and post_update_count keep these defaults when the row
     * holds null for the boxed values.
     */
    private long last_post_time;
    private boolean group_approval_option = false;
    private boolean group_notification_enabled = false;
    /**
     * Null when the row has no tags JSON, so callers must check before iterating.
     */
    private ArrayList<String> tags;
    private User last_member;
    private List<Post> last_post;
    private User creator;
    private Category category;
    private int post_update_count = 0;
    /**
     * Starts true, so a group counts as accessible until a row or the API says otherwise.
     */
    private boolean accessibility = true;

    public Group() {
        super();
    }

    public static Group get(String oid) {
        // Long.valueOf throws NumberFormatException for null or for text like "12a", so callers
        // must pass a numeric string.
        return get(Long.valueOf(oid));
    }

    public static Group get(long groupOid) {
        Group group = null;
        QueryBuilder builder = DataAccessor.getBuilder(com.evtelio.android.data.dao.Group.class);
        builder.where(GroupDao.Properties.Oid.eq(groupOid));
        List<com.evtelio.android.data.dao.Group> result = builder.list();
        // Returns null when no local row has this oid.
        if (result != null && result.size() > 0) {
            group = new Group();
            group.fromDao(result.get(0));
        }
        return group;
    }

    public static Group getFromImId(String im_id) {
        Group group = null;
        // A null IM id, or no query builder from DataAccessor, gives null without touching the
        // table.
        if (im_id != null) {
            QueryBuilder builder = DataAccessor.getBuilder(com.evtelio.android.data.dao.Group.class);
            if (builder != null) {
                builder.where(GroupDao.Properties.Group_im_id.eq(im_id));
                List<com.evtelio.android.data.dao.Group> result = builder.list();
                if (result != null && result.size() > 0) {
                    for (com.evtelio.android.data.dao.Group g : result) {
                        // Rows with oid 0 are passed over, and each remaining match replaces the
                        // last, so rows with oids 0, 5 and 9 yield group 9.
                        if (g.getOid() == 0) {
                            continue;
                        }
                        group = new Group();
                        group.fromDao(g);

                    }
                }
            }
        }
        return group;
    }

    @Override
    public void fromDao(com.evtelio.android.data.dao.Group data) {
        // A null row leaves the bean unchanged.
        if (data != null) {
            setOid(data.getOid());
            setLat(data.getLat());
            setLng(data.getLng());
            setName(data.getName());
            setCity(data.getCity());
            setStatus(data.getStatus());
            setMe_role(data.getMe_role());
            setAmap_id(data.getAmap_id());
            setPicture(data.getPicture());
            setIm_id(data.getGroup_im_id());
            setPost_count(data.getPost_count());
            setCreate_time(data.getCreate_time());
            setUpdate_time(data.getUpdate_time());
            setDescription(data.getDescription());
            setMember_count(data.getMember_count());
            setLandmark_name(data.getLandmark_name());
            setAccessibility(data.getAccessibility());
            setPost_update_count(data.getPost_update_cpunt());

            // These three row values are boxed and may be null; in that case the bean keeps its
            // defaults of 0, false and false.
            if (data.getLast_post_time() != null) {
                setLast_post_time(data.getLast_post_time());
            }
            if (data.getGroup_approval_option() != null) {
                setGroup_approval_option(data.getGroup_approval_option());
            }
            if (data.getGroup_notification_enabled() != null) {
                setGroup_notification_enabled(data.getGroup_notification_enabled());
            }

            // Gson returns null for a null JSON string, so a group stored without tags reads back
            // with tags null, not an empty list.
            ArrayList<String> tags = new Gson().fromJson(data.getTags(),
                    new TypeToken<ArrayList<String>>(){}.getType());
            setTags(tags);

            // The creator and last member are built only when their foreign ids are set, so
            // getCreator and getLast_member may return null.
            if (data.getCreator_id() != null) {
                User user = new User();
                user.fromDao(data.getCreator());
                setCreator(user);
            }
            if (data.getLast_member_id() != null) {
                User lastUser = new User();
                lastUser.fromDao(data.getLast_member());
                setLast_member(lastUser);
            }

            if (data.getCategory() != null) {
                Category category = new Category();
                category.fromDao(data.getCategory());
                setCategory(category);
            }

            // Every post in the row's latest-post relation is turned into a Post bean, and the
            // result replaces last_post even when empty.
            ArrayList<Post> postArrayList = new ArrayList<>();
            for (int j = 0; j < data.getLast_post().size(); j++) {
                Post post = new Post();
                post.fromDao(data.getLast_post().get(j));
                postArrayList.add(post);
            }
            setLast_post(postArrayList);
        }
    }

    @Override
    public com.evtelio.android.data.dao.Group toDao() {
        com.evtelio.android.data.dao.Group data = new com.evtelio.android.data.dao.Group();
        data.setOid(getOid());
        data.setLat(getLat());
        data.setLng(getLng());
        data.setName(getName());
        data.setCity(getCity());
        data.setStatus(getStatus());
        data.setMe_role(getMe_role());
        data.setPicture(getPicture());
        data.setGroup_im_id(getIm_id());
        data.setPost_count(getPost_count());
        data.setCreate_time(getCreate_time());
        data.setUpdate_time(getUpdate_time());
        data.setDescription(getDescription());
        data.setMember_count(getMember_count());
        data.setLandmark_name(getLandmark_name());
        data.setAccessibility(getAccessibility());
        data.setPost_update_cpunt(getPost_update_count());

        // Tags are written only when non-empty, so an empty list is stored as no value and fromDao
        // later gives null.
        if (getTags() != null && getTags().size() > 0) {
            data.setTags(new Gson().toJson(getTags(), new TypeToken<List<String>>(){}.getType()));
        }

        // 群主
        if (getCreator() != null) {
            // The creator is saved before its row is taken, so the group row links to a user that
            // is already stored; the last member and category follow the same order.
            getCreator().save();
            data.setCreator(getCreator().toDao());
        }
        // 最后一个加入群的成员
        if (getLast_member() != null) {
            getLast_member().save();
            data.setLast_member(getLast_member().toDao());
        }

        if (getCategory() != null) {
            getCategory().save();
            data.setCategory(getCategory().toDao());
        }

        // 最后动态
        if (getLast_post() != null) {
            // Latest posts are saved on their own rows and are not set on data; fromDao reads them
            // back through the row's latest-post relation.
            for (int i = 0; i < getLast_post().size(); i++) {
                getLast_post().get(i).save();
            }
        }

        return data;
    }

    @Override
    public Long save() {
        // Membership is synced only for a signed-in user; without one, only the group row is
        // saved.
        if (GlobalData.getCurrentUser() != null) {
            Member oldMember = Member.get(getOid(), GlobalData.getCurrentUser().getOid());
            Member member = null;
            // A user with no existing Member row gets one only when me_role is above
            // ROLE_PASSERBY, e.g. role 1 creates a row with status 0 for this group and user.
            if (oldMember == null && getMe_role() > 0) {
                // 成为成员，但是以前未曾是成员的保存本成员信息到数据库
                member = new Member();
                member.setStatus(0);
                member.setGroup_id(this.getOid());
                member.setUser(GlobalData.getCurrentUser());
            } else if (oldMember != null) {
                member = oldMember;
            }
            if (member != null) {
                // The role always mirrors me_role at save time, so set me_role before calling
                // save.
                member.setRole(this.getMe_role());
                member.save();
            }
        }
        return super.save();
    }

    public String getIm_id() {
        return im_id;
    }

    public void setIm_id(String im_id) {
        this.im_id = im_id;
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

    /**
     * Joins the tags with ';' and trims the final separator, so tags "a" and "b" give "a;b", and
     * null or empty tags give "".
     */
    public String getTagsString() {
        String tagsToString = "";
        if(getTags() != null) {
            for(String tag : getTags()) {
                tagsToString = tagsToString + tag + ";";
            }
            if(tagsToString.indexOf(";") > 0) {
                tagsToString = tagsToString.substring(0, tagsToString.lastIndexOf(";"));
            }
        }
        return tagsToString;
    }

    public User getLast_member() {
        return last_member;
    }

    public void setLast_member(User last_member) {
        this.last_member = last_member;
    }

    public String getLandmark_name() {
        return landmark_name;
    }

    public void setLandmark_name(String landmark_name) {
        this.landmark_name = landmark_name;
    }

    public long getLast_post_time() {
        return last_post_time;
    }

    public void setLast_post_time(long last_post_time) {
        this.last_post_time = last_post_time;
    }

    public ArrayList<String> getTags() {
        return tags;
    }

    public void setTags(ArrayList<String> tags) {
        this.tags = tags;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getPost_count() {
        return post_count;
    }

    public void setPost_count(int post_count) {
        this.post_count = post_count;
    }

    public int getMember_count() {
        return member_count;
    }

    public void setMember_count(int member_count) {
        this.member_count = member_count;
    }

    public boolean getAccessibility() {
        return accessibility;
    }

    public void setAccessibility(boolean accessibility) {
        this.accessibility = accessibility;
    }

    public String getAmap_id() {
        return amap_id;
    }

    public void setAmap_id(String amap_id) {
        this.amap_id = amap_id;
    }

    public boolean isGroup_approval_option() {
        return group_approval_option;
    }

    public void setGroup_approval_option(boolean group_approval_option) {
        this.group_approval_option = group_approval_option;
    }

    public boolean isGroup_notification_enabled() {
        return group_notification_enabled;
    }

    public void setGroup_notification_enabled(boolean group_notification_enabled) {
        this.group_notification_enabled = group_notification_enabled;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getMe_role() {
        return me_role;
    }

    public void setMe_role(int me_role) {
        this.me_role = me_role;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public User getCreator() {
        return creator;
    }

    public void setCreator(User creator) {
        this.creator = creator;
    }

    public List<Post> getLast_post() {
        return last_post;
    }

    public void setLast_post(List<Post> last_post) {
        this.last_post = last_post;
    }

    public int getPost_update_count() {
        return post_update_count;
    }

    public void setPost_update_count(int post_update_count) {
        this.post_update_count = post_update_count;
    }

    public Category getCategory() {
        return category;
    }

    public void setCategory(Category category) {
        this.category = category;
    }
}
