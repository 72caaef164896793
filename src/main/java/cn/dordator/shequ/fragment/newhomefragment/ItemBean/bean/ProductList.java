/*
 * Wraps a list of Product entries under "data" with a getter and a setter, and adds no params_key,
 * title or type fields, so getTitle and getType are whatever VLayoutBaseBean provides. Each
 * Product keeps its stock, SKU and VIP markers as ints and its three prices as strings, with plain
 * getters and setters.
 */
package cn.dordator.shequ.fragment.newhomefragment.ItemBean.bean;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.fragment.newhomefragment.ItemBean.VLayoutBaseBean;

import java.util.List;

public class ProductList extends VLayoutBaseBean {
    @EntityDescribe(name = "data")
    public List<Product> products;

    public List<Product> getProducts() {
        return products;
    }

    /**
     * Replaces the whole list reference. The caller's list object is kept, not copied.
     */
    public void setProducts(List<Product> products) {
        this.products = products;
    }


    public static class Product extends Entity {
        @EntityDescribe(name = "amount")
        public int amount;
        /**
         * have_sku and is_vip are ints, not booleans. isVip() returns the raw int, so callers
         * compare it against a value instead of testing it directly.
         */
        @EntityDescribe(name = "have_sku")
        public int haveSku;
        @EntityDescribe(name = "image")
        public String image;
        @EntityDescribe(name = "is_vip")
        public int isVip;
        /**
         * The market, member and VIP prices are strings, so they are shown or parsed as received.
         * Nothing here converts them or checks that they are numbers.
         */
        @EntityDescribe(name = "market_price")
        public String marketPrice;
        @EntityDescribe(name = "member_price")
        public String memberPrice;
        @EntityDescribe(name = "name")
        public String name;
        @EntityDescribe(name = "vip_price")
        public String vipPrice;

        public int getAmount() {
            return amount;
        }

        public int getHaveSku() {
            return haveSku;
        }

        public String getImage() {
            return image;
        }

        public int isVip() {
            return isVip;
        }

        public String getName() {
            return name;
        }

        public String getMarketPrice() {
            return marketPrice;
        }

        public String getMemberPrice() {
            return memberPrice;
        }

        public String getVipPrice() {
            return vipPrice;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }

        public void setHaveSku(int haveSku) {
            this.haveSku = haveSku;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public void setVip(int vip) {
            isVip = vip;
        }

        public void setMarketPrice(String marketPrice) {
            this.marketPrice = marketPrice;
        }

        public void setMemberPrice(String memberPrice) {
            this.memberPrice = memberPrice;
        }

        public void setVipPrice(String vipPrice) {
            this.vipPrice = vipPrice;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
