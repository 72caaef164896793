/*
 * Holds the full detail of one product together with its comments, picture list, distribution list
 * and promotions. fromJson first lets JsonToEntity.populate fill the annotated fields, then uses
 * the populated is_third_party flag to decide whether to read the third_party object, and then
 * builds the four lists by hand from their JSON arrays. comments and pics are required arrays,
 * while distribution and promotion may be missing. The nested Promotion class describes one
 * promotion entry and is filled through setDataFromJson.
 */
package cn.dordator.shequ.bean.fresh;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.JsonToEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Unlike Product, most annotations here leave needOpt unset; only is_new, product_type and label
 * set it. thirdParty and the four lists carry no annotation and are filled only in fromJson.
 */
public class ProductDetail extends Entity {
	@EntityDescribe(name = "share_type")
	public int shareType;
	@EntityDescribe(name = "share_link")
	public String shareLink;
	@EntityDescribe(name = "cata1")
	public int category;
	@EntityDescribe(name = "cataline")
	public String categoryLine;
	@EntityDescribe(name = "is_presell")
	public boolean presell;
	@EntityDescribe(name = "is_third_party")
	public boolean isThirdParty;
	// new
	@EntityDescribe(name = "is_new", needOpt = true)
	public boolean isNew;
	// thirdParty
	public ThirdParty thirdParty;
	@EntityDescribe(name = "pic_share")
	public String picShare;
	@EntityDescribe(name = "pic")
	public String pic;
	@EntityDescribe(name = "product_type", needOpt = true)
	public String productType;
	@EntityDescribe(name = "title")
	public String title;
	@EntityDescribe(name = "sold_outs")
	public int soldOuts;
	@EntityDescribe(name = "yunfei")
	public String yunfei;
	@EntityDescribe(name = "price1")
	public double price1;
	@EntityDescribe(name = "price2")
	public double price2;
	@EntityDescribe(name = "price3")
	public double price3;
	@EntityDescribe(name = "sell_in_all")
	public boolean sellInAll;
	@EntityDescribe(name = "sell_in_shequs")
	public List<Integer> sellInShequs;
	@EntityDescribe(name = "sell_in_xiaoqus")
	public List<Integer> sellInXiaoqus;
	@EntityDescribe(name = "start_time")
	public long startTime;
	@EntityDescribe(name = "end_time")
	public long endTime;
	@EntityDescribe(name = "amount")
	public int amount;
	@EntityDescribe(name = "delivery_date")
	public String deliveryDate;
	@EntityDescribe(name = "comments_amount")
	public int commentsAmount;
	@EntityDescribe(name = "label", needOpt = true)
	public String label;
	@EntityDescribe(name = "limit_msg")
	public String limitMsg;
	/**
	 * Comment objects built by fromJson. commentsAmount comes separately from the comments_amount
	 * key, so it need not equal this list's size.
	 */
	public List<ProductComment> comments;
	public ArrayList<String> pics;
	public ArrayList<String> distribution;
	/**
	 * Created empty at construction because fromJson appends to it through getPromotions instead
	 * of replacing it; it stays empty when the promotion key is absent.
	 */
	public ArrayList<Promotion> promotions = new ArrayList<Promotion>();

	public static ProductDetail fromJson(JSONObject json) throws JSONException {
		// The flag checked next comes from this populate call, so populate must run before the
		// third-party step.
		ProductDetail pd = JsonToEntity.populate(new ProductDetail(), json);
		// third_party is read only when is_third_party is true, and getJSONObject then throws if
		// that object is missing. When the flag is false, thirdParty stays null even if the key
		// exists.
		if (pd.isThirdParty()) {
			pd.setThirdParty(ThirdParty.fromJson(json
					.getJSONObject("third_party")));
		}
		// getJSONArray makes comments mandatory, and each element needs its own id because
		// ProductComment.fromJson reads it with getInt. An empty array gives an empty list.
		JSONArray jsonComments = json.getJSONArray("comments");
		List<ProductComment> comments = new ArrayList<ProductComment>();
		for (int i = 0; i < jsonComments.length(); i++) {
			comments.add(ProductComment.fromJson(jsonComments.getJSONObject(i)));
		}
		pd.setComments(comments);
		// pics is mandatory as well, and each element is read with getString.
		JSONArray jsonPics = json.getJSONArray("pics");
		ArrayList<String> pics = new ArrayList<String>();
		for (int i = 0; i < jsonPics.length(); i++) {
			pics.add(jsonPics.getString(i));
		}
		pd.setPics(pics);
		// distribution is optional: when it is absent or not an array, an empty list is stored
		// rather than null, so getDistribution returns non-null after fromJson.
		JSONArray jsonDistribution = json.optJSONArray("distribution");
		ArrayList<String> distribution = new ArrayList<String>();
		if (jsonDistribution != null) {
			for (int i = 0; i < jsonDistribution.length(); i++) {
				distribution.add(jsonDistribution.getString(i));
			}
		}
		pd.setDistribution(distribution);
		// The key is promotion, singular, while the field is promotions. Each element becomes a
		// new Promotion filled by setDataFromJson and appended to the list created by the field
		// initializer.
		JSONArray json_promotion = json.optJSONArray("promotion");
		if (json_promotion != null) {
			for (int i = 0; i < json_promotion.length(); i++) {
				Promotion p = new Promotion();
				p.setDataFromJson(json_promotion.getJSONObject(i));
				pd.getPromotions().add(p);
			}
		}
		return pd;
	}

