package cn.dordator.shequ.bean.lifeservice;

import cn.dordator.shequ.bean.BaseBean;
import cn.dordator.shequ.bean.error.NetRequestException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 店铺实体
 * 
 */
public class Shop extends BaseBean<Shop> {

    public String name; // 店铺名称
    public String picture; // 店铺图片
    public int level; // 店铺星级
    public boolean youhui; // 是否有优惠
    public boolean open24h; // 是否24小时营业 
    public String category; // 店铺类别
    public String latlng; // 店铺经纬度

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    public String getCategory() {
        return category;
    }

    /**
     * @return the latlng
     */
    public String getLatlng() {
        return latlng;
    }
    
    /**
	 * @return the level
	 */
	public int getLevel() {
		return level;
	}

    /**
     * @return the picture
     */
    public String getPicture() {
        return picture;
    }

    public boolean isOpen24h() {
        return open24h;
    }

    public boolean isYouhui() {
        return youhui;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * cn.dordator.shequ.bean.BaseBean#parseEntity(org.json.JSONObject)
     */
    @Override
    public Shop parseEntity(JSONObject object) throws NetRequestException,
            JSONException {
        // Fields are read from the argument itself, without extractData. Each get* call throws
        // JSONException if its key is missing, and fields assigned before the failure keep their
        // new values. id is inherited from BaseBean.
        id = object.getInt("id");
        name = object.getString("name");
        picture = object.getString("pic");
        level = object.getInt("level");
        // Read from "is_youhui" and "is_24h". Renaming the fields does not change these keys.
        youhui = object.getBoolean("is_youhui");
        open24h = object.getBoolean("is_24h");
        // The category comes from the key "catline".
        category = object.getString("catline");
        // latlng is kept as the string the server sent and is not split into numbers here.
        latlng = object.getString("latlng");
        return this;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setOpen24h(boolean open24h) {
        this.open24h = open24h;
    }

    public void setYouhui(boolean youhui) {
        this.youhui = youhui;
    }

    /**
     * @param latlng
     *            the latlng to set
     */
    public void setLatlng(String latlng) {
        this.latlng = latlng;
    }

    /**
	 * @param level the level to set
	 */
	public void setLevel(int level) {
		this.level = level;
	}
	
    /**
     * @param name
     *            the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @param picture
     *            the pic to set
     */
    public void setPicture(String picture) {
        this.picture = picture;
    }

    /*
     * (non-Javadoc)
     * 
     * @see cn.dordator.shequ.bean.BaseBean#toJson()
     */
    @Override
    public JSONObject toJson() {
        return null;
    }

}
