/*
 * Holds one neighbour's profile and fills it from a server response. parseEntity first unwraps the
 * payload with extractData, then copies counts, flags and strings from fixed keys, appends each
 * tag as text and builds the medal list from nested objects through MedalBean.parseEntity. The
 * getters and setters only read and write the public fields, so callers can also change them
 * directly.
 */
package cn.dordator.shequ.bean.neighbor;

import cn.dordator.shequ.bean.BaseBean;
import cn.dordator.shequ.bean.error.NetRequestException;
import cn.dordator.shequ.bean.medal.MedalBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邻里Bean
 */
public class Neighbor extends BaseBean {

    /**
     * The counters stay 0 and the flags false until parseEntity runs or a setter is called.
     */
    public int uid;// id
    public int followCount;// 关注
    public int fansCount;// 粉丝
    public int eventCount;// 活动
    public boolean admin;
    public boolean followed;// 是否关注
    /**
     * Starts as an empty list, so getTags returns a list rather than null before any parse, unless
     * setTags is given null.
     */
    public List<String> tags = new ArrayList<String>();
    public String avatar;// 头像
    public ArrayList<MedalBean> medals = new ArrayList<MedalBean>();
    public String nickname;// 昵称
    public String note;// 签名
    public String state;

    public void setNote(String note) {

        this.note = note;
    }

    public void setState(String state) {

        this.state = state;
    }

    public void setTags(List<String> tags) {

        this.tags = tags;
    }

    public String getAvatar() {

        return avatar;
    }

    public int getFollowCount() {

        return followCount;
    }

    public int getEventCount() {
        return eventCount;
    }

    public int getFansCount() {
        return fansCount;
    }

    public ArrayList<MedalBean> getMedals() {

        return medals;
    }

    public String getNickname() {

        return nickname;
    }

    public String getNote() {

        return note;
    }

    public String getState() {
        return state;
    }

    public List<String> getTags() {
        return tags;
    }

    public int getUid() {

        return uid;
    }

    public boolean isAdmin() {
        return admin;
    }

    public boolean isFollowed() {
        return followed;
    }

    @Override
    public Neighbor parseEntity(JSONObject entityJson)
            throws NetRequestException, JSONException {

        // Every read below uses the object returned by extractData, not entityJson itself. The opt
        // methods do not throw on a missing key: optInt gives 0, optBoolean false and optString an
        // empty string.
        JSONObject dataJson = extractData(entityJson);
        uid = dataJson.optInt("uid");
        followCount = dataJson.optInt("gz");
        fansCount = dataJson.optInt("fensi");
        eventCount = dataJson.optInt("event");
        admin = dataJson.optBoolean("is_admin");
        followed = dataJson.optBoolean("isgz");
        // Each tag element is turned into text with toString, so a numeric tag 3 becomes "3"; a
        // missing or non-array "tags" adds nothing.
        JSONArray tagsJsonArray = dataJson.optJSONArray("tags");
        if (tagsJsonArray != null) {
            for (int i = 0; i < tagsJsonArray.length(); i++) {
                tags.add(tagsJsonArray.get(i).toString());
            }
        }
        avatar = dataJson.optString("avatar");
        nickname = dataJson.optString("nickname");
        note = dataJson.optString("note");
        state = dataJson.optString("state");
        // A new list is built and swapped in through setMedals only when "medal" is an array;
        // otherwise the previous medals stay. A medal whose parse throws NetRequestException is
        // printed and left out, so three entries with one failure give two medals; a JSONException
        // is not caught here and ends the whole parse.
        JSONArray mealJsonArr = dataJson.optJSONArray("medal");
        if (mealJsonArr != null) {
            ArrayList<MedalBean> medalAy = new ArrayList<MedalBean>();
            for (int i = 0; i < mealJsonArr.length(); i++) {
                MedalBean medalBean = new MedalBean();
                try {
                    medalBean.parseEntity(mealJsonArr.optJSONObject(i));
                    medalAy.add(medalBean);
                } catch (NetRequestException e) {
                    e.printStackTrace();
                }
            }
            setMedals(medalAy);
        }
        return this;
    }

    public void setAvatar(String avatar) {

        this.avatar = avatar;
    }

    public void setFollowed(boolean followed) {

        this.followed = followed;
    }

    public void setFollowCount(int followCount) {

        this.followCount = followCount;
    }

    public void setEventCount(int eventCount) {
        this.eventCount = eventCount;
    }

    public void setFansCount(int fansCount) {

        this.fansCount = fansCount;
    }

    public void setAdmin(boolean admin) {
        this.admin = admin;
    }

    public void setMedals(ArrayList<MedalBean> medals) {

        this.medals = medals;
    }

    public void setNickname(String nickname) {

        this.nickname = nickname;
    }

    @Override
    public JSONObject toJson() {

        return null;
    }

}
