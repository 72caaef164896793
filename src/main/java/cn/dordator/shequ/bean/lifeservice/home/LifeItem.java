/*
 * Holds the parsed content of a life-service home screen: banner photos, notices, compose blocks,
 * items, one-seize entries and keywords, plus the nested Item row type with its own annotated
 * fields. setDataFromJson first passes the whole object to the base Entity. It then rebuilds each
 * list from its own array, so when the call completes every list is non-null even if its array was
 * absent. Compose entries also get an enabled flag that depends on the entry before them, so their
 * order in the array matters.
 */
package cn.dordator.shequ.bean.lifeservice.home;

import cn.dordator.shequ.bean.Compose;
import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.WuYeGongGao;
import cn.dordator.shequ.bean.lifeservice.TopPhoto;
import cn.dordator.shequ.bean.oneSeize.OneSeizeList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @enName LifeItem
 * @chName 生活服务首页的项目
 */
@Deprecated
public class LifeItem extends Entity {
	/**
	 * One listing row. Fields tagged with EntityDescribe carry the name they are described by.
	 * checked, sortOrder and type have no tag and start at their declared defaults (false, 0,
	 * TYPE_NORMAL).
	 */
	public static class Item extends Entity {
		/**
		 * Values for type: 0 marks a header row and 1 a normal row; type starts at TYPE_NORMAL.
		 */
		public static final int TYPE_HEADER = 0;
		public static final int TYPE_NORMAL = 1;
		public boolean checked = false;
		@EntityDescribe(name = "distance")
		public String distance;
		@EntityDescribe(name = "name", needOpt = true)
		public String name;
		@EntityDescribe(name = "pic", needOpt = true)
		public String pic = "";
		@EntityDescribe(name = "price1", needOpt = true)
		public double price1;
		@EntityDescribe(name = "price2", needOpt = true)
		public double price2;
		@EntityDescribe(name = "shop_name", needOpt = true)
		public String shopName;
		@EntityDescribe(name = "star", needOpt = true)
		public double star;
		/**
		 * Described as tag but stored in tag5; its accessors are named getTag and setTag.
		 */
		@EntityDescribe(name = "tag", needOpt = true)
		public String tag5;
		@EntityDescribe(name = "trade", needOpt = true)
		public String trade;
		@EntityDescribe(name = "url", needOpt = true)
		public String url;
		@EntityDescribe(name = "tujian", needOpt = true)
		public boolean tujian;
		@EntityDescribe(name = "latlng", needOpt = true)
		public String latLng;
		@EntityDescribe(name = "cate_name", needOpt = true)
		public String cateName;

		@EntityDescribe(name = "shop_id", needOpt = true)
		public int shopId;
		@EntityDescribe(name = "trade_id", needOpt = true)
		public int tradeId;
		@EntityDescribe(name = "sale_count", needOpt = true)
		public int saleCount;

		public int getShopId() {
			return shopId;
		}

		public void setShopId(int shopId) {
			this.shopId = shopId;
		}

		public int getTradeId() {
			return tradeId;
		}

		public void setTradeId(int tradeId) {
			this.tradeId = tradeId;
		}

		public int getSaleCount() {
			return saleCount;
		}

		public void setSaleCount(int saleCount) {
			this.saleCount = saleCount;
		}

		public String getCateName() {
			return cateName;
		}

		public String getLatLng() {
			return latLng;
		}

		public void setCateName(String cateName) {
			this.cateName = cateName;
		}

		public void setLatLng(String latLng) {
			this.latLng = latLng;
		}

		public int sortOrder;

		public int type = TYPE_NORMAL;

		public boolean getChecked() {
			return checked;
		}

		public String getDistance() {
			return distance;
		}

		public String getName() {
			return name;
		}

		public String getPic() {
			return pic;
		}

		public double getPrice1() {
			return price1;
		}

		public double getPrice2() {
			return price2;
		}

		public int getSortOrder() {
			return sortOrder;
		}

		public String getShopName() {
			return shopName;
		}

		public double getStar() {
			return star;
		}

		public String getTag() {
			return tag5;
		}

		public boolean getTujian() {
			return tujian;
		}

		public int getType() {
			return type;
		}

		public String getTrade() {
			return trade;
		}

		public String getUrl() {
			return url;
		}

		public void setChecked(boolean checked) {
			this.checked = checked;
		}

		public void setDistance(String distance) {
			this.distance = distance;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setPic(String pic) {
			this.pic = pic;
		}

		public void setPrice1(double price1) {
			this.price1 = price1;
		}

		public void setPrice2(double price2) {
			this.price2 = price2;
		}

		public void setSortOrder(int sortOrder) {
			this.sortOrder = sortOrder;
		}

		public void setShopName(String shopName) {
			this.shopName = shopName;
		}

		public void setStar(double star) {
			this.star = star;
		}

		public void setTag(String tag5) {
			this.tag5 = tag5;
		}

		public void setTrade(String trade) {
			this.trade = trade;
		}

		public void setTujian(boolean tujian) {
			this.tujian = tujian;
		}

		public void setType(int type) {
			this.type = type;
		}

		public void setUrl(String url) {
			this.url = url;
		}
	}

