/*
 * Wraps the backend user object (AVUser) as the app's profile model, reading and writing typed
 * profile fields under fixed string keys. Several fields are packed into strings: pictures are
 * ';'-separated, qualities are ','-separated, questions are a JSON array, and favorites and
 * bgSettings are nested org.json objects. Those nested objects are repaired on access and written
 * back after every setter. A few values (member index, invite time, picture list, row type) are
 * cached in plain fields alongside the object. A Parcelable implementation ships the JSON snapshot
 * plus the member index.
 */
package com.evtelio.android.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.AVUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.evtelio.android.R;
import com.evtelio.android.util.DateUtil;
import com.evtelio.android.util.LogUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.TimeZone;

import org.json.JSONException;

public class KUser extends AVUser implements Parcelable {


    /**
     * Kept only in this Java field, never put into the object's data, so it is not saved and does
     * not survive parceling; a parceled copy starts again at TYPE_ITEM.
     */
    private int type = TYPE_ITEM;

    public final static int TYPE_ITEM = 0;
    public final static int TYPE_SECTION = 1;


    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }


    public static final int SEX_MALE = 1;
    public static final int SEX_FEMALE = 0;


    /**
     * Cache for the "index" field; -1 means not loaded yet.
     */
    private long memberIndex = -1;


    public long getMemberIndex() {
        // Any value below 1 counts as unloaded, so if the stored "index" is itself 0 the field is
        // re-read on every call.
        if (memberIndex < 1) {
            memberIndex = getLong("index");
        }
        return memberIndex;
    }

    public void setMemberIndex(long memberIndex) {
        this.memberIndex = memberIndex;
    }

    public String getHobby() {
        return getString("hobby");
    }

    public String getCompany() {
        return getString("company");
    }

    public void setCompany(String company) {
        put("company", company);
    }

    public int getAge() {
        return DateUtil.getAge(getBirthday());
    }


    public int getSex() {
        return getInt("sex");
    }


    public int getPostCount() {
        return getInt("postCount");
    }

    public int getInviteCount() {
        return getInt("inviteCount");
    }

    private long inviteTime = -1;

    public long getInviteTime() {
        // Only the -1 sentinel triggers a load; a stored 0 is cached, and calling
        // setInviteTime(-1) forces the next call to read "invitedTime" again.
        if (inviteTime == -1) {
            inviteTime = getLong("invitedTime");
        }
        return inviteTime;
    }

    public void setInviteTime(long inviteTime) {
        this.inviteTime = inviteTime;
    }

    public int getIsShield() {
        return getInt("isShield");
    }

    public long getCreateTime() {
        return getCreatedAt() != null ? getCreatedAt().getTime() : 0;
    }

    public long getUpdateTime() {
        // Prefers the base class's updatedAt date and falls back to a plain "updatedTime" field
        // only when that date is absent. The result is 0 when neither is set or the field is not
        // positive.
        long result = 0;
        if (getUpdatedAt() != null) {
            result = getUpdatedAt().getTime();
        } else {
            if (getLong("updatedTime") > 0) {
                result = getLong("updatedTime");
            }
        }

        return result;
    }

    public double getLat() {
        double lat = 0;

        try {
            // The value is read once for the log line and again for the result; any exception from
            // either read leaves lat at 0.
            LogUtils.d("User", "Lat-" + getDouble("lat"));
            lat = getDouble("lat");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return lat;

    }


    public double getLng() {

        double lng = 0;
        try {
            // Same pattern as getLat: a failed read is logged and yields 0.
            LogUtils.d("User", "Lng-" + getDouble("lng"));
            lng = getDouble("lng");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lng;
    }

    public void setLat(double lat) {
        put("lat", lat);
    }

    public void setLng(double lng) {
        put("lng", lng);
    }

    public String getOid() {
        return getString("oid");
    }

    public String getJob() {
        return getString("job");
    }

    public void setJob(String job) {
        put("job", job);
    }


    public String getName() {
        return getString("nickname");
    }

    public void setName(String username) {
        put("name", username);
    }

    public String getNickName() {
        return getString("nickname");
    }


    public void setNickName(String username) {
        put("nickname", username);
    }

    public String getCover() {
        return getString("cover");
    }

    public String getPicture() {
        // Returns only the first ';'-separated segment. For example, "a;b" gives "a", while ";b"
        // gives null because the first segment is empty.
        String pictures = getString("pictures");
        if (!TextUtils.isEmpty(pictures)) {
            String[] urls = pictures.split(";");
            if (urls.length > 0) {
                if (!TextUtils.isEmpty(urls[0])) {
                    return urls[0];
                }
            }
        }
        return null;
    }

    /**
     * Lazy cache of the picture list. Once built, it is not rebuilt when "pictures" changes, so
     * callers see the first snapshot unless a setAllPictures overload replaces it.
     */
    private ArrayList<String> allPictures;
    private final static int IMAGE_LENGTH = 8;

    public ArrayList<String> getAllPictures() {

        if (allPictures == null) {
            allPictures = new ArrayList<>();
            String pictures = getString("pictures");
            if (!TextUtils.isEmpty(pictures)) {
                // String.split keeps leading and inner empty segments but drops trailing ones, so
                // "a;;b;" yields ["a", "", "b"] and the list can hold empty entries.
                String[] urls = pictures.split(";");
                for (String url : urls) {
                    allPictures.add(url);
                }
            }
        }
        return allPictures;
    }


    public void setAllPictures(String str) {
        // Parses a JSON array of URL strings into the cache. A null or non-array input leaves the
        // existing cache untouched.
        ArrayList<String> imgList = new ArrayList<>();
        if (str == null) {
            return;
        }
        try {
            JsonElement jEle = new JsonParser().parse(str);

            if (jEle.isJsonArray()) {
                // The cache is swapped in before the loop fills it. If an element later throws
                // (for example a nested object in getAsString), the cache keeps the URLs read so
                // far.
                allPictures = imgList;
                JsonArray array = jEle.getAsJsonArray();
                for (int i = 0; i < array.size(); i++) {
                    String url = array.get(i).getAsString();
                    if (url.length() > 0) {
                        imgList.add(url);
                    }
                    // Stops after IMAGE_LENGTH (8) non-empty URLs; empty strings are skipped and
                    // do not count toward the limit.
                    if (imgList.size() == IMAGE_LENGTH) {
                        return;
                    }
                }
            }
        } catch (UnsupportedOperationException | IllegalStateException | JsonParseException e) {
            LogUtils.d("User", "AllPictrues :" + str);
        }
    }

    public void setAllPictures(ArrayList<String> allPic) {
        allPictures = allPic;
    }

    public ArrayList<String> getActualUrl() {
        // Builds a new list each call from getAllPictures, dropping empty entries and the fixed
        // add-marker string, so only real picture URLs remain.
        ArrayList<String> picArray = new ArrayList<>();
        for (int i = 0; i < getAllPictures().size(); i++) {
            if (TextUtils.isEmpty(getAllPictures().get(i))
                    || getAllPictures().get(i).equals("http://add")) {

            } else {
                picArray.add(getAllPictures().get(i));
            }
        }
        return picArray;
    }

    public String getSchool() {
        return getString("school");
    }


    public void setSchool(String school) {
        put("school", school);
    }

    public String getBirthday() {
        return getString("birthday");
    }


    public void setBirthday(String birthday) {
        put("birthday", birthday);
    }

    public void setBirthdayStamp(long stamp) {
        // Stored in seconds, so millisecond precision is lost. For example, 86400123 ms is stored
        // as 86400 and read back by getBirthdayStamp as 86400000.
        put("birthdayStamp", stamp / 1000);
    }

    public long getBirthdayStamp() {
        return getLong("birthdayStamp") * 1000;
    }

    public void setLocationName(String locationName) {
        put("locationName", locationName);
    }

    public String getLocationName() {
        return getString("locationName");
    }

    public void setHomeTown(String homeTown) {
        put("hometown", homeTown);
    }


    public String getHomeTown() {
        return getString("hometown");
    }

    public String getLocation() {
        return getString("location");
    }

    public void setLocation(String location) {
        put("location", location);
    }

    public void setLoveStatus(String loveStatus) {
        put("loveStatus", loveStatus);
    }

    public String getLoveStatus() {
        return getString("loveStatus");
    }


    public String getSignature() {
        return getString("signature");
    }

    public void setSignature(String signature) {
        put("signature", signature);
    }

    //fr_invite_code  my_invite_code
    public String getMyInviteCode() {
        return getString("my_invite_code");
    }

    public String getFrInviteCode() {
        return getString("fr_invite_code");
    }


    public ArrayList<String> getQualities() {

        // Only the whole string is trimmed; items keep their own spaces, so "a, b" gives ["a", "
        // b"].
        ArrayList<String> arrayList = new ArrayList<>();
        String qualities = getString("qualities");
        if (!TextUtils.isEmpty(qualities)) {
            Collections.addAll(arrayList, qualities.trim().split(","));
        }
        return arrayList;
    }

    public void setQualities(ArrayList<String> qualities) {
        // Joins with ',' and no spaces, the reverse of getQualities. An empty list stores "",
        // which reads back as an empty list. A null list throws NullPointerException in the loop.
        final StringBuilder sb = new StringBuilder();

        for (String quality : qualities) {
            if (sb.length() > 0) sb.append(",");
            sb.append(quality);
        }
        put("qualities", sb.toString());
    }


    public ArrayList<HashMap<String, String>> getQuestions() {
        ArrayList<HashMap<String, String>> allQuestions = new ArrayList<>();
        try {
            // A missing or non-array "questionAnswer" throws here and is caught, so the result is
            // an empty list.
            org.json.JSONArray jsonArray = new org.json.JSONArray(getString("questionAnswer"));
            for (int i = 0; i < jsonArray.length(); i++) {
                HashMap<String, String> qa = new HashMap<>();
                // optString returns "" for a missing key. A non-object element makes optJSONObject
                // return null, and the resulting exception ends the loop while keeping the pairs
                // already added.
                qa.put("q", jsonArray.optJSONObject(i).optString("q"));
                qa.put("a", jsonArray.optJSONObject(i).optString("a"));
                allQuestions.add(qa);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return allQuestions;
    }

    public void setQuestions(ArrayList<HashMap<String, String>> qas) {
        // A null list writes "[]", so the field always holds a JSON array string that getQuestions
        // can parse.
        com.alibaba.fastjson.JSONArray jsonArray = new com.alibaba.fastjson.JSONArray();
        JSONObject jsonObject;

        if (qas != null) {
            for (int i = 0; i < qas.size(); i++) {

                jsonObject = new JSONObject();
                try {
                    jsonObject.put("q", qas.get(i).get("q"));
                    jsonObject.put("a", qas.get(i).get("a"));
                    jsonArray.add(jsonObject);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        put("questionAnswer", jsonArray.toJSONString());
    }


    public HashMap<String, ArrayList<String>> getFavorites() {
        // All six keys are always present in the map, each with a possibly empty list.
        // getFillPercent relies on this when it calls get(key).size() without a null check.
        HashMap<String, ArrayList<String>> map = new HashMap<>();
        getFavorite("app",map);
        getFavorite("book",map);
        getFavorite("hobby",map);
        getFavorite("music",map);
        getFavorite("movie",map);
        getFavorite("sport",map);
        return map;
    }

    private void getFavorite(String key,HashMap<String, ArrayList<String>> map){
        // Re-reads "favorites" on every call, one read per category. A missing, null or non-object
        // value ends up as an empty list for that key.
        ArrayList<String> arr = new ArrayList<>();
        if(! org.json.JSONObject.NULL.equals(get("favorites"))) {
            try {
                org.json.JSONObject jsonObject = getJSONObject("favorites");
                if(jsonObject.has(key) && ! TextUtils.isEmpty(jsonObject.optString(key))){
                    // The value is split on ',' without trimming, matching how the favorite
                    // setters store their strings.
                    Collections.addAll(arr, jsonObject.optString(key, "").split(","));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        map.put(key,arr);
    }



    public org.json.JSONObject getFavJsonObject() {
        // Guarantees "favorites" holds a JSON object: a null or empty value is replaced with a new
        // empty object.
        if (get("favorites") == null || TextUtils.isEmpty(get("favorites").toString())) {
            put("favorites", new org.json.JSONObject());
        }
        try {
            // This call is only a probe. If the stored value cannot be read as a JSON object, it
            // is overwritten with an empty one, which discards whatever was stored there.
            getJSONObject("favorites");
        } catch (Exception e) {
            put("favorites", new org.json.JSONObject());
        }

        return getJSONObject("favorites");
    }

    public void setApp(String apps) {
        try {
            // org.json's put returns the same object it changed. Putting it back under "favorites"
            // makes the change part of the user's data rather than only a change to a fetched
            // copy. The other favorite setters follow the same pattern.
            org.json.JSONObject jsonObject = getFavJsonObject().put("app", apps);
            put("favorites", jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setBook(String books) {
        try {
            org.json.JSONObject jsonObject = getFavJsonObject().put("book", books);
            put("favorites", jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setHobby(String hobby) {
        try {
            org.json.JSONObject jsonObject = getFavJsonObject().put("hobby", hobby);
            put("favorites", jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setMusic(String music) {
        try {
            org.json.JSONObject jsonObject = getFavJsonObject().put("music", music);
            put("favorites", jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setMovie(String movie) {
        try {
            org.json.JSONObject jsonObject = getFavJsonObject().put("movie", movie);
            put("favorites", jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setSport(String sport) {
        try {
            org.json.JSONObject jsonObject = getFavJsonObject().put("sport", sport);
            put("favorites", jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 根据生日的伊始时间 获取星座
     */
    public String getConstellation(Context context) {
        // Rewrites birthdayStamp from the parsed birthday string as a side effect, so calling this
        // also changes stored data. The round trip through seconds drops the milliseconds before
        // the calendar reads the date.
        setBirthdayStamp(DateUtil.parseDate(getBirthday()).getTime());
        String strConstellation = "";
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(getBirthdayStamp());
        // Month and day are read in the device's default time zone, so the same stamp can fall on
        // a different day on devices in other zones.
        cal.setTimeZone(TimeZone.getDefault());
        // Calendar.MONTH is zero-based, hence the +1. The switch's day cutoffs then choose the
        // sign: for example, March 21 exceeds the March cutoff of 20 and gives zodiac_aries, while
        // March 20 gives zodiac_pisces.
        int nMonth = cal.get(Calendar.MONTH) + 1;
        int nDay = cal.get(Calendar.DAY_OF_MONTH);
        switch (nMonth) {
            case 1:
                strConstellation = nDay <= 19 ? context.getResources().getString(R.string.zodiac_capricornus) : context.getResources().getString(R.string.zodiac_aquarius);
                break;
            case 2:
                strConstellation = nDay <= 18 ? context.getResources().getString(R.string.zodiac_aquarius) : context.getResources().getString(R.string.zodiac_pisces);
                break;
            case 3:
                strConstellation = nDay <= 20 ? context.getResources().getString(R.string.zodiac_pisces) : context.getResources().getString(R.string.zodiac_aries);
                break;
            case 4:
                strConstellation = nDay <= 19 ? context.getResources().getString(R.string.zodiac_aries) : context.getResources().getString(R.string.zodiac_taurus);
                break;
            case 5:
                strConstellation = nDay <= 20 ? context.getResources().getString(R.string.zodiac_taurus) : context.getResources().getString(R.string.zodiac_gemini);
                break;
            case 6:
                strConstellation = nDay <= 21 ? context.getResources().getString(R.string.zodiac_gemini) : context.getResources().getString(R.string.zodiac_cancer);
                break;
            case 7:
                strConstellation = nDay <= 22 ? context.getResources().getString(R.string.zodiac_cancer) : context.getResources().getString(R.string.zodiac_leo);
                break;
            case 8:
                strConstellation = nDay <= 22 ? context.getResources().getString(R.string.zodiac_leo) : context.getResources().getString(R.string.zodiac_virgo);
                break;
            case 9:
                strConstellation = nDay <= 22 ? context.getResources().getString(R.string.zodiac_virgo) : context.getResources().getString(R.string.zodiac_libra);
                break;
            case 10:
                strConstellation = nDay <= 23 ? context.getResources().getString(R.string.zodiac_libra) : context.getResources().getString(R.string.zodiac_scorpio);
                break;
            case 11:
                strConstellation = nDay <= 22 ? context.getResources().getString(R.string.zodiac_scorpio) : context.getResources().getString(R.string.zodiac_sagittarius);
                break;
            case 12:
                strConstellation = nDay <= 21 ? context.getResources().getString(R.string.zodiac_sagittarius) : context.getResources().getString(R.string.zodiac_capricornus);
                break;
        }
        return strConstellation;
    }

    public org.json.JSONObject getBgSettings() {
        // Same repair pattern as getFavJsonObject: "bgSettings" is forced to a JSON object, and an
        // unreadable value is replaced by an empty one.
        if (get("bgSettings") == null || TextUtils.isEmpty(get("bgSettings").toString())) {
            put("bgSettings", new org.json.JSONObject());
        }
        try {
            getJSONObject("bgSettings");
        } catch (Exception e) {
            put("bgSettings", new org.json.JSONObject());
        }
        return getJSONObject("bgSettings");
    }


    public boolean getStealthModel() {
        boolean stealthModel = false;
        try {
            // Stored as 1 or 0. An absent key gives false, and a non-numeric value throws
            // JSONException, which is caught and also gives false.
            if (getBgSettings().has("stealthModel")) {
                stealthModel = getBgSettings().getInt("stealthModel") == 1;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return stealthModel;
    }


    public void setStealthModel(boolean stealthModel) {
        try {
            // The flag is written as 1 or 0 rather than a boolean, matching the getInt comparison
            // in getStealthModel.
            put("bgSettings", getBgSettings().put("stealthModel", stealthModel ? 1 : 0));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public boolean getShowSame() {
        // Defaults to true. Only a present value that is not 1 turns it off, and an unreadable
        // value keeps it true, the opposite default from getStealthModel.
        boolean showSame = true;
        try {
            if (getBgSettings().has("showSame") && getBgSettings().getInt("showSame") != 1) {
                showSame = false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return showSame;
    }


    public void setShowSame(boolean showSame) {
        try {
            put("bgSettings", getBgSettings().put("showSame", showSame ? 1 : 0));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public boolean getShowChatRoom() {
        // Same rule as getShowSame: true unless a readable value other than 1 is stored.
        boolean showChatRoom = true;
        try {
            if (getBgSettings().has("showChatRoom") && getBgSettings().getInt("showChatRoom") != 1) {
                showChatRoom = false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return showChatRoom;
    }


    public void setShowChatRoom(boolean showChatRoom) {
        try {
            put("bgSettings", getBgSettings().put("showChatRoom", showChatRoom ? 1 : 0));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public int getFillPercent() {
        // Starts at 2, then adds one point for each of 16 filled sections, so the maximum is 18.
        // The sum is a float, so the division is not integer division. For example, 2 + 7 = 9
        // gives 9 / 18 * 100 = 50.
        float fillPercent = 2;
        if (!TextUtils.isEmpty(getPicture())) {
            fillPercent++;
        }
        if (!TextUtils.isEmpty(getLocation())) {
            fillPercent++;
        }
        if (!TextUtils.isEmpty(getSignature())) {
            fillPercent++;
        }
        if (!TextUtils.isEmpty(getHomeTown())) {
            fillPercent++;
        }
        if (!TextUtils.isEmpty(getNickName())) {
            fillPercent++;
        }
        if (!TextUtils.isEmpty(getLoveStatus())) {
            fillPercent++;
        }
        if (getQuestions().size() > 0) {
            fillPercent++;
        }
        if (!TextUtils.isEmpty(getJob())) {
            fillPercent++;
        }
        if (!TextUtils.isEmpty(getSchool())) {
            fillPercent++;
        }
        if (getQualities().size() > 0) {
            fillPercent++;
        }

        if (getFavorites().get("app").size() > 0) {
            fillPercent++;
        }
        if (getFavorites().get("book").size() > 0) {
            fillPercent++;
        }
        if (getFavorites().get("hobby").size() > 0) {
            fillPercent++;
        }
        if (getFavorites().get("music").size() > 0) {
            fillPercent++;
        }
        if (getFavorites().get("movie").size() > 0) {
            fillPercent++;
        }
        if (getFavorites().get("sport").size() > 0) {
            fillPercent++;
        }

        // The float is widened to double and rounded half-up to a whole number. For example, 10 /
        // 18 * 100 ≈ 55.56 gives 56.
        return new BigDecimal((double) (fillPercent / 18 * 100)).setScale(
                0,
                BigDecimal.ROUND_HALF_UP).intValue();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<KUser> CREATOR = new Creator<KUser>() {

        @Override
        public KUser createFromParcel(Parcel source) {
            // Reads values in the same order writeToParcel wrote them: the JSON string first, then
            // the member index.
            KUser User = new KUser();
            String userJsonStr = source.readString();
            AVUtils.copyPropertiesFromJsonStringToAVObject(
                    userJsonStr, User);
            // Restores the member index directly, so the copy does not need to re-read "index"
            // unless the value is below 1.
            long memberId = source.readLong();
            User.setMemberIndex(memberId);
            return User;
        }

        @Override
        public KUser[] newArray(int size) {
            return new KUser[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // Sends only the object's JSON snapshot and the member index. The row type, invite time
        // and picture cache are not written.
        dest.writeString(toJSONObject().toString());
        // getMemberIndex may load the index from "index" here if it was not cached yet.
        dest.writeLong(getMemberIndex());
    }


}
