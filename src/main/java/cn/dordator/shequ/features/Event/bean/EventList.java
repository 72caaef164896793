/*
 * Parses a list response whose data array holds events, turning each item into an Event.
 * setDataFromJson runs the base list parsing first. Then, for each array item, it lets Entity fill
 * the tagged fields and copies the tags array by hand, because Event.tags carries no
 * EntityDescribe tag. getDatas2 hands the resulting list on through ListEntityImpl.
 */
package cn.dordator.shequ.features.Event.bean;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.ListEntityImpl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventList extends ListEntityImpl<EventList.Event> {
    public List<Event> events;

    @Override
    public List<Event> getDatas2() {
        return this.events;
    }

    @Override
    public void setDataFromJson(JSONObject json) throws JSONException {
        super.setDataFromJson(json);

        // getJSONArray throws JSONException when data is missing or is not an array, so the whole
        // parse fails rather than giving an empty list.
        JSONArray jsonArray = json.getJSONArray("data");
        // Each call builds a new list, so parsing twice replaces the events instead of appending
        // to them.
        events = new ArrayList<Event>();
        for (int i = 0; i < jsonArray.length(); i++) {
            Event uiEvent = new Event();
            JSONObject jsonItem = jsonArray.getJSONObject(i);
            uiEvent.setDataFromJson(jsonItem);
            // A missing tags key gives an empty array, so getTags is not null after this parse.
            // For example, tags ["a","b"] becomes a String[2] holding a and b.
            JSONArray tagsJson = jsonItem.optJSONArray("tags") != null ? jsonItem.optJSONArray("tags") : new JSONArray();
            uiEvent.setTags(new String[tagsJson.length()]);
            for (int j = 0; j < tagsJson.length(); j++) {
                uiEvent.getTags()[j] = tagsJson.getString(j);
            }
            events.add(uiEvent);
        }
    }

    public static class Event extends Entity {
        @EntityDescribe(name = "big_pic")
        public String bigPic;
        @EntityDescribe(name = "distance")
        public String distance;
        @EntityDescribe(name = "is_official")
        public boolean isOfficial;
        @EntityDescribe(name = "latlng")
        public String latlng;
        @EntityDescribe(name = "pay_mode")
        public int payMode;
        @EntityDescribe(name = "show_pay")
        public String showPay;
        @EntityDescribe(name = "title", needOpt = true)
        public String title;
        @EntityDescribe(name = "is_mtl_pay")
        public boolean isMtlPay;
        /**
         * Filled only by EventList.setDataFromJson or setTags, and null on an Event built any
         * other way.
         */
        public String[] tags;
        @EntityDescribe(name = "url")
        public String url;

        public Event() {
        }

        public String getBigPic() {
            return bigPic;
        }

        public String getLatlng() {
            return latlng;
        }

        public int getPayMode() {
            return payMode;
        }

        public String getShowPay() {
            return showPay;
        }

        public String getDistance() {
            return distance;
        }

        public String getTitle() {
            return title;
        }

        public String[] getTags() {
            return tags;
        }

        public String getUrl() {
            return url;
        }

        public boolean isOfficial() {
            return isOfficial;
        }

        public boolean isMtlPay() {
            return isMtlPay;
        }

        public void setTags(String[] tags) {
            this.tags = tags;
        }

        public void setDistance(String distance) {
            this.distance = distance;
        }

        public void setTitle(String title) {
            this.title = title;
        }

    }

}
