/*
 * Holds one product entry from a product listing response, built by fromJson. fromJson reads the
 * required id, builds the nested ThirdParty object by hand when a third_party object is present,
 * and then hands the product to JsonToEntity.populate; the object populate returns becomes the
 * result. The plain getters and setters only read and write the public fields, which other code
 * can also reach directly. ProductList.fromJson and fromJsonPaged call fromJson once per element
 * of their data array.
 */
package cn.dordator.shequ.bean.fresh;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.JsonToEntity;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Product extends Entity {
	// thirdParty
	public ThirdParty thirdParty;
	// category
	@EntityDescribe(name = "cata1", needOpt = true)
	public int category;
	// categoryLine
	@EntityDescribe(name = "cataline", needOpt = true)
	public String categoryLine;
	// presell
	@EntityDescribe(name = "is_presell", needOpt = true)
	public boolean presell;
	// isThirdParty
	@EntityDescribe(name = "is_third_party", needOpt = true)
	public boolean isThirdParty;
	// new
	@EntityDescribe(name = "is_new", needOpt = true)
	public boolean isNew;
	// pic
	@EntityDescribe(name = "pic")
	public String pic;
	// title
	@EntityDescribe(name = "title")
	public String title;
	// tag
	@EntityDescribe(name = "tag")
	public String tag3;
	// sold_outs
	@EntityDescribe(name = "sold_outs", needOpt = true)
	public int soldOuts;
	@EntityDescribe(name = "ms_type")
	public String msType;
	// price1
	@EntityDescribe(name = "price1")
	public double price1;
	// price2
	@EntityDescribe(name = "price2")
	public double price2;
	// price3
	@EntityDescribe(name = "price3")
	public double price3;
	// sell_in_all
	@EntityDescribe(name = "sell_in_all", needOpt = true)
	public boolean sellInAll;
	// sell_in_shequs
	@EntityDescribe(name = "sell_in_shequs", needOpt = true)
	public List<Integer> sellInShequs;
	// sell_in_xiaoqus
	@EntityDescribe(name = "sell_in_xiaoqus", needOpt = true)
	public List<Integer> sellInXiaoqus;
	// start_time
	@EntityDescribe(name = "start_time", needOpt = true)
	public long startTime;
	// end_time
	@EntityDescribe(name = "end_time", needOpt = true)
	public long endTime;
	// amount
	@EntityDescribe(name = "amount", needOpt = true)
	public int amount;
	@EntityDescribe(name = "time", needOpt = true)
	public int time;
	@EntityDescribe(name = "total_amount", needOpt = true)
	public int totalAmount;
	@EntityDescribe(name = "type", needOpt = true)
	public String type;

	/**
	 * Reports only the is_third_party flag. It is independent of whether thirdParty was filled,
	 * because fromJson sets that object from the presence of a third_party key, not from this
	 * flag.
	 */
	public boolean isThirdParty() {
		return isThirdParty;
	}

	public boolean isSellInAll() {
		return sellInAll;
	}

	@EntityDescribe(name = "link", needOpt = true)
	public String link;
	@EntityDescribe(name = "start", needOpt = true)
	public String start;
	@EntityDescribe(name = "free_yunfei", needOpt = true)
	public boolean freeYunfei;

	public int getAmount() {
		return amount;
	}

	public int getCategory() {
		return category;
	}

	public String getCategoryLine() {
		return categoryLine;
	}

	public long getEndTime() {
		return endTime;
	}

	public String getLink() {
		return link;
	}

	public String getMsType() {
		return msType;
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

	public double getPrice3() {
		return price3;
	}

	public List<Integer> getSellInShequs() {
		return sellInShequs;
	}

	public List<Integer> getSellInXiaoqus() {
		return sellInXiaoqus;
	}

	public int getSoldOuts() {
		return soldOuts;
	}

	public long getStartTime() {
		return startTime;
	}

	public String getStart() {
		return start;
	}

	public String getTitle() {
		return title;
	}

	public ThirdParty getThirdParty() {
		return thirdParty;
	}

	public int getTime() {
		return time;
	}

	/**
	 * Returns tag3, the field bound to the tag key, so searches for a field named tag will not
	 * find it.
	 */
	public String getTag() {
		return tag3;
	}

	/**
	 * True only when tag3 is non-null and has at least one character, so a missing tag and an
	 * empty string both count as no tag.
	 */
	public boolean hasTag() {
		return tag3 != null && tag3.length() > 0;
	}

	@EntityDescribe(name = "label", needOpt = true)
	public String label;

	public String getLabel() {
		return label;
	}

	public int getTotalAmount() {
		return totalAmount;
	}

	public String getType() {
		return type;
	}

	public boolean isFreeYunfei() {
		return freeYunfei;
	}

	public boolean isNew() {
		return isNew;
	}

	public boolean isPresell() {
		return presell;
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

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public void setFreeYunfei(boolean freeYunfei) {
		this.freeYunfei = freeYunfei;
	}

	/**
	 * Writes isNew; this setter drops the is prefix while setIsThirdParty keeps it.
	 */
	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}

	public void setPresell(boolean presell) {
		this.presell = presell;
	}

	public void setIsThirdParty(boolean isThirdParty) {
		this.isThirdParty = isThirdParty;
	}

	public void setTag(String tag3) {
		this.tag3 = tag3;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public void setMsType(String msType) {
		this.msType = msType;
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

	public void setPrice3(double price3) {
		this.price3 = price3;
	}

	public void setSellInAll(boolean sellInAll) {
		this.sellInAll = sellInAll;
	}

	public void setSellInShequs(List<Integer> sellInShequs) {
		this.sellInShequs = sellInShequs;
	}

	public void setSellInXiaoqus(List<Integer> sellInXiaoqus) {
		this.sellInXiaoqus = sellInXiaoqus;
	}

	public void setSoldOuts(int soldOuts) {
		this.soldOuts = soldOuts;
	}

	public void setStart(String start) {
		this.start = start;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void setThirdParty(ThirdParty thirdParty) {
		this.thirdParty = thirdParty;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTotalAmount(int totalAmount) {
		this.totalAmount = totalAmount;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * getInt makes id mandatory: a missing or non-numeric id throws JSONException before anything
	 * else is read. optJSONObject yields null when third_party is absent or not an object, and
	 * thirdParty then stays null.
	 */
	public static Product fromJson(JSONObject json) throws JSONException {
		Product product = new Product();
		product.setId(json.getInt("id"));
		JSONObject objThird = json.optJSONObject("third_party");
		if (objThird != null) {
			product.setThirdParty(ThirdParty.fromJson(objThird));
		}
		// The returned reference replaces product, so callers get whatever object populate hands
		// back; dropping the assignment would rely on populate filling this instance in place.
		product = JsonToEntity.populate(product, json);
		return product;
	}
}