	public long getStartTime() {
		return startTime;
	}

	public ThirdParty getThirdParty() {
		return thirdParty;
	}

	public String getYunfei() {
		return yunfei;
	}

	public boolean isNew() {
		return isNew;
	}

	public boolean isPresell() {
		return presell;
	}

	public boolean isSellInAll() {
		return sellInAll;
	}

	public boolean isThirdParty() {
		return isThirdParty;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public void setCategoryLine(String categoryLine) {
		this.categoryLine = categoryLine;
	}

	public void setComments(List<ProductComment> comments) {
		this.comments = comments;
	}

	public void setCommentsAmount(int commentsAmount) {
		this.commentsAmount = commentsAmount;
	}

	public void setDeliveryDate(String deliveryDate) {
		this.deliveryDate = deliveryDate;
	}

	public void setDistribution(ArrayList<String> distribution) {
		this.distribution = distribution;
	}

	/**
	 * Takes an int that is widened into the long endTime field; setStartTime has the same shape.
	 */
	public void setEndTime(int endTime) {
		this.endTime = endTime;
	}

	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}

	public void setPresell(boolean presell) {
		this.presell = presell;
	}

	public void setIsThirdParty(boolean isThirdParty) {
		this.isThirdParty = isThirdParty;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public int getAmount() {
		return amount;
	}

	public void setLimitMsg(String limitMsg) {
		this.limitMsg = limitMsg;
	}

	public int getCategory() {
		return category;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public void setPicShare(String picShare) {
		this.picShare = picShare;
	}

	public String getCategoryLine() {
		return categoryLine;
	}

	public void setPics(ArrayList<String> pics) {
		this.pics = pics;
	}

	public List<ProductComment> getComments() {
		return comments;
	}

	public void setPrice1(double price1) {
		this.price1 = price1;
	}

	public void setPrice2(double price2) {
		this.price2 = price2;
	}

	public int getCommentsAmount() {
		return commentsAmount;
	}

	public void setPrice3(double price3) {
		this.price3 = price3;
	}

	public String getDeliveryDate() {
		return deliveryDate;
	}

	public void setProductType(String productType) {
		this.productType = productType;
	}

	public ArrayList<String> getDistribution() {
		return distribution;
	}

	public long getEndTime() {
		return endTime;
	}

	/**
	 * Replaces the list outright; fromJson does not call this and appends to the existing list
	 * instead.
	 */
	public void setPromotions(ArrayList<Promotion> promotion) {
		this.promotions = promotion;
	}

	public String getLabel() {
		return label;
	}

	public void setSellInAll(boolean sellInAll) {
		this.sellInAll = sellInAll;
	}

	public String getLimitMsg() {
		return limitMsg;
	}

	public String getPic() {
		return pic;
	}

	public void setSellInShequs(List<Integer> sellInShequs) {
		this.sellInShequs = sellInShequs;
	}

	public String getPicShare() {
		return picShare;
	}

	public ArrayList<String> getPics() {
		return pics;
	}

	public double getPrice1() {
		return price1;
	}

	public void setSellInXiaoqus(List<Integer> sellInXiaoqus) {
		this.sellInXiaoqus = sellInXiaoqus;
	}

	public double getPrice2() {
		return price2;
	}

	public double getPrice3() {
		return price3;
	}

	public void setShareLink(String shareLink) {
		this.shareLink = shareLink;
	}

	public String getProductType() {
		return productType;
	}

	public void setShareType(int shareType) {
		this.shareType = shareType;
	}

	public ArrayList<Promotion> getPromotions() {
		return promotions;
	}

	public void setSoldOuts(int soldOuts) {
		this.soldOuts = soldOuts;
	}

	public List<Integer> getSellInShequs() {
		return sellInShequs;
	}

	public void setStartTime(int startTime) {
		this.startTime = startTime;
	}

	public List<Integer> getSellInXiaoqus() {
		return sellInXiaoqus;
	}

	public void setThirdParty(ThirdParty thirdParty) {
		this.thirdParty = thirdParty;
	}

	public String getShareLink() {
		return shareLink;
	}

	public void setYunfei(String yunfei) {
		this.yunfei = yunfei;
	}

	public int getShareType() {
		return shareType;
	}

	public int getSoldOuts() {
		return soldOuts;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * One promotion entry: name, time_range, type and an integer end, each bound through its
	 * annotation.
	 */
	public static class Promotion extends Entity {
		@EntityDescribe(name = "name")
		public String name;
		@EntityDescribe(name = "time_range")
		public String timeRange;
		@EntityDescribe(name = "type")
		public String type;
		@EntityDescribe(name = "end")
		public int end;

		public int getEnd() {
			return end;
		}

		public String getTimeRange() {
			return timeRange;
		}

		public String getType() {
			return type;
		}

		/**
		 * The only setter for end; its name carries a 2 while the getter is getEnd.
		 */
		public void setEnd2(int end) {
			this.end = end;
		}

		public String getName() {
			return name;
		}

		public void setTimeRange(String timeRange) {
			this.timeRange = timeRange;
		}

		public void setType(String type) {
			this.type = type;
		}

		public void setName(String name) {
			this.name = name;
		}
	}
}
