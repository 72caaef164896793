/*
 * Parses one comment on a special from JSON in parseEntity: text, nickname, avatar, rating, author
 * id, reply, time, a clickable flag and a picture list. Every value is read with an org.json opt
 * getter, so absent keys give empty strings, 0, false or NaN rather than errors.
 */
package cn.dordator.shequ.bean.lifeservice.special;

import cn.dordator.shequ.bean.BaseBean;
import cn.dordator.shequ.bean.error.NetRequestException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpecialComment extends BaseBean<SpecialComment> {
    public String content, nickname, avatar, reply, time;
    public double level;
    public String[] pics;
    public boolean clickable;
    public int uid;

    public String getAvatar() {
        return avatar;
    }

    public String getContent() {
        return content;
    }

    public double getLevel() {
        return level;
    }

    public String getNickname() {
        return nickname;
    }

    public String[] getPics() {
        return pics;
    }

    public String getReply() {
        return reply;
    }

    public String getTime() {
        return time;
    }

    public int getUid() {
        return uid;
    }

    public boolean isClickable() {
        return clickable;
    }

    @Override
    public SpecialComment parseEntity(JSONObject entity)
            throws NetRequestException, JSONException {
        this.content = entity.optString("content");
        this.nickname = entity.optString("nickname");
        this.avatar = entity.optString("avatar");
        // level is NaN when the key is absent, because optDouble returns NaN as its default.
        this.level = entity.optDouble("level");
        this.uid = entity.optInt("uid");
        reply = entity.optString("reply");
        time = entity.optString("time");
        clickable = entity.optBoolean("clickable");
        JSONArray picArray = entity.optJSONArray("pics");
        // a comment without "pics" gets an empty array
        pics = new String[picArray == null ? 0 : picArray.length()];
        // The loop bound is pics.length, so with no array it runs zero times and picArray is never
        // dereferenced; with three entries it copies indices 0, 1 and 2.
        for (int i = 0; i < pics.length; i++) {
            // optString converts each element to text, so a non-string element such as a number is
            // stored in its string form.
            pics[i] = picArray.optString(i);
        }

        return this;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public void setLevel(double level) {
        this.level = level;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * Stores the given array itself, replacing whatever parseEntity built.
     */
    public void setPics(String[] pics) {
        this.pics = pics;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    @Override
    public JSONObject toJson() {
        return null;
    }

}
