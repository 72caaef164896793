/*
 * Turns the home-page JSON into typed lists and loosely typed maps. parseEntity unwraps the
 * argument with extractData, then reads the "slider", "icon", "compose" and "flows" arrays in that
 * order. Each list field is replaced with a new list before it is filled. A missing array or a
 * missing required key throws and stops the parse, so fields built earlier keep their new values
 * and later ones keep their old values. parseEntity never assigns coupons, subjects or haodian, so
 * they stay null unless a setter or direct assignment fills them.
 */
package cn.dordator.shequ.bean.lifeservice;

import cn.dordator.shequ.bean.BaseBean;
import cn.dordator.shequ.bean.error.NetRequestException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 生活服务首页信息实体
 * 
 */
public class LifeServiceHome extends BaseBean<LifeServiceHome>{
	
    /**
     * Rebuilt from the "slider" array on every parseEntity call; each element goes through its own
     * TopPhoto.
     */
    public ArrayList<TopPhoto> topPhotos; // 轮播 
    public ArrayList<Coupons> coupons; // 优惠券
    public ArrayList<Coupons> flowCoupons; // 流量券
    public ArrayList<Subject> subjects; // 专题
    public ArrayList<Haodian> haodian; // 好店
    /**
     * Each map holds String "pic", "title" and "url", plus a Boolean "isopen" that is always
     * present after parsing.
     */
    public List<Map<String, Object>> icons; // Icon
    /**
     * Each map holds an Integer "id", a String "type" and a "data" list of item maps with "img",
     * "link", "title" and a Boolean "islogin".
     */
    public List<Map<String, Object>> composeBlocks;// 活动

    /**
	 * @return the coupons
	 */
	public ArrayList<Coupons> getCoupons() {
		return coupons;
	}
	
	/**
	 * @return the haodian
	 */
	public ArrayList<Haodian> getHaodian() {
		return haodian;
	}
	
	/**
	 * @return the composeBlocks
	 */
	public List<Map<String, Object>> getComposeBlocks() {
		return composeBlocks;
	}

	/**
	 * @return the icons
	 */
	public List<Map<String, Object>> getIcons() {
		return icons;
	}
	
	/**
	 * @return the flowCoupons
	 */
	public ArrayList<Coupons> getFlowCoupons() {
		return flowCoupons;
	}

   
    /**
     * @return the topPhotos
     */
    public ArrayList<TopPhoto> getTopPhotos() {
		return topPhotos;
	}

	/**
	 * @return the subjects
	 */
	public ArrayList<Subject> getSubjects() {
		return subjects;
	}
	
	/* (non-Javadoc)
	 * @see cn.dordator.shequ.bean.BaseBean#parseEntity(org.json.JSONObject)
	 */
	@Override
	public LifeServiceHome parseEntity(JSONObject object)
			throws NetRequestException, JSONException {
		// Every read below goes against this extracted object, not the raw argument.
		JSONObject data = extractData(object);
        // Home轮播图
        JSONArray topPhoto_json = data.getJSONArray("slider");
        topPhotos = new ArrayList<TopPhoto>();
        // Each slide gets a fresh TopPhoto, and the value its parseEntity returns is what goes
        // into the list.
        for (int i = 0; topPhoto_json != null && i < topPhoto_json.length(); i++) {
            TopPhoto topPhoto = new TopPhoto();
            JSONObject slide = topPhoto_json.getJSONObject(i);
            topPhotos.add(topPhoto.parseEntity(slide));
        }
		
		// icons
		icons = new ArrayList<Map<String,Object>>();
		// getJSONArray throws JSONException when "icon" is absent, and by then topPhotos has
		// already been replaced.
		JSONArray jsonArray = data.getJSONArray("icon");
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject iconJson = jsonArray.getJSONObject(i);
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("pic", iconJson.getString("pic"));
			map.put("title", iconJson.getString("title"));
			map.put("url", iconJson.getString("url"));
			// When "isopen" is absent it is stored as false; for example,
			// {"pic":"a","title":"b","url":"c"} becomes a map with isopen=false.
			if (iconJson.has("isopen")) {
				map.put("isopen", iconJson.getBoolean("isopen"));
			}else {
				map.put("isopen", false);
			}
			icons.add(map);
		}
		
		// compose blocks
		composeBlocks = new ArrayList<Map<String, Object>>();
		jsonArray = data.getJSONArray("compose");
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject blockJson = jsonArray.getJSONObject(i);
			Map<String, Object> map = new HashMap<String, Object>();
			// id and type are read with getInt and getString, so one block without them aborts the
			// whole parse.
			map.put("id", blockJson.getInt("id"));
			map.put("type", blockJson.getString("type"));
			
			List<Map<String, Object>> list = new ArrayList<Map<String,Object>>();
			JSONArray jsonArray2 = blockJson.getJSONArray("data");
			for (int j = 0; j < jsonArray2.length(); j++) {
				JSONObject itemJson = jsonArray2.getJSONObject(j);
				Map<String, Object> itemMap = new HashMap<String, Object>();
				itemMap.put("img", itemJson.getString("img"));
				itemMap.put("link", itemJson.getString("link"));
				itemMap.put("title", itemJson.getString("title"));
				// When "islogin" is absent the default is true, the opposite of the "isopen"
				// default for icons.
				if (itemJson.has("islogin")) {
					itemMap.put("islogin", itemJson.getBoolean("islogin"));
				}else {
					itemMap.put("islogin", true);
				}
				list.add(itemMap);
			}
			// The nested item list is attached only after every item in the block has parsed.
			map.put("data", list);
			composeBlocks.add(map);
		}
		
		this.flowCoupons = new ArrayList<Coupons>();
		JSONArray couponsJsonArray = data.getJSONArray("flows");
		for (int i = 0; i < couponsJsonArray.length(); i++) {
			// The cast means an element that is not a JSON object raises ClassCastException rather
			// than JSONException.
			JSONObject couponJson = (JSONObject) couponsJsonArray.get(i);
			Coupons coupon = new Coupons();
			// The return value is discarded, and the same coupon instance is added to flowCoupons.
			coupon.parseEntity(couponJson);
			flowCoupons.add(coupon);
		}
		return this;
	}
	
	/* (non-Javadoc)
	 * @see cn.dordator.shequ.bean.BaseBean#toJson()
	 */
	@Override
	public JSONObject toJson() {
		return null;
	}
	
	/**
	 * @param coupons the coupons to set
	 */
	public void setCoupons(ArrayList<Coupons> coupons) {
		this.coupons = coupons;
	}
	
	/**
	 * @param haodian the haodian to set
	 */
	public void setHaodian(ArrayList<Haodian> haodian) {
		this.haodian = haodian;
	}
	
	/**
	 * @param composeBlocks the composeBlocks to set
	 */
	public void setComposeBlocks(List<Map<String, Object>> composeBlocks) {
		this.composeBlocks = composeBlocks;
	}
	
	/**
	 * @param icons the icons to set
	 */
	public void setIcons(List<Map<String, Object>> icons) {
		this.icons = icons;
	}
	
	/**
	 * @param coupons the flowCoupons to set
	 */
	public void setFlowCoupons(ArrayList<Coupons> coupons) {
		this.flowCoupons = coupons;
	}
	
	/**
	 * @param subjects the subjects to set
	 */
	public void setSubjects(ArrayList<Subject> subjects) {
		this.subjects = subjects;
	}
	
	/**
	 * @param topPhotos the topPhotos to set
	 */
	public void setTopPhotos(ArrayList<TopPhoto> topPhotos) {
		this.topPhotos = topPhotos;
	}
	
	
}
