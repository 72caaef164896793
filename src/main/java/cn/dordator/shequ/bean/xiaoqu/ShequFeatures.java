/*
 * Models a community-discovery post. fromJson first lets JsonToEntity.populate fill the annotated
 * fields, then copies the "pics" array into a list by hand, because pics carries no
 * EntityDescribe. Flows.parseJson calls it for types in XiaoQuHomeBean.discoverMenus.
 */
package cn.dordator.shequ.bean.xiaoqu;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.JsonToEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 社区发现 MODEL
 * 
 */
public class ShequFeatures extends Entity {

	@EntityDescribe(name = "pic", needOpt = true)
	public String pic;
	/**
	 * title is the only field in this class declared without needOpt = true.
	 */
	@EntityDescribe(name = "title")
	public String title; // 标题
	@EntityDescribe(name = "username", needOpt = true)
	public String username; 
   /**
    * Stays null when "pics" is absent, and becomes an empty list when "pics" is an empty array, so
    * callers need to handle both cases.
    */
   public ArrayList<String> pics ; 
	@EntityDescribe(name = "summary", needOpt = true)
	public String summary;
	@EntityDescribe(name = "text", needOpt = true)
	public String text;


	public static ShequFeatures fromJson(JSONObject json) throws JSONException {
        // Populate runs before pics is read, and its returned instance is the one that receives
        // the list.
        ShequFeatures features = JsonToEntity.populate(new ShequFeatures(), json);
        JSONArray pars = json.optJSONArray("pics");
	    if (pars !=null) {
	    	ArrayList<String> imgs = new ArrayList<>();
			for (int i = 0; i < pars.length(); i++) {
				// Elements are read by index, so the list keeps the array's order: ["x","y"] gives
				// a two-item list with x first.
				imgs.add(pars.getString(i));
			}
		features.setPics(imgs);
	    }
		return features;
	}

	public String getPic() {
		return pic;
	}

	public ArrayList<String> getPics() {
		return pics;
	}

	public String getSummary() {
		return summary;
	}

	public String getText() {
		return text;
	}

	public String getTitle() {
		return title;
	}

	public String getUsername() {
		return username;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public void setPics(ArrayList<String> pics) {
		this.pics = pics;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setTitle(String title) {
		this.title = title;
	}


}
