/*
 * Holds one delivery contact: name, address, phone, area, and a xiaoqu id and name. GoodPreview
 * and OrderDetails build it from nested objects in their own responses and call parseEntity on
 * each one.
 */
package cn.dordator.shequ.bean.jifen;

import cn.dordator.shequ.bean.BaseBean;
import cn.dordator.shequ.bean.error.NetRequestException;

import org.json.JSONObject;

public class Delivery extends BaseBean<Delivery> {
    public String name;
    public String address;
    public String phone;
    public int xiaoquId;
    public String xiaoquName;
    public String area;

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getArea() {
        return area;
    }

    public String getPhone() {
        return phone;
    }

    public int getXiaoquId() {
        return xiaoquId;
    }

    public String getXiaoquName() {
        return xiaoquName;
    }

    @Override
    public Delivery parseEntity(JSONObject json) throws NetRequestException {
        this.name = json.optString("name");
        this.address = json.optString("address");
        this.phone = json.optString("phone");
        this.xiaoquId = json.optInt("xiaoqu_id");
        this.xiaoquName = json.optString("xiaoqu_name");
        this.area = json.optString("area");
        return this;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setXiaoquId(int xiaoquId) {
        this.xiaoquId = xiaoquId;
    }

    public void setXiaoquName(String xiaoquName) {
        this.xiaoquName = xiaoquName;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