	public String title;

	public ArrayList<TopPhoto> sliders;
	public List<WuYeGongGao> notices;
	public List<Compose> composes;
	public List<Item> items;
	public List<OneSeizeList.OneSeizeInfo> oneSeizeInfos;
	public List<String> keywords;

	public List<Compose> getComposes() {
		return composes;
	}

	public List<WuYeGongGao> getNotices() {
		return notices;
	}

	public List<Item> getItems() {
		return items;
	}

	public List<String> getKeywords() {
		return keywords;
	}

	public ArrayList<TopPhoto> getSliders() {
		return sliders;
	}

	public List<OneSeizeList.OneSeizeInfo> getOneSeizeInfos() {
		return oneSeizeInfos;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public void setDataFromJson(JSONObject jsonObject) throws JSONException {
		super.setDataFromJson(jsonObject);
		// Each list is replaced with a new one on every call, so parsing twice does not append to
		// the earlier result.
		sliders = new ArrayList<TopPhoto>();
		JSONArray jsonArray = jsonObject.optJSONArray("slider");
		if (jsonArray != null) {
			for (int i = 0; i < jsonArray.length(); i++) {
				TopPhoto bean = new TopPhoto();
				// getJSONObject throws JSONException if an element is not an object, which ends
				// the whole parse at that point.
				bean.setDataFromJson(jsonArray.getJSONObject(i));
				sliders.add(bean);
			}
		}

		notices = new ArrayList<WuYeGongGao>();
		jsonArray = jsonObject.optJSONArray("gonggao");
		if (jsonArray != null) {
			for (int i = 0; i < jsonArray.length(); i++) {
				WuYeGongGao bean = new WuYeGongGao();
				bean.setDataFromJson(jsonArray.getJSONObject(i));
				notices.add(bean);
			}
		}
		composes = new ArrayList<Compose>();
		jsonArray = jsonObject.optJSONArray("compose");
		if (jsonArray != null) {
			for (int i = 0; i < jsonArray.length(); i++) {
				Compose compose = new Compose();
				compose.setDataFromJson(jsonArray.getJSONObject(i));
				// Enabled rule: an s1v1 entry is always disabled, and so is the first entry. Any
				// other entry is enabled only when the entry before it is not s1v1. For types [a,
				// s1v1, b, c] this gives a off (first), s1v1 off, b off (follows s1v1) and c on.
				if ("s1v1".equals(compose.getType())) {
					compose.setEnabled(false);
				} else {
					if (i == 0) {
						compose.setEnabled(false);
					} else {
						// composes.get(i - 1) is the previous array entry because each pass adds
						// exactly one element, so the list holds i entries when pass i starts.
						if ("s1v1".equals(composes.get(i - 1).getType())) {
							compose.setEnabled(false);
						} else {
							compose.setEnabled(true);
						}
					}
				}
				composes.add(compose);
			}
		}
		items = new ArrayList<LifeItem.Item>();
		oneSeizeInfos = new ArrayList<OneSeizeList.OneSeizeInfo>();

		JSONArray jsonArrayoneSeizeInfos = jsonObject.optJSONArray("onepay");

		// The null check sits in the loop condition, so a missing or non-array onepay value leaves
		// oneSeizeInfos empty.
		for (int i = 0; jsonArrayoneSeizeInfos != null
				&& i < jsonArrayoneSeizeInfos.length(); i++) {
			OneSeizeList.OneSeizeInfo oneSeizeInfo = new OneSeizeList.OneSeizeInfo();
			JSONObject jsonobject = jsonArrayoneSeizeInfos.optJSONObject(i);
			oneSeizeInfo.setDataFromJson(jsonobject);
			// The pic array is copied element by element into a String[] with optString and passed
			// to setPics; when pic is absent, setPics is not called.
			JSONArray pics = jsonobject.optJSONArray("pic");
			if (pics != null) {
				String[] piccc = new String[pics.length()];
				for (int j = 0; j < pics.length(); j++) {
					piccc[j] = pics.optString(j);
				}
				oneSeizeInfo.setPics(piccc);
			}
			oneSeizeInfos.add(oneSeizeInfo);
		}
		keywords = new ArrayList<String>();
		jsonArray = jsonObject.optJSONArray("keywords");
		if (jsonArray != null) {
			for (int i = 0; i < jsonArray.length(); i++) {
				// Unlike the opt reads above, getString can throw JSONException. That exception
				// leaves this method with the lists built so far already assigned.
				keywords.add(jsonArray.getString(i));
			}
		}

	}

}
