/*
 * Holds a single string under "data", with a getter and a setter. Title and type come from
 * VLayoutBaseBean, not from fields here.
 */
package cn.dordator.shequ.fragment.newhomefragment.ItemBean.bean;

import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.fragment.newhomefragment.ItemBean.VLayoutBaseBean;

public class MoreBean extends VLayoutBaseBean {
    @EntityDescribe(name = "data")
    public String data;


    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
