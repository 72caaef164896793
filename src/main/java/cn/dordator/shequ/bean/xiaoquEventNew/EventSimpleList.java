/*
 * Parses an event list reply: setDataFromJson lets the ListEntityImpl base read the top level,
 * then turns each element of the "data" array into an EventSimple and appends it to items, which
 * getDatas2 returns. Each EventSimple links its fields to JSON keys through EntityDescribe
 * annotations handled by the Entity base, and its own setDataFromJson adds statusName, the one
 * field without an annotation. The getters and setters only read and assign these public fields.
 */
package cn.dordator.shequ.bean.xiaoquEventNew;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.ListEntityImpl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventSimpleList extends ListEntityImpl<EventSimpleList.EventSimple> {
    /**
     * Starts empty and only grows, because parsing appends to it and nothing here clears it.
     */
    public List<EventSimple> items = new ArrayList<EventSimple>();

    /**
     * Returns the live list, so callers also see entries added by later parses.
     */
    @Override
    public List<EventSimple> getDatas2() {
        return items;
    }

    /**
     * getJSONArray throws JSONException when "data" is missing or is not an array, while an empty
     * array leaves items unchanged.
     */
    @Override
    public void setDataFromJson(JSONObject json) throws JSONException {
        super.setDataFromJson(json);
        JSONArray jsonArray = json.getJSONArray("data");
        // Calling setDataFromJson twice on one list puts the second reply's events after the
        // first; two replies of 3 events each give 6 items.
        for (int i = 0; i < jsonArray.length(); i++) {
            EventSimple item = new EventSimple();
            // Each element must be a JSON object; otherwise getJSONObject throws JSONException and
            // stops the loop, leaving the earlier items already added.
            item.setDataFromJson(jsonArray.getJSONObject(i));
            items.add(item);
        }
    }

    /**
     * One event summary, where the name given in each EntityDescribe annotation, not the Java
     * field name, is the JSON key linked to that field.
     */
    public static class EventSimple extends Entity {
        @EntityDescribe(name = "url")
        public String url;
        /**
         * title is one of the fields marked needOpt = true, along with statusCn, notifyMsg,
         * notifyLink and timeEnd.
         */
        @EntityDescribe(name = "title", needOpt = true)
        public String title;
        @EntityDescribe(name = "uid")
        public int uid;
        @EntityDescribe(name = "is_official")
        public boolean isOfficial;
        @EntityDescribe(name = "location")
        public String location;
        @EntityDescribe(name = "pic")
        public String pic;
        @EntityDescribe(name = "big_pic")
        public String bigPic;
        @EntityDescribe(name = "latlng")
        public String latlng;
        @EntityDescribe(name = "joins")
        public int joins;
        @EntityDescribe(name = "joins_limit")
        public int joinsLimit;
        @EntityDescribe(name = "status")
        public String status;
        @EntityDescribe(name = "status_cn", needOpt = true)
        public String statusCn;
        /**
         * Has no annotation; setDataFromJson below fills statusName by hand from the "status_name"
         * key.
         */
        public String statusName;
        @EntityDescribe(name = "notifyMsg", needOpt = true)
        public String notifyMsg;
        @EntityDescribe(name = "notifyLink", needOpt = true)
        public String notifyLink;
        @EntityDescribe(name = "link")
        public String link;
        @EntityDescribe(name = "time_range")
        public String timeRange;
        @EntityDescribe(name = "time_start")
        public String timeStart;
        /**
         * Held as a long while timeStart is a String, so the start and end of an event are kept in
         * different forms.
         */
        @EntityDescribe(name = "time_end", needOpt = true)
        public long timeEnd;
        @EntityDescribe(name = "type")
        public String type;
        /**
         * A Boolean object rather than a primitive, so it is null until set, and callers of
         * getIsTj should check for null before unboxing.
         */
        @EntityDescribe(name = "is_tj")
        public Boolean isTj;
        @EntityDescribe(name = "is_mtl_pay")
        public boolean isMtlPay;
        @EntityDescribe(name = "show_pay_andr")
        public String showPayAndr;
        @EntityDescribe(name = "nickname")
        public String nickname;
        @EntityDescribe(name = "fields_combine")
        public String fieldsCombine;// 活动字段组合
        @EntityDescribe(name = "fields")
        public String fields;
        /**
         * getTags returns this list directly, and the field stays null unless something assigns
         * it.
         */
        @EntityDescribe(name = "tags")
        public List<String> tags;
        /**
         * Linked to the key "pricre" exactly as written, so the JSON must carry that key for price
         * to be tied to it.
         */
        @EntityDescribe(name = "pricre")
        public double price;
        @EntityDescribe(name = "register_id")
        public int registerId;
        @EntityDescribe(name = "can_comment")
        public int canComment;
        @EntityDescribe(name = "qun_hao")
        public String qunHao;// 群号
        @EntityDescribe(name = "can_join")
        public int canJoin;
        @EntityDescribe(name = "photos")
        public int photos;
        @EntityDescribe(name = "join_text")
        public String joinText;
        @EntityDescribe(name = "payMode")
        public int payMode;

        public String getStatusName() {
            return statusName;
        }

        public List<String> getTags() {
            return tags;
        }

        public long getTimeEnd() {
            return timeEnd;
        }

        public String getTimeRange() {
            return timeRange;
        }

        public String getTimeStart() {
            return timeStart;
        }

        public Boolean getIsTj() {
            return isTj;
        }

        public String getType() {
            return type;
        }

        public int getUid() {
            return uid;
        }

        public String getUrl() {
            return url;
        }

        public boolean isMtlPay() {
            return isMtlPay;
        }

        public boolean isOfficial() {
            return isOfficial;
        }

        public void setBigPic(String bigPic) {
            this.bigPic = bigPic;
        }

        public void setCanComment(int canComment) {
            this.canComment = canComment;
        }

        public void setCanJoin(int canJoin) {
            this.canJoin = canJoin;
        }

        public void setFields(String fields) {
            this.fields = fields;
        }

        public void setFieldsCombine(String fieldsCombine) {
            this.fieldsCombine = fieldsCombine;
        }

        public void setJoinText(String joinText) {
            this.joinText = joinText;
        }

        public void setJoins(int joins) {
            this.joins = joins;
        }

        public void setJoinsLimit(int joinsLimit) {
            this.joinsLimit = joinsLimit;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public String getBigPic() {
            return bigPic;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public int getCanComment() {
            return canComment;
        }

        public void setNotifyLink(String notifyLink) {
            this.notifyLink = notifyLink;
        }

        public void setNotifyMsg(String notifyMsg) {
            this.notifyMsg = notifyMsg;
        }

        public int getCanJoin() {
            return canJoin;
        }

        /**
         * Takes a Boolean but stores it into a primitive boolean, so passing null throws
         * NullPointerException on unboxing.
         */
        public void setIsOfficial(Boolean isOfficial) {
            this.isOfficial = isOfficial;
        }

        public String getFields() {
            return fields;
        }

        public void setPayMode(int payMode) {
            this.payMode = payMode;
        }

        public void setPhotos(int photos) {
            this.photos = photos;
        }

        /**
         * @return the id
         */
        @Override
        public int getId() {
            // Reads the id field inherited from Entity; setId below writes the same field.
            return id;
        }

        public String getLocation() {
            return location;
        }

        public String getTitle() {
            return title;
        }

        public String getFieldsCombine() {
            return fieldsCombine;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getJoinText() {
            return joinText;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public int getJoins() {
            return joins;
        }

        public int getJoinsLimit() {
            return joinsLimit;
        }

        public void setQunHao(String qunHao) {
            this.qunHao = qunHao;
        }

        public String getLatlng() {
            return latlng;
        }

        public void setRegisterId(int registerId) {
            this.registerId = registerId;
        }

        public String getLink() {
            return link;
        }

        public String getNickname() {
            return nickname;
        }

        public void setShowPayAndr(String showPayAndr) {
            this.showPayAndr = showPayAndr;
        }

        public String getNotifyLink() {
            return notifyLink;
        }

        public String getNotifyMsg() {
            return notifyMsg;
        }

        /**
         * Boxes the primitive isOfficial, so unlike getIsTj it never returns null.
         */
        public Boolean getIsOfficial() {
            return isOfficial;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public int getPayMode() {
            return payMode;
        }

        public int getPhotos() {
            return photos;
        }

        public void setStatusCn(String statusCn) {
            this.statusCn = statusCn;
        }

        public String getPic() {
            return pic;
        }

        public void setStatusName(String statusName) {
            this.statusName = statusName;
        }

        public double getPrice() {
            return price;
        }

        public void setTimeEnd(long timeEnd) {
            this.timeEnd = timeEnd;
        }

        public String getQunHao() {
            return qunHao;
        }

        public void setTimeRange(String timeRange) {
            this.timeRange = timeRange;
        }

        public int getRegisterId() {
            return registerId;
        }

        public void setTimeStart(String timeStart) {
            this.timeStart = timeStart;
        }

        public String getShowPayAndr() {
            return showPayAndr;
        }

        public void setIsTj(Boolean isTj) {
            this.isTj = isTj;
        }

        public String getStatus() {
            return status;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getStatusCn() {
            return statusCn;
        }

        /**
         * Runs the base parse first, then sets statusName, the only field in this class with no
         * EntityDescribe annotation.
         */
        @Override
        public void setDataFromJson(JSONObject json) throws JSONException {
            super.setDataFromJson(json);
            // optString gives an empty string, not null, when "status_name" is absent, and the
            // result replaces any earlier statusName.
            statusName = json.optString("status_name");
        }

        /**
         * @param id
         *            the id to set
         */
        @Override
        public void setId(int id) {
            this.id = id;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * uid is an int here, while Events keeps uid as a long.
         */
        public void setUid(int uid) {
            this.uid = uid;
        }
    }
}
