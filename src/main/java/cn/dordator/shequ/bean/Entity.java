/*
 * Base for JSON-backed models. setDataFromJson reads id, type, link and t from fixed keys, then
 * JsonToEntity.populate fills the subclass's own EntityDescribe fields by reflection. Subclasses
 * that override setDataFromJson call super first and then parse what annotations cannot express.
 * equals compares ids only.
 */
package cn.dordator.shequ.bean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Entity：大多数android实体类的基类，实现自动json数据填充功能
 * <p/>
 * 使用反射及注解方式自动填充实体，子类需使用注解{@link EntityDescribe}。
 */
public abstract class Entity extends Base {
	/**
	 * Set only through setCacheKey. setDataFromJson never fills it.
	 */
	public String cacheKey;
	public int id;
	public String t;

	public String linkUrl;
	public String linkType;

	/**
	 * Not read from JSON, so it stays false until setEnd is called.
	 */
	public boolean isEnd;

	@Override
	public boolean equals(Object obj) {
		// Only the id is compared, so a Discuss and a Coupon that both have id 5 are equal. Two
		// entities whose id was never set both hold 0 and also match.
		if (!(obj instanceof Entity)) {
			return false;
		}
		return this.id == ((Entity) obj).getId();
	}

	/**
	 * 获取缓存实体的键值
	 *
	 * @return
	 */
	public String getCacheKey() {
		return cacheKey;
	}

	/**
	 * 设置缓存实体的键值
	 * 
	 * @param key
	 */
	public void setCacheKey(String key) {
		this.cacheKey = key;
	}

	public int getId() {
		return id;
	}

	public String getLinkType() {
		return linkType;
	}

	public String getLinkUrl() {
		return linkUrl;
	}
	public boolean isEnd() {
		return isEnd;
	}


	/**
	 * 从json中设置属性
	 *
	 * @param jsonObject
	 * @throws JSONException
	 */
	public void setDataFromJson(JSONObject jsonObject) throws JSONException {
		// optInt gives 0 for a missing or non-numeric "id" instead of throwing. These fixed keys
		// are read before populate runs, so annotated subclass fields are written after them.
		this.id = jsonObject.optInt("id");
		this.linkType = jsonObject.optString("type");
		this.linkUrl = jsonObject.optString("link");
		this.t = jsonObject.optString("t");

		//设置属性值
		JsonToEntity.populate(this, jsonObject);
	}

	public void setEnd(boolean isEnd) {
		this.isEnd = isEnd;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setLinkType(String linkType) {
		this.linkType = linkType;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public void setDataFromJson(JSONArray jsonArray) throws JSONException {

	}

}
