/*
 * Wraps the list of ShopDetailProduct items read from "product_list". getChildData returns it
 * unchanged, so it is null when the key was never filled.
 */
package cn.dordator.shequ.bean.lifeservice.shopinfo;

import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.ListEntityImpl;

import java.util.List;

public class HomeDecorShopProductList extends ListEntityImpl<ShopDetailProduct> {
	@EntityDescribe(name = "product_list")
	public List<ShopDetailProduct> productList;

	@Override
	public List<ShopDetailProduct> getChildData() {
		return productList;
	}

}
