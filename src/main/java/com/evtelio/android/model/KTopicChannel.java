/*
 * Holds one channel record that is mapped to the backend class TopicChannels, together with nested
 * value types for its online counts, opening hours and join or create conditions. canJoin and
 * canCreate decide whether the current user may join or create in the channel. Both first require
 * isCompatibility, then compare the user's sex and age with the chosen Conditions, then test the
 * current time against a daily "HH:mm" window. getJoinTips runs the same window test for join
 * conditions only and returns a message when the time falls outside it. For parcelling, the whole
 * object is written as one Gson JSON string and read back from that string.
 */
package com.evtelio.android.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVObject;
import com.google.gson.Gson;
import com.evtelio.android.Application;
import com.evtelio.android.util.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * The fields are plain Java fields rather than AVObject key/value entries, so the Gson round trip
 * in writeToParcel and CREATOR carries whatever fields Gson reflects over.
 */
@AVClassName("TopicChannels")
public class KTopicChannel extends AVObject implements Parcelable {
    /**
     * 标签
     **/
    private String tag;

    /**
     * 渠道id
     **/
    private int channelId;

    /**
     * 渠道名称
     **/
    private String name;

    /**
     * 排序 Num
     **/
    private int sort;


    /**
     * 副标题
     **/
    private String subTitle;

    /**
     * 副标题(android)
     **/
    private String subTitleAndroid;

    /**
     * 引导文案
     **/
    private String guideText;

    /**
     * 引导文案(android)
     **/
    private String guideTextAndroid;

    /**
     * 警告文案
     **/
    private String warnningText;

    /**
     * 创建警告文案
     **/
    private String createWarnningText;
    /**
     * 备注
     **/
    private String remark;

    /**
     * Icon
     **/
    private String channelIcon;

    /**
     * 首页图
     **/
    private String pictureList;

    /**
     * 编辑图
     **/
    private String pictureCreate;

    /**
     * 条件加入前
     **/
    private HashMap<String, Object> joinBefore;

    /**
     * 条件加入后
     **/
    private HashMap<String, Object> joinAfter;

    /**
     * 加入条件
     **/
    private Conditions join;

    /**
     * 创建条件
     **/
    private Conditions create;

    /**
     * 状态
     **/
    private int status;

    /**
     * 话题类型
     **/
    private int topicType = 0;

    /**
     * 开放时间
     **/
    private OpenTime openTime;

    /**
     * 在线信息
     **/
    private OnlineInfo onlineInfo;

    /**
     * getTags fills this lazily from the comma-separated tag field and keeps the result, so a
     * later change to tag is not picked up once the list exists.
     */
    private ArrayList<String> tags;

    /**
     * A non-static inner class, so every instance is tied to an enclosing KTopicChannel. It
     * parcels its two counters as two ints, userCount first.
     */
    public class OnlineInfo implements Parcelable {
        private int userCount;
        private int topicCount;

        public OnlineInfo() {
        }

        public int getUserCount() {
            return userCount;
        }

        public void setUserCount(int userCount) {
            this.userCount = userCount;
        }

        public int getTopicCount() {
            return topicCount;
        }

        public void setTopicCount(int topicCount) {
            this.topicCount = topicCount;
        }

        /**
         * Reads in the order writeToParcel writes, userCount then topicCount; reordering either
         * side swaps the values.
         */
        protected OnlineInfo(Parcel in) {
            userCount = in.readInt();
            topicCount = in.readInt();
        }

