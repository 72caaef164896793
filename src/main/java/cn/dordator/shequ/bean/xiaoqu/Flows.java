/*
 * Holds one entry of a neighbourhood feed and fills itself from that entry's JSON: parseJson reads
 * the top-level keys, then moves into "data" for the medals and the payload. The payload class is
 * chosen by matching "type" against the menu lists held statically on XiaoQuHomeBean, and only the
 * matching features field is set while the others stay null. Callers read the results through the
 * getters after parseJson returns.
 */
package cn.dordator.shequ.bean.xiaoqu;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.XiaoQuHomeBean;
import cn.dordator.shequ.bean.error.NetRequestException;
import cn.dordator.shequ.bean.medal.MedalBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 小区的流MODEL
 */
public class Flows extends Entity {

	/**
	 * Read with optInt, so a missing or non-numeric "time" leaves 0.
	 */
	public int time;

	public String link;
	/**
	 * Filled from the JSON key "link2".
	 */
	public String secondLink;
	public String type;

	public ArrayList<MedalBean> medals;

	public boolean isTj;
	public Neighbor neighbor;
	public LifeFeatures lifeFeatures;
	public ShequFeatures shequFeatures;
	public XiaoquFeatures xiaoquFeatures;
	public FreshFeatures freshFeatures;
	public LifeShopFeatures lifeShopFeatures;

	public void setXiaoquFeatures(XiaoquFeatures xiaoquFeatures) {
		this.xiaoquFeatures = xiaoquFeatures;
	}

	public FreshFeatures getFreshFeatures() {
		return freshFeatures;
	}

	public LifeFeatures getLifeFeatures() {
		return lifeFeatures;
	}

	public LifeShopFeatures getLifeShopFeatures() {
		return lifeShopFeatures;
	}

	public String getLink() {
		return link;
	}

	public String getSecondLink() {
		return secondLink;
	}
	public ArrayList<MedalBean> getMedals() {
		return medals;
	}

	public Neighbor getNeighbor() {
		return neighbor;
	}

	public ShequFeatures getShequFeatures() {
		return shequFeatures;
	}

	public int getTime() {
		return time;
	}

	public String getType() {
		return type;
	}

	public XiaoquFeatures getXiaoquFeatures() {
		return xiaoquFeatures;
	}

	public boolean isTj() {
		return isTj;
	}

	public Flows parseJson(JSONObject json) throws JSONException {
		// 解析出数据

		this.time = json.optInt("time");
		this.link = json.optString("link");
		this.secondLink =json.optString("link2");
		this.type = json.optString("type");
		this.isTj = json.optBoolean("istj");
		// From here on, json points at the nested "data" object, so the medal lookup and the
		// payload parse read from it, not from the top level.
		json = json.optJSONObject("data");
		// A missing "data" becomes an empty object, so the lookups below still get a non-null
		// object and find nothing.
		if (json == null) {
			json = new JSONObject();
		}
		JSONArray mArray = json.optJSONArray("medal");
		ArrayList<MedalBean> mBeans = new ArrayList<>();
		if (mArray != null) {
			for (int i = 0; i < mArray.length(); i++) {
				MedalBean medalBean = new MedalBean();
				// A medal that fails to parse is logged and left out: with three entries where the
				// second fails, the list holds two.
				try {
					medalBean.parseEntity(mArray.optJSONObject(i));
					mBeans.add(medalBean);
				} catch (NetRequestException e) {
					e.printStackTrace();
				}
			}
		}
		// Set to a new list on every parse, and empty when "medal" is absent, so medals is
		// non-null after parseJson.
		setMedals(mBeans);
		// The checks run in order and stop at the first hit, so a type found in two lists sets
		// only the earlier field. A type found in no list, including "" when "type" is missing,
		// sets no payload field.
		if (XiaoQuHomeBean.neighborMenus.contains(type)) {
			neighbor = Neighbor.fromJson(json);
		} else if (XiaoQuHomeBean.shopMenus.contains(type)) {
			lifeFeatures = LifeFeatures.fromJson(json);
		} else if (XiaoQuHomeBean.discoverMenus.contains(type)) {
			shequFeatures = ShequFeatures.fromJson(json);
		} else if (XiaoQuHomeBean.tweetMenus.contains(type)) {
			xiaoquFeatures = XiaoquFeatures.fromJson(json);
		} else if (XiaoQuHomeBean.productMenus.contains(type)) {
			freshFeatures = FreshFeatures.fromJson(json);
		} else if (XiaoQuHomeBean.fuwuMenus.contains(type)) {
			lifeShopFeatures = LifeShopFeatures.fromJson(json);
		}
		return this;
	}

	public void setFreshFeatures(FreshFeatures freshFeatures) {
		this.freshFeatures = freshFeatures;
	}

	public void setLifeFeatures(LifeFeatures lifeFeatures) {
		this.lifeFeatures = lifeFeatures;
	}

	public void setLifeShopFeatures(LifeShopFeatures lifeShopFeatures) {
		this.lifeShopFeatures = lifeShopFeatures;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public void setSecondLink(String secondLink) {
		this.secondLink = secondLink;
	}

	public void setMedals(ArrayList<MedalBean> medals) {
		this.medals = medals;
	}

	public void setNeighbor(Neighbor neighbor) {
		this.neighbor = neighbor;
	}

	public void setShequFeatures(ShequFeatures shequFeatures) {
		this.shequFeatures = shequFeatures;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public void setType(String type) {
		this.type = type;
	}


}
