/*
 * Builds the shop-grouped cart from one response. Each line of "data" is parsed into a CartProduct
 * and bucketed by supplier id, or under -1 when its valid flag is not 1. Each shop in "shops"
 * whose id has a bucket receives that bucket as its products, and shops with no bucket are
 * dropped. When invalidNums is above zero, a made-up shop with id -1 is appended last to hold the
 * invalid lines, and the "like" array becomes the recommendation list.
 */
package cn.dordator.shequ.bean.fresh.cart;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.JsonToEntity;
import cn.dordator.shequ.bean.fresh.Product;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingCartBean extends Entity {

    @EntityDescribe(name = "nums")
    public int nums;
    @EntityDescribe(name = "invalid_nums")
    public int invalidNums;
    @EntityDescribe(name = "total_price")
    public double totalPrice;
    public List<Product> likeProducts = new ArrayList<>();
    public List<ShoppingCartItemBean> shops = new ArrayList<>();

    public static ShoppingCartBean parseJson(JSONObject response)
            throws JSONException {
        ShoppingCartBean shoppingCartBean = JsonToEntity.populate(new ShoppingCartBean(), response);

        // Filled alongside the buckets but never stored on the bean; parsed lines reach callers
        // only through the shops.
        ArrayList<CartProduct> products = new ArrayList<>();
        JSONArray dataArr = response.getJSONArray("data");
        // LinkedHashMap keeps buckets in first-seen order, though the final shop order follows the
        // "shops" array. Example: lines (supplier 5, valid), (supplier 5, invalid), (supplier 7,
        // valid) give 5 -> [first], -1 -> [second], 7 -> [third].
        Map<Integer, List<CartProduct>> shopsProducts = new LinkedHashMap<>();
        for (int i = 0; i < dataArr.length(); i++) {
            CartProduct product = CartProduct
                    .parseJson(dataArr.getJSONObject(i));
            if (product.getValid() == 1) {// 有效货物
                if (shopsProducts.containsKey(product.getSupplierId())) {
                    shopsProducts.get(product.getSupplierId()).add(product);
                } else {
                    List<CartProduct> insProducts = new ArrayList<>();
                    insProducts.add(product);
                    shopsProducts.put(product.getSupplierId(), insProducts);
                }
            } else {// 失效货物
                // -1 is the key reserved for invalid lines; a valid line whose supplier id is -1
                // would land in this same bucket.
                if (shopsProducts.containsKey(-1)) {
                    shopsProducts.get(-1).add(product);
                } else {
                    List<CartProduct> insProducts = new ArrayList<>();
                    insProducts.add(product);
                    shopsProducts.put(-1, insProducts);
                }
            }
            products.add(product);
        }

        List<ShoppingCartItemBean> shops = new ArrayList<>();
        JSONArray shopsArray = response.getJSONArray("shops");
        for (int i = 0; i < shopsArray.length(); i++) {
            ShoppingCartItemBean temp = ShoppingCartItemBean
                    .parseJson(shopsArray.getJSONObject(i));
            // A shop whose id matches no bucket is skipped, so a shop appears only when at least
            // one valid line names it.
            if (shopsProducts.get(temp.getId()) != null) {
                temp.setProducts(shopsProducts.get(temp.getId()));
                shops.add(temp);
            }
        }

        // Whether the invalid group is added depends on the server's invalid_nums, not on the
        // bucket; its products come straight from the -1 bucket, which is null when every line had
        // a valid flag of 1. ShoppingCartItemBean gives id -1 no bulk check or select.
        if (shoppingCartBean.getInvalidNums() > 0) {
            ShoppingCartItemBean invalidShop = new ShoppingCartItemBean();
            invalidShop.setId(-1);
            invalidShop.setRemark("");
            invalidShop.setSupplierName("失效商品");
            invalidShop.setProducts(shopsProducts.get(-1));
            shops.add(invalidShop);
        }
        shoppingCartBean.setShops(shops);
        List<Product> likeProducts = new ArrayList<>();
        // "like" is required: getJSONArray throws when it is absent, and the exception discards
        // the whole result even though shops were already set.
        JSONArray likeProductsArr = response.getJSONArray("like");
        for (int i = 0; i < likeProductsArr.length(); i++) {
            likeProducts.add(Product.fromJson(likeProductsArr.getJSONObject(i)));
        }
        shoppingCartBean.setLikeProducts(likeProducts);
        return shoppingCartBean;
    }

    public int getInvalidNums() {
        return invalidNums;
    }

    public int getNums() {
        return nums;
    }

    public List<ShoppingCartItemBean> getShops() {
        return shops;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public List<Product> getLikeProducts() {
        return likeProducts;
    }

    public void setInvalidNums(int invalidNums) {
        this.invalidNums = invalidNums;
    }

    public void setNums(int nums) {
        this.nums = nums;
    }

    public void setShops(List<ShoppingCartItemBean> shops) {
        this.shops = shops;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }

    public void setLikeProducts(List<Product> likeProducts) {
        this.likeProducts = likeProducts;
    }

}
