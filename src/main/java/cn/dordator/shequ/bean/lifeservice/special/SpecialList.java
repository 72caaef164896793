/*
 * Parses a page of specials. After the response check it returns early when there is no data
 * object. Otherwise it builds one Special for each element of the array returned by parseList,
 * then reads the tuijian flag from data.extras.
 */
package cn.dordator.shequ.bean.lifeservice.special;

import cn.dordator.shequ.bean.BaseBean;
import cn.dordator.shequ.bean.ListBaseBean;
import cn.dordator.shequ.bean.error.NetRequestException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpecialList extends ListBaseBean<SpecialList> {

    public ArrayList<Special> specials;
    public boolean recommended;

    public ArrayList<Special> getSpecials() {
        return specials;
    }

    public boolean isRecommended() {
        return recommended;
    }

    @Override
    public SpecialList parseEntity(JSONObject entity)
            throws NetRequestException, JSONException {
        // 检查返回结果是否有异常
        BaseBean.checkResponse(entity);
        JSONObject data = entity.optJSONObject("data");
        // The list is replaced before the data check, so a response without data leaves an empty
        // list rather than null or the old entries.
        specials = new ArrayList<Special>();
        if (data == null) {
            return this;
        }
        JSONArray specialArray = parseList(entity, "");
        // getJSONObject throws JSONException for an element that isn't an object, which ends the
        // parse with only the earlier specials added.
        for (int i = 0; i < specialArray.length(); i++) {
            Special special = new Special();
            special.parseEntity(specialArray.getJSONObject(i));
            specials.add(special);
        }

        JSONObject extras = data.optJSONObject("extras");
        // Without extras, recommended isn't touched and keeps its previous value, which is false
        // on a new instance.
        if (extras != null) {
            recommended = extras.optBoolean("tuijian");
        }

        return this;
    }

    public void setRecommended(boolean recommended) {
        this.recommended = recommended;
    }

    public void setSpecials(ArrayList<Special> specials) {
        this.specials = specials;
    }

    @Override
    public JSONObject toJson() {
        return null;
    }

}
