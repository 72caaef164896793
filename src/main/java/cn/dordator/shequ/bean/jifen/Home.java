/*
 * Holds the points mall home screen: up to six hot products, a user summary and a list of slider
 * banners. parseEntity reads the data part of a response in three steps. Each of hot_products,
 * userinfo and slider is required, so a missing one throws JSONException and stops the parse part
 * way. Sliders are kept as plain maps with fixed keys rather than as typed beans.
 */
package cn.dordator.shequ.bean.jifen;

import cn.dordator.shequ.bean.BaseBean;
import cn.dordator.shequ.bean.error.NetRequestException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Home extends BaseBean<Home> {
    public UserInfo userInfo;
    public ArrayList<GoodHot> hotGoods;
    public List<Map<String, Object>> sliders;

    public ArrayList<GoodHot> getHotGoods() {
        return hotGoods;
    }

    public List<Map<String, Object>> getSliders() {
        return sliders;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    @Override
    public Home parseEntity(JSONObject json) throws NetRequestException, JSONException {
        json = BaseBean.extractData(json);
        JSONArray products = json.getJSONArray("hot_products");
        this.hotGoods = new ArrayList<>();
        // Caps the hot goods at six: 10 products give 6, 4 give 4, and an empty array gives an
        // empty list.
        int number = Math.min(products.length(), 6);
        for (int i = 0; i < number; ++i) {
            JSONObject productItem = products.optJSONObject(i);
            GoodHot good = new GoodHot();
            good.parseEntity(productItem);
            this.hotGoods.add(good);
        }
        // The userinfo object is required; getJSONObject throws JSONException if it is absent,
        // after hotGoods has already been set.
        JSONObject info = json.getJSONObject("userinfo");
        userInfo = new UserInfo();
        userInfo.setPoints(info.optInt("id"));
        userInfo.setNickname(info.optString("nickname"));
        userInfo.setAvatar(info.optString("avatar"));
        userInfo.setLevel(info.optInt("jifen"));
        userInfo.setSignature(info.optString("expirePoints"));

        JSONArray sliders = json.getJSONArray("slider");
        this.sliders = new ArrayList<>();
        for (int i = 0; i < sliders.length(); ++i) {
            // Each slider must have id, type, link and pic. The get calls throw JSONException on a
            // missing or mistyped key and abort the whole parse.
            JSONObject slider = sliders.getJSONObject(i);
            Map<String, Object> map = new HashMap<>();
            map.put("id", slider.getInt("id"));
            map.put("type", slider.getString("type"));
            map.put("link", slider.getString("link"));
            map.put("pic", slider.getString("pic"));
            // need_login is optional and defaults to true, so a slider without it is treated as
            // needing login.
            if (slider.has("need_login")) {
                map.put("need_login", slider.getBoolean("need_login"));
            } else {
                map.put("need_login", true);
            }
            this.sliders.add(map);
        }
        return this;
    }

    public void setHotGoods(ArrayList<GoodHot> hotGoods) {
        this.hotGoods = hotGoods;
    }

    public void setSliders(List<Map<String, Object>> sliders) {
        this.sliders = sliders;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
