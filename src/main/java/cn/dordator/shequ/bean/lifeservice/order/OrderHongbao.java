/*
 * Models one hongbao from JSON with an id, category, number, name, display name, value, limit
 * amount, indate, state and flags. fromJson builds a new instance with opt reads, so missing keys
 * become 0, empty strings, false, or NaN for value. setDataFromJson reuses fromJson and copies the
 * parsed values onto this object. The enabled flag starts true, and neither fromJson nor those
 * copies change it, so only setEnabled does.
 */
package cn.dordator.shequ.bean.lifeservice.order;

import android.text.TextUtils;

import cn.dordator.shequ.bean.Entity;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderHongbao extends Entity {
    public int category;
    public String displayName;
    public String name;
    public int limitAmount;
    public int indate;
    public double value;
    public boolean isDefault;
    /**
     * Neither fromJson nor the field copies in setDataFromJson touch this, so a value set by
     * setEnabled survives a later parse.
     */
    public boolean enabled = true;
    public int state;
    public String no;
    public boolean show;

    /**
     * 从JSONObject解析
     */
    public static OrderHongbao fromJson(JSONObject obj) throws JSONException {
        OrderHongbao interVal = new OrderHongbao();
        interVal.setId(obj.optInt("id"));
        interVal.setIndate(obj.optInt("indate"));
        interVal.setCategory(obj.optInt("category"));
        interVal.setNo(obj.optString("no"));
        interVal.setName(obj.optString("name"));
        // optDouble yields NaN, not 0, when value is missing or not numeric.
        interVal.setValue(obj.optDouble("value"));
        interVal.setState(obj.optInt("state"));
        interVal.setShow(obj.optBoolean("show"));
        interVal.setLimitAmount(obj.optInt("limit_amount"));
        interVal.setIsDefault(obj.optBoolean("is_default"));
        interVal.setDisplayName(obj.optString("display_name"));
        return interVal;
    }

    public int getCategory() {
        return category;
    }

    public String getDisplayName() {
        // Falls back to name when displayName is null or empty, so displayName "" with name "A"
        // yields "A".
        if (TextUtils.isEmpty(displayName)) {
            return name;
        }
        return displayName;
    }

    public int getIndate() {
        return indate;
    }

    public int getLimitAmount() {
        return limitAmount;
    }

    public String getName() {
        return name;
    }

    public String getNo() {
        return no;
    }

    public int getState() {
        return state;
    }

    public double getValue() {
        return value;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isShow() {
        return show;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setIndate(int indate) {
        this.indate = indate;
    }

    public void setIsDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    @Override
    public void setDataFromJson(JSONObject data) throws JSONException {
        // The base parse runs first, and then each field parsed by fromJson into a temporary
        // instance is copied over it.
        super.setDataFromJson(data);
        OrderHongbao hongbao = fromJson(data);
        setId(hongbao.getId());
        setIndate(hongbao.getIndate());
        setCategory(hongbao.getCategory());
        setNo(hongbao.getNo());
        setName(hongbao.getName());
        setValue(hongbao.getValue());
        setState(hongbao.getState());
        setShow(hongbao.isShow());
        setLimitAmount(hongbao.getLimitAmount());
        setIsDefault(hongbao.isDefault());
        // The copy goes through getDisplayName, so an empty display_name is replaced by name.
        // {"name":"A","display_name":""} leaves displayName as "A" here, while fromJson alone
        // stores "".
        setDisplayName(hongbao.getDisplayName());
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLimitAmount(int limitAmount) {
        this.limitAmount = limitAmount;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setValue(double value) {
        this.value = value;
    }
}
