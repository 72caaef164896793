package cn.dordator.shequ.bean.lifeservice;

import cn.dordator.shequ.bean.BaseBean;
import cn.dordator.shequ.bean.error.NetRequestException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 生活服务 商家活动
 */
public class LifeGift extends BaseBean<LifeGift> {

    public String name; // 名称
    public int price; // 价格
    public int amount; // 库存
    public String contentLink; // 内容链接
    public String[] images; // 图片


    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @return the price
     */
    public int getPrice() {
        return price;
    }

    /**
     * @return the amount
     */
    public int getAmount() {
        return amount;
    }

    /**
     * @return the images
     */
    public String[] getImages() {
        return images;
    }

    /**
     * @return the content_link
     */
    public String getContentLink() {
        return contentLink;
    }

    /**
     * @param amount the amount to set
     */
    public void setAmount(int amount) {
        this.amount = amount;
    }

    /**
     * @param images the images to set
     */
    public void setImages(String[] images) {
        this.images = images;
    }

    /**
     * @param contentLink the content_link to set
     */
    public void setContentLink(String contentLink) {
        this.contentLink = contentLink;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @param price the price to set
     */
    public void setPrice(int price) {
        this.price = price;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * cn.dordator.shequ.bean.BaseBean#parseEntity(org.json.JSONObject)
     */
    @Override
    public LifeGift parseEntity(JSONObject object)
            throws NetRequestException, JSONException {
        // Fields are read from the object extractData returns, not from the argument itself.
        JSONObject data = extractData(object);
        // optString and optInt give "" and 0 for a missing key, so a partial response still
        // parses. A price or amount of 0 can mean the value was absent.
        name = data.optString("name");
        price = data.optInt("price");
        amount = data.optInt("amount");
        contentLink = data.optString("content_link");
        // images is replaced only when "images" is an array. Otherwise the previous value is kept,
        // which is null on a new instance.
        JSONArray images_json = data.optJSONArray("images");
        if (images_json != null) {
            // The array is sized from the JSON length, so an empty JSON array gives an empty
            // array, not null.
            images = new String[images_json.length()];
            for(int i = 0; i < images.length; i++){
                images[i] = images_json.optString(i);
            }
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

}
