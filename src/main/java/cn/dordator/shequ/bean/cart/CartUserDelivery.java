/*
 * Holds delivery details: a type string, address, area, recipient name and phone. Each accessor
 * reads or writes one field directly, with no validation or formatting of the phone or address
 * text, and any field is null until set.
 */
package cn.dordator.shequ.bean.cart;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;

public class CartUserDelivery extends Entity {

    @EntityDescribe(name = "type")
    public String type;
    @EntityDescribe(name = "address")
    public String address;
    @EntityDescribe(name = "area")
    public String area;
    @EntityDescribe(name = "name")
    public String name;
    @EntityDescribe(name = "phone")
    public String phone;

    public String getAddress() {
        return address;
    }

    public String getArea() {
        return area;
    }

    public String getPhone() {
        return phone;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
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

    public void setType(String type) {
        this.type = type;
    }

    public void setName(String name) {
        this.name = name;
    }
}
