/*
 * Holds one supplier's group of cart lines, plus two id sets that track which lines are checked
 * and which are selected. parseJson reads only the shop's own fields; ShoppingCartBean attaches
 * the products afterwards with setProducts. The all-checked and all-selected methods compare set
 * sizes with the product count, and all four treat the id -1, the invalid-lines group, as never
 * complete and never changeable in bulk.
 */
package cn.dordator.shequ.bean.fresh.cart;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.JsonToEntity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingCartItemBean extends Entity {

    @EntityDescribe(name = "supplier_name")
    public String supplierName;
    @EntityDescribe(name = "remark")
    public String remark;
    /**
     * Ids of lines, taken from CartProduct.getId; a HashSet, so adding the same line twice counts
     * once.
     */
    public Set<Integer> selectedIds = new HashSet<>();
    public Set<Integer> checkedIds = new HashSet<>();
    public List<CartProduct> products = new ArrayList<>();

    public static ShoppingCartItemBean parseJson(JSONObject jsonObject)
            throws JSONException {
        ShoppingCartItemBean shoppingCartItemBean = JsonToEntity.populate(new ShoppingCartItemBean(), jsonObject);
        shoppingCartItemBean.setId(jsonObject.getInt("id"));
        return shoppingCartItemBean;
    }

    public List<CartProduct> getProducts() {
        return products;
    }

    public String getRemark() {
        return remark;
    }

    public Set<Integer> getCheckedIds() {
        return checkedIds;
    }

    public Set<Integer> getSelectedIds() {
        return selectedIds;
    }

    public String getSupplierName() {
        return supplierName;
    }

    public boolean isAllChecked() {
        if (this.getId() == -1)
            return false;
        // Only sizes are compared: with 3 products and checkedIds {11, 12, 13} the result is true,
        // with {11, 12} it is false.
        return products.size() == getCheckedIds().size();
    }

    public boolean isAllSelected() {
        if (this.getId() == -1)
            return false;
        return products.size() == getSelectedIds().size();
    }

    public void setAllChecked(boolean isAllChecked) {
        // The -1 group is left untouched, so checking all never adds invalid lines to the set.
        if (this.getId() == -1)
            return;
        // Checking adds every product id to what the set already holds; unchecking empties the set
        // completely.
        if (isAllChecked) {
            for (CartProduct product : products) {
                checkedIds.add(product.getId());
            }
        } else {
            checkedIds.clear();
        }
    }

    public void setAllSelected(boolean isAllSelected) {
        if (this.getId() == -1)
            return;
        if (isAllSelected) {
            for (CartProduct product : products) {
                selectedIds.add(product.getId());
            }
        } else {
            selectedIds.clear();
        }
    }

    public void setProducts(List<CartProduct> products) {
        this.products = products;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setCheckedIds(Set<Integer> checkedIds) {
        this.checkedIds = checkedIds;
    }

    public void setSelectedIds(Set<Integer> selectedIds) {
        this.selectedIds = selectedIds;
    }

    public void setSupplierName(String supplierName) {
        this.supplierName = supplierName;
    }

}
