/*
 * Parses a list of url and title pairs stored under a configurable key inside the "data" object.
 * arrayKey must be set before setDataFromJson, because it selects which array is read. Each array
 * element becomes a FuwuFoot that is appended to foots, which getDatas2 exposes to the list base
 * class.
 */
package cn.dordator.shequ.bean.fuwu;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.ListEntityImpl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FuwuFootList extends ListEntityImpl<FuwuFootList.FuwuFoot> {

    public static class FuwuFoot extends Entity {
        @EntityDescribe(name = "url", needOpt = true)
        public String url;
        @EntityDescribe(name = "title", needOpt = true)
        public String title;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

    }

    /**
     * A null or unknown key yields no array, so nothing is added to foots.
     */
    public String arrayKey;
    public List<FuwuFoot> foots = new ArrayList<FuwuFoot>();

    @Override
    public List<FuwuFoot> getDatas2() {
        return foots;
    }

    public String getArrayKey() {
        return arrayKey;
    }

    public void setArrayKey(String arrayKey) {
        this.arrayKey = arrayKey;
    }

    public void setFoots(List<FuwuFoot> foots) {
        this.foots = foots;
    }

    @Override
    public void setDataFromJson(JSONObject jsonObject) throws JSONException {
        super.setDataFromJson(jsonObject);
        JSONArray dataArray = jsonObject.optJSONObject("data").optJSONArray(
                arrayKey);
        // The null check sits in the loop condition, so an absent array just skips the loop.
        // Results append to foots across repeated calls on the same instance.
        for (int i = 0; dataArray != null && i < dataArray.length(); i++) {
            FuwuFoot tempFoot = new FuwuFoot();
            tempFoot.setDataFromJson(dataArray.optJSONObject(i));
            foots.add(tempFoot);
        }
    }

}
