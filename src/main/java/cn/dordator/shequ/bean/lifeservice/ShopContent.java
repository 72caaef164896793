/*
 * Parses a shop detail response into the shop's info, its coupons, its comments and its dongtai
 * entries, each element built by the matching bean's own parseEntity. The comments come from the
 * array returned by parseList. The shop, coupons and dongtai are read from the "extras" object
 * nested under "data". Each list is replaced by a fresh one whenever its array is read.
 */
package cn.dordator.shequ.bean.lifeservice;

import cn.dordator.shequ.bean.BaseBean;
import cn.dordator.shequ.bean.ListBaseBean;
import cn.dordator.shequ.bean.error.NetRequestException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopContent extends ListBaseBean<ShopContent> {

	public ShopInfo shop;
	public ArrayList<Dongtai> dongtai;
	public ArrayList<LifeCoupons> coupons;
	public ArrayList<ShopComment> comments;

	public ArrayList<Dongtai> getDongtai() {
		return dongtai;
	}

	public ArrayList<LifeCoupons> getCoupons() {
		return coupons;
	}

	public ArrayList<ShopComment> getComments() {
		return comments;
	}

	public ShopInfo getShop() {
		return shop;
	}

	@Override
	public ShopContent parseEntity(JSONObject entity)
			throws NetRequestException, JSONException {
		// Nothing returned by extractData is stored; the reads below all use the original entity.
		BaseBean.extractData(entity);
		JSONArray data = parseList(entity, "");
		// Both "data" and its "extras" object are required; getJSONObject throws JSONException if
		// either is missing, before any field here is assigned.
		JSONObject extras = entity.getJSONObject("data").getJSONObject(
				"extras");
		JSONObject shopinfo = extras.getJSONObject("shop");
		this.shop = new ShopInfo();
		shop.parseEntity(shopinfo);
		// getJSONArray throws when "coupons" is missing, so comments are never parsed for such a
		// response. A missing "dongtai" throws only after coupons and comments are already set.
		JSONArray coupons = extras.getJSONArray("coupons");
		if (coupons != null) {
			this.coupons = new ArrayList<>();
			for (int i = 0; i < coupons.length(); i++) {
				LifeCoupons couponsBean = new LifeCoupons();
				couponsBean.parseEntity(coupons.getJSONObject(i));
				this.coupons.add(couponsBean);
			}
		}
		// Each comment element must be a JSON object carrying all of ShopComment's required keys,
		// or the whole parse stops at that element.
		if (data != null) {
			this.comments = new ArrayList<>();
			for (int i = 0; i < data.length(); i++) {
				ShopComment comment = new ShopComment();
				comment.parseEntity(data.getJSONObject(i));
				this.comments.add(comment);
			}
		}
		JSONArray dongtais = extras.getJSONArray("dongtai");
		if (dongtais != null) {
			this.dongtai = new ArrayList<>();
			for (int i = 0; i < dongtais.length(); i++) {
				Dongtai dongtaiInfo = new Dongtai();
				dongtaiInfo.parseEntity(dongtais.getJSONObject(i));
				this.dongtai.add(dongtaiInfo);
			}
		}
		return this;
	}

	public void setDongtai(ArrayList<Dongtai> dongtai) {
		this.dongtai = dongtai;
	}

	public void setCoupons(ArrayList<LifeCoupons> coupons) {
		this.coupons = coupons;
	}

	public void setComments(ArrayList<ShopComment> comments) {
		this.comments = comments;
	}

	public void setShop(ShopInfo shop) {
		this.shop = shop;
	}

	@Override
	public JSONObject toJson() {
		return null;
	}

}
