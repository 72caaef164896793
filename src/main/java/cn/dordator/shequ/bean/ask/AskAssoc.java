/*
 * Links an ask item to a shop or a product through a type code plus two nested slots, AskAssocShop
 * and AskAssocProduct.
 */
package cn.dordator.shequ.bean.ask;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;

public class AskAssoc extends Entity {
    @EntityDescribe(name = "type")
    public int type; // 1：商家 2：商品
    @EntityDescribe(name = "fuwu_shop")
    public AskAssocShop fuwuShop;
    @EntityDescribe(name = "fuwu_product")
    public AskAssocProduct fuwuProduct;

    /**
     * The accessors drop the fuwu prefix: getProduct and getShop return fuwuProduct and fuwuShop.
     */
    public AskAssocProduct getProduct() {
        return fuwuProduct;
    }

    public AskAssocShop getShop() {
        return fuwuShop;
    }

    public int getType() {
        return type;
    }

    public void setProduct(AskAssocProduct fuwuProduct) {
        this.fuwuProduct = fuwuProduct;
    }

    public void setShop(AskAssocShop fuwuShop) {
        this.fuwuShop = fuwuShop;
    }

    public void setType(int type) {
        this.type = type;
    }
}
