/*
 * Groups SKU data for a cart product: a difference list of Sku entries and an arr_sku_attribute
 * list of MultiSku entries from the multisku package. Accessors hand back the stored lists, which
 * stay null until set.
 */
package cn.dordator.shequ.bean.cart;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.multisku.MultiSku;
import cn.dordator.shequ.bean.multisku.Sku;

import java.util.List;

public class CartProductSku extends Entity {
    @EntityDescribe(name = "difference")
    public List<Sku> difference;
    @EntityDescribe(name = "arr_sku_attribute")
    public List<MultiSku> arrSkuAttribute;

    public List<MultiSku> getArrSkuAttribute() {
        return arrSkuAttribute;
    }

    public List<Sku> getDifference() {
        return difference;
    }

    public void setArrSkuAttribute(List<MultiSku> arrSkuAttribute) {
        this.arrSkuAttribute = arrSkuAttribute;
    }

    public void setDifference(List<Sku> difference) {
        this.difference = difference;
    }
}
