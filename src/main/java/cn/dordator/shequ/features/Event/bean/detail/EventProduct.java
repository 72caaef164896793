/*
 * A product attached to an event, listed in EventDetail.entities and in EventBusinessList. It
 * holds a name, shop name, location, trade, type, url, picture and a list of rule lines.
 */
package cn.dordator.shequ.features.Event.bean.detail;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;

import java.util.ArrayList;

public class EventProduct extends Entity {
	@EntityDescribe(name = "name")
	public String name;
	@EntityDescribe(name = "shop_name")
	public String shopName;
	@EntityDescribe(name = "latlng")
	public String latlng;
	@EntityDescribe(name = "trade")
	public String trade;
	/**
	 * price and originPrice are kept as strings exactly as received, so any sum or comparison must
	 * parse them first.
	 */
	@EntityDescribe(name = "price")
	public String price;
	@EntityDescribe(name = "orign_price")
	public String originPrice;

	@EntityDescribe(name = "type")
	public String type;

	@EntityDescribe(name = "url")
	public String url;

	/**
	 * getRules returns this list itself, not a copy, so changes made through it alter the product.
	 */
	@EntityDescribe(name = "rules")
	public ArrayList<String> rules;
	@EntityDescribe(name = "pic")
	public String pic;

	public String getLatlng() {
		return latlng;
	}

	public String getPic() {
		return pic;
	}

	public String getPrice() {
		return price;
	}

	public String getOriginPrice() {
		return originPrice;
	}

	public String getName() {
		return name;
	}

	public ArrayList<String> getRules() {
		return rules;
	}

	public String getShopName() {
		return shopName;
	}

	public String getTrade() {
		return trade;
	}

	public String getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}

}