        public final Creator<OnlineInfo> CREATOR = new Creator<OnlineInfo>() {
            @Override
            public OnlineInfo createFromParcel(Parcel in) {
                return new OnlineInfo(in);
            }

            @Override
            public OnlineInfo[] newArray(int size) {
                return new OnlineInfo[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(userCount);
            dest.writeInt(topicCount);
        }
    }

    /**
     * Holds a channel opening period as from/to strings, a type string and a crossDay int. None of
     * these values is read by the eligibility checks in this class.
     */
    public class OpenTime implements Parcelable {
        public static final String TYPE_HOUR = "hour";

        /**
         * 时间类型
         **/
        private String type;

        /**
         * 开放时间 - 结束
         **/
        private String to;

        /**
         * 开放时间 - 开始
         **/
        private String from;

        /**
         * 是否跨天
         **/
        private int crossDay;

        public OpenTime() {
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getTo() {
            return to;
        }

        public void setTo(String to) {
            this.to = to;
        }

        public String getFrom() {
            return from;
        }

        public void setFrom(String from) {
            this.from = from;
        }

        public int getCrossDay() {
            return crossDay;
        }

        public void setCrossDay(int crossDay) {
            this.crossDay = crossDay;
        }

        /**
         * Reads in write order: type, to, from, crossDay. Note that to comes before from here.
         */
        protected OpenTime(Parcel in) {
            type = in.readString();
            to = in.readString();
            from = in.readString();
            crossDay = in.readInt();
        }

        public final Creator<OpenTime> CREATOR = new Creator<OpenTime>() {
            @Override
            public OpenTime createFromParcel(Parcel in) {
                return new OpenTime(in);
            }

            @Override
            public OpenTime[] newArray(int size) {
                return new OpenTime[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(type);
            dest.writeString(to);
            dest.writeString(from);
            dest.writeInt(crossDay);
        }
    }

    /**
     * 加入或创建条件
     */
    public class Conditions implements Parcelable {
        /**
         * canJoin and canCreate compare sex against the current user's getSex() by plain equality.
         * SEX_NONE is the only value that lets any user pass.
         */
        public static final int SEX_FEMALE = 0;
        public static final int SEX_MALE = 1;
        public static final int SEX_NONE = 2;

        /**
         * Holds inclusive age bounds. The checks accept a user whose age satisfies min <= age <=
         * max, so with min 18 and max 30 an age of 30 passes and 31 fails.
         */
        public class Age implements Parcelable {
            private int min;
            private int max;

            public int getMin() {
                return min;
            }

            public void setMin(int min) {
                this.min = min;
            }

            public int getMax() {
                return max;
            }

            public void setMax(int max) {
                this.max = max;
            }

            /**
             * Parcels min before max, and both sides must keep that order.
             */
            protected Age(Parcel in) {
                min = in.readInt();
                max = in.readInt();
            }

            public final Creator<Age> CREATOR = new Creator<Age>() {
                @Override
                public Age createFromParcel(Parcel in) {
                    return new Age(in);
                }

                @Override
                public Age[] newArray(int size) {
                    return new Age[size];
                }
            };

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(min);
                dest.writeInt(max);
            }
        }

        /**
         * Holds a latitude/longitude pair, parcelled as two doubles with lat first. The
         * eligibility checks in this class do not read it.
         */
        public class City implements Parcelable {
            private double lat;
            private double lng;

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

            protected City(Parcel in) {
                lat = in.readDouble();
                lng = in.readDouble();
            }

            public final Creator<City> CREATOR = new Creator<City>() {
                @Override
                public City createFromParcel(Parcel in) {
                    return new City(in);
                }

                @Override
                public City[] newArray(int size) {
                    return new City[size];
                }
            };

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeDouble(lat);
                dest.writeDouble(lng);
            }
        }

        /**
         * Holds a daily window as "HH:mm" strings. A value of "0" in either end turns the window
         * check off in canJoin, canCreate and getJoinTips.
         */
        public class Time implements Parcelable {
            private String from;
            private String to;

            /**
             * Reads from then to, mirroring writeToParcel.
             */
            protected Time(Parcel in) {
                from = in.readString();
                to = in.readString();
            }

            public final Creator<Time> CREATOR = new Creator<Time>() {
                @Override
                public Time createFromParcel(Parcel in) {
                    return new Time(in);
                }

                @Override
                public Time[] newArray(int size) {
                    return new Time[size];
                }
            };

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(from);
                dest.writeString(to);
            }

            /**
             * 开放时间 - 开始
             */
            public String getFrom() {
                return from;
            }

            public void setFrom(String from) {
                this.from = from;
            }

            /**
             * 开放时间 - 结束
             */
            public String getTo() {
                return to;
            }

            public void setTo(String to) {
                this.to = to;
            }
        }

        /**
         * 可以创建
         **/
        private int createEnable;

        /**
         * 性别
         **/
        private int sex;

        /**
         * 时间
         **/
        private Time time;

        /**
         * 城市
         **/
        private City city;

        /**
         * 年龄
         **/
        private Age age;

        public Conditions() {
        }

        /**
         * Reads sex, time, city and age in the order writeToParcel writes them; the nested objects
         * are read with their own class loaders.
         */
        protected Conditions(Parcel in) {
            sex = in.readInt();
            time = in.readParcelable(Time.class.getClassLoader());
            city = in.readParcelable(City.class.getClassLoader());
            age = in.readParcelable(Age.class.getClassLoader());
        }

        public final Creator<Conditions> CREATOR = new Creator<Conditions>() {
            @Override
            public Conditions createFromParcel(Parcel in) {
                return new Conditions(in);
            }

            @Override
            public Conditions[] newArray(int size) {
                return new Conditions[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order here must stay in step with the Parcel constructor above.
            dest.writeInt(sex);
            dest.writeParcelable(time, flags);
            dest.writeParcelable(city, flags);
            dest.writeParcelable(age, flags);
        }

        public int getCreateEnable() {
            return createEnable;
        }

        public void setCreateEnable(int createEnable) {
            this.createEnable = createEnable;
        }

        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public Time getTime() {
            return time;
        }

        public void setTime(Time time) {
            this.time = time;
        }

        public City getCity() {
            return city;
        }

        public void setCity(City city) {
            this.city = city;
        }

        public Age getAge() {
            return age;
        }

        public void setAge(Age age) {
            this.age = age;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the entire object as a single JSON string, so the nested types are rebuilt by
        // Gson when the object is read back. Their own Parcelable code is not used on this path.
        Gson gson = new Gson();
        dest.writeString(gson.toJson(this));
    }

    public static final Creator<KTopicChannel> CREATOR = new Creator<KTopicChannel>() {
        @Override
        public KTopicChannel createFromParcel(Parcel in) {
            // Expects exactly the one JSON string that writeToParcel wrote and builds a new
            // instance from it with Gson.
            String json = in.readString();
            Gson gson = new Gson();
            return gson.fromJson(json, KTopicChannel.class);
        }

        @Override
        public KTopicChannel[] newArray(int size) {
            return new KTopicChannel[size];
        }
    };

    public KTopicChannel() {
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getTopicType() {
        return topicType;
    }

    public void setTopicType(int topicType) {
        this.topicType = topicType;
    }

    public OnlineInfo getOnlineInfo() {
        return onlineInfo;
    }

    public void setOnlineInfo(OnlineInfo onlineInfo) {
        this.onlineInfo = onlineInfo;
    }

    public Conditions getJoin() {
        return join;
    }

    public void setJoin(Conditions join) {
        this.join = join;
    }

    public Conditions getCreate() {
        return create;
    }

    public void setCreate(Conditions create) {
        this.create = create;
    }

    public OpenTime getOpenTime() {
        return openTime;
    }

    public void setOpenTime(OpenTime openTime) {
        this.openTime = openTime;
    }

    public HashMap<String, Object> getJoinBefore() {
        return joinBefore;
    }

    public void setJoinBefore(HashMap<String, Object> joinBefore) {
        this.joinBefore = joinBefore;
    }

    public HashMap<String, Object> getJoinAfter() {
        return joinAfter;
    }

    public void setJoinAfter(HashMap<String, Object> joinAfter) {
        this.joinAfter = joinAfter;
    }

    /**
     * 渠道名称
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * 副标题
     */
    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getSubTitleAndroid() {
        return subTitleAndroid;
    }

    public void setSubTitleAndroid(String subTitleAndroid) {
        this.subTitleAndroid = subTitleAndroid;
    }

    /**
     * 引导文案
     */
    public String getGuideText() {
        return guideText;
    }

    public void setGuideText(String guideText) {
        this.guideText = guideText;
    }

    public String getGuideTextAndroid() {
        return guideTextAndroid;
    }

    public void setGuideTextAndroid(String guideTextAndroid) {
        this.guideTextAndroid = guideTextAndroid;
    }

    /**
     * 警告文案
     */
    public String getWarnningText() {
        return warnningText;
    }

    public void setWarnningText(String warnningText) {
        this.warnningText = warnningText;
    }

    /**
     * 创建警告文案
     */
    public String getCreateWarnningText() {
        return createWarnningText;
    }

    public void setCreateWarnningText(String createWarnningText) {
        this.createWarnningText = createWarnningText;
    }

    /**
     * 备注
     */
    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Icon
     */
    public String getChannelIcon() {
        return channelIcon;
    }

    public void setChannelIcon(String channelIcon) {
        this.channelIcon = channelIcon;
    }

    /**
     * 编辑图
     */
    public String getPictureCreate() {
        return pictureCreate;
    }

    public void setPictureCreate(String pictureCreate) {
        this.pictureCreate = pictureCreate;
    }

    /**
     * 首页图
     */
    public String getPictureList() {
        return pictureList;
    }

    public void setPictureList(String pictureList) {
        this.pictureList = pictureList;
    }

    /**
     * Splits on commas with String.split, which drops trailing empty pieces. For example, "a,b,"
     * gives [a, b] and "a,,b" gives [a, "", b]. A null or empty tag gives an empty list, and the
     * same list instance is returned on every later call.
     */
    public ArrayList<String> getTags() {
        if (tags == null) {
            tags = new ArrayList<>();
            if (!TextUtils.isEmpty(tag)) {
                String[] temp = tag.split(",");
                for (String s : temp) {
                    tags.add(s);
                }
            }
        }
        return tags;
    }

    public void setTags(ArrayList<String> tags) {
        this.tags = tags;
    }

    /**
     * True only when joinBefore is null or empty and joinAfter is null, empty, or has exactly one
     * key equal to "chatKeyboardType". For example, joinAfter {chatKeyboardType: 1} gives true,
     * while any two-key joinAfter gives false. canJoin and canCreate both return false whenever
     * this is false.
     */
    public boolean isCompatibility() {
        return (getJoinBefore() == null || getJoinBefore().size() <= 0) && (
                getJoinAfter() == null
                        || getJoinAfter().size() <= 1 && (getJoinAfter().size() != 1 || getJoinAfter().containsKey("chatKeyboardType"))
        );
    }

    /**
     * 是否可以加入
     */
    public boolean canJoin() {
        // Returns true when there are no join conditions. Otherwise it applies the sex and age
        // filter first and the time window second, and the user must pass both.
        if (isCompatibility()) {
            // Used without a null check once join conditions exist, so a current user must be
            // available at that point.
            KUser account = Application.getInstance().getCurrentUser();
            if (getJoin() == null) {
                return true;
            } else {
                // An empty if-body means the user passes. Any sex mismatch, or an age outside the
                // inclusive [min, max] range, returns false right away.
                if ((getJoin().getSex() == Conditions.SEX_NONE || getJoin().getSex() == account.getSex()) && (getJoin().getAge() == null || getJoin().getAge().getMax() >= account.getAge() && getJoin().getAge().getMin() <= account.getAge())
                        ) {

                } else {
                    return false;
                }
                // A missing time, or "0" at either end, means there is no window, so the user
                // passes. When time is present, both from and to must be non-null because equals
                // is called on them.
                if (getJoin().getTime() == null || (getJoin().getTime().getFrom().equals("0") || getJoin().getTime().getTo().equals("0"))) {
                    return true;
                }
                // Builds today's dates with the window's hour and minute. Only HOUR_OF_DAY and
                // MINUTE are replaced, so seconds and milliseconds still come from the moment each
                // Calendar was created.
                Calendar now = Calendar.getInstance();
                Calendar from = Calendar.getInstance();
                Calendar to = Calendar.getInstance();
                Calendar tempFrom = Calendar.getInstance();
                tempFrom.setTime(DateUtil.parseDate(getJoin().getTime().getFrom(), "HH:mm"));
                Calendar tempTo = Calendar.getInstance();
                tempTo.setTime(DateUtil.parseDate(getJoin().getTime().getTo(), "HH:mm"));
                from.set(Calendar.HOUR_OF_DAY, tempFrom.get(Calendar.HOUR_OF_DAY));
                from.set(Calendar.MINUTE, tempFrom.get(Calendar.MINUTE));
                to.set(Calendar.HOUR_OF_DAY, tempTo.get(Calendar.HOUR_OF_DAY));
                to.set(Calendar.MINUTE, tempTo.get(Calendar.MINUTE));
                // Here from is later than to, so the window wraps past midnight. For a window of
                // 22:00–06:00 at 23:00, now is after both ends, so to moves to tomorrow 06:00. At
                // 05:00, now is before both ends, so from moves to yesterday 22:00. At 12:00
                // neither shift happens, and the test below fails because now is past 06:00.
                if (from.getTimeInMillis() > to.getTimeInMillis()) {
                    //跨天
                    if (now.getTimeInMillis() > from.getTimeInMillis() && now.getTimeInMillis() > to.getTimeInMillis()) {
                        to.add(Calendar.DAY_OF_YEAR, 1);
                    } else if (now.getTimeInMillis() < from.getTimeInMillis() && now.getTimeInMillis() < to.getTimeInMillis()) {
                        from.add(Calendar.DAY_OF_YEAR, -1);
                    }
                }
                // Both ends are inclusive. For a window of 09:00–18:00, 08:59 and 18:01 are
                // rejected and 12:00 is accepted.
                if (to.getTimeInMillis() < now.getTimeInMillis() || now.getTimeInMillis() < from.getTimeInMillis()) {
                    return false;
                }
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * 是否可以创建
     */
    public boolean canCreate() {
        // Follows canJoin step for step but reads getCreate() instead of getJoin(). A change to
        // the window or filter logic in one method does not carry over to the other.
        if (isCompatibility()) {
            // As in canJoin, this user is dereferenced whenever create conditions exist.
            KUser account = Application.getInstance().getCurrentUser();
            if (getCreate() == null) {
                return true;
            } else {
                if ((getCreate().getSex() == Conditions.SEX_NONE || getCreate().getSex() == account.getSex()) && (getCreate().getAge() == null || getCreate().getAge().getMax() >= account.getAge() && getCreate().getAge().getMin() <= account.getAge())
                        ) {

                } else {
                    return false;
                }
                // A missing time or a "0" end disables the window. When time is present, from and
                // to must be non-null.
                if (getCreate().getTime() == null || (getCreate().getTime().getFrom().equals("0") || getCreate().getTime().getTo().equals("0"))) {
                    return true;
                }
                Calendar now = Calendar.getInstance();
                Calendar from = Calendar.getInstance();
                Calendar to = Calendar.getInstance();
                Calendar tempFrom = Calendar.getInstance();
                tempFrom.setTime(DateUtil.parseDate(getCreate().getTime().getFrom(), "HH:mm"));
                Calendar tempTo = Calendar.getInstance();
                tempTo.setTime(DateUtil.parseDate(getCreate().getTime().getTo(), "HH:mm"));
                from.set(Calendar.HOUR_OF_DAY, tempFrom.get(Calendar.HOUR_OF_DAY));
                from.set(Calendar.MINUTE, tempFrom.get(Calendar.MINUTE));
                to.set(Calendar.HOUR_OF_DAY, tempTo.get(Calendar.HOUR_OF_DAY));
                to.set(Calendar.MINUTE, tempTo.get(Calendar.MINUTE));
                // Handles the same midnight-wrapping case as in canJoin. At most one end is
                // shifted by a day, depending on where now falls.
                if (from.getTimeInMillis() > to.getTimeInMillis()) {
                    //跨天
                    if (now.getTimeInMillis() > from.getTimeInMillis() && now.getTimeInMillis() > to.getTimeInMillis()) {
                        to.add(Calendar.DAY_OF_YEAR, 1);
                    } else if (now.getTimeInMillis() < from.getTimeInMillis() && now.getTimeInMillis() < to.getTimeInMillis()) {
                        from.add(Calendar.DAY_OF_YEAR, -1);
                    }
                }
                // Accepts a time that falls inclusively inside the possibly shifted window.
                if (to.getTimeInMillis() < now.getTimeInMillis() || now.getTimeInMillis() < from.getTimeInMillis()) {
                    return false;
                }
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Checks only the join time window. It ignores isCompatibility and the sex and age filters. It
     * returns null when there is no window or when now is inside it.
     */
    public String getJoinTips() {
        if (getJoin() == null || getJoin().getTime() == null || (getJoin().getTime().getFrom().equals("0") || getJoin().getTime().getTo().equals("0"))) {
            return null;
        }
        Calendar now = Calendar.getInstance();
        Calendar from = Calendar.getInstance();
        Calendar to = Calendar.getInstance();
        Calendar tempFrom = Calendar.getInstance();
        // Parses the two "HH:mm" strings and copies their hour and minute onto today's dates, just
        // as canJoin does.
        tempFrom.setTime(DateUtil.parseDate(getJoin().getTime().getFrom(), "HH:mm"));
        Calendar tempTo = Calendar.getInstance();
        tempTo.setTime(DateUtil.parseDate(getJoin().getTime().getTo(), "HH:mm"));
        from.set(Calendar.HOUR_OF_DAY, tempFrom.get(Calendar.HOUR_OF_DAY));
        from.set(Calendar.MINUTE, tempFrom.get(Calendar.MINUTE));
        to.set(Calendar.HOUR_OF_DAY, tempTo.get(Calendar.HOUR_OF_DAY));
        to.set(Calendar.MINUTE, tempTo.get(Calendar.MINUTE));
        // Applies the same one-day shift for midnight-wrapping windows, so 23:00 inside a
        // 22:00–06:00 window produces no tip.
        if (from.getTimeInMillis() > to.getTimeInMillis()) {
            //跨天
            if (now.getTimeInMillis() > from.getTimeInMillis() && now.getTimeInMillis() > to.getTimeInMillis()) {
                to.add(Calendar.DAY_OF_YEAR, 1);
            } else if (now.getTimeInMillis() < from.getTimeInMillis() && now.getTimeInMillis() < to.getTimeInMillis()) {
                from.add(Calendar.DAY_OF_YEAR, -1);
            }
        }
        if (to.getTimeInMillis() < now.getTimeInMillis() || now.getTimeInMillis() < from.getTimeInMillis()) {
            // Joins a fixed label with the raw from and to strings. For example, a window of
            // "09:00" and "18:00" checked at 20:00 yields the label, a newline, then
            // "09:00~18:00".
            return "开启时间\n" + getJoin().getTime().getFrom() + "~" + getJoin().getTime().getTo();
        }
        return null;
    }
}
