/*
 * Holds one list of products and, for paged responses, its paging data. fromJsonPaged reads
 * max_page, perpage, total and page with optInt, so each is 0 when absent, and takes tuijian from
 * an optional extras object. fromJson reads only the data array, leaving the paging fields at 0
 * and tuijian false. Both require a data array and build each entry with Product.fromJson, and
 * getDatas2 and getProducts return the same list.
 */
package cn.dordator.shequ.bean.fresh;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.ListEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * getDatas2, getCurrentPage and getMaxPage are the ListEntity overrides; the other accessors are
 * plain field access.
 */
public class ProductList extends Entity implements ListEntity<Product> {
	public boolean tuijian;
	public int maxPage;
	public int perPage;
	public int total;
	public int currentPage;
	public List<Product> products = new ArrayList<Product>();

	@Override
	public List<Product> getDatas2() {
		return products;
	}

	public int getPerPage() {
		return perPage;
	}

	public int getTotal() {
		return total;
	}

	public List<Product> getProducts() {
		return products;
	}

	public boolean isTuijian() {
		return tuijian;
	}

	@Override
	public int getCurrentPage() {
		return currentPage;
	}

	@Override
	public int getMaxPage() {
		return maxPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public void setTuijian(boolean tuijian) {
		this.tuijian = tuijian;
	}

	public void setPerPage(int perPage) {
		this.perPage = perPage;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public void setProducts(List<Product> products) {
		this.products = products;
	}

	public void setMaxPage(int maxPage) {
		this.maxPage = maxPage;
	}

	public static ProductList fromJsonPaged(JSONObject json)
			throws JSONException {
		ProductList pl = new ProductList();
		pl.setMaxPage(json.optInt("max_page"));
		pl.setPerPage(json.optInt("perpage"));
		pl.setTotal(json.optInt("total"));
		pl.setCurrentPage(json.optInt("page"));
		// tuijian changes only when both extras and its tuijian key exist; otherwise it keeps its
		// default of false.
		if (json.has("extras")) {
			JSONObject extras = json.getJSONObject("extras");
			if (extras.has("tuijian")) {
				pl.setTuijian(extras.getBoolean("tuijian"));
			}
		}
		List<Product> products = new ArrayList<Product>();
		JSONArray jsonArray = json.getJSONArray("data");
		for (int i = 0; i < jsonArray.length(); i++) {
			products.add(Product.fromJson(jsonArray.getJSONObject(i)));
		}
		pl.setProducts(products);
		return pl;
	}

	public static ProductList fromJson(JSONObject json) throws JSONException {
		ProductList pl = new ProductList();
		List<Product> products = new ArrayList<Product>();
		JSONArray jsonArray = json.getJSONArray("data");
		for (int i = 0; i < jsonArray.length(); i++) {
			products.add(Product.fromJson(jsonArray.getJSONObject(i)));
		}
		pl.setProducts(products);
		return pl;
	}
}
