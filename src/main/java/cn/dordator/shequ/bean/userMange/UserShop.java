/*
 * Holds one shop entry with name, picture, level, offer text (key "youhui") and news text (key
 * "dongtai"), each tagged with its @EntityDescribe key and exposed through plain getters and
 * setters.
 */
package cn.dordator.shequ.bean.userMange;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;

import java.io.Serializable;

/**
 * 具体商家实体类
 */

public class UserShop extends Entity implements Serializable {
	private static final long serialVersionUID = 1L;
	@EntityDescribe(name = "name")
	private String name;
	@EntityDescribe(name = "pic")
	private String pic;
	@EntityDescribe(name = "level")
	private int level;
	/**
	 * The Java name offer maps to the key "youhui".
	 */
	@EntityDescribe(name = "youhui")
	private String offer;
	/**
	 * The Java name news maps to the key "dongtai".
	 */
	@EntityDescribe(name = "dongtai")
	private String news;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getOffer() {
		return offer;
	}

	public void setOffer(String offer) {
		this.offer = offer;
	}

	public String getNews() {
		return news;
	}

	public void setNews(String news) {
		this.news = news;
	}

}
