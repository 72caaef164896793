/*
 * Holds a titled gift entry with a list of tip strings, read from the "title" and "tips" keys
 * through EntityDescribe.
 */
package cn.dordator.shequ.bean.lifeservice.shopinfo;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;

import java.util.List;

public class FuwuInShopGiftListBean extends Entity {
    @EntityDescribe(name = "title")
    public String title;
    @EntityDescribe(name = "tips")
    public List<String> tips;

    public List<String> getTips() {
        return tips;
    }

    public void setTips(List<String> tips) {
        this.tips = tips;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
