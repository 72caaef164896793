/*
 * Holds one shop record as public fields, each tagged with an @EntityDescribe key, plus four
 * nested item types for the product lists it carries. Shop and every nested type extend Entity.
 * The key in each annotation, not the Java field name, is what a field is tied to, so lv1 pairs
 * with level and arr_sub_category_name with subCategoryNames. The accessors only read or assign
 * the matching field, with no checks and no copying, and because the fields are public, code can
 * also change them directly. Numeric-looking values such as score, distance, latitude and
 * longitude are kept as strings.
 */
package cn.dordator.shequ.bean.lifeservice.shopinfo;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.common.HighLightBean;

import java.util.List;

public class Shop extends Entity {

	/**
	 * The key is lower case while the field is highLight. The field holds a HighLightBean from the
	 * common bean package, and it is null until set.
	 */
	@EntityDescribe(name = "highlight")
	public HighLightBean highLight;
	@EntityDescribe(name = "style")
	public int style;
	@EntityDescribe(name = "cover_url")
	public String coverUrl;
	@EntityDescribe(name = "name")
	public String name;
	@EntityDescribe(name = "area")
	public String area;
	@EntityDescribe(name = "address")
	public String address;
	/**
	 * distance is kept as text, so any sorting or comparing by distance needs the caller to parse
	 * it first. An unset value is null, not zero.
	 */
	@EntityDescribe(name = "distance")
	public String distance;
	/**
	 * The key is lv1, not level. Renaming the field leaves the key untouched, while editing the
	 * annotation changes which key the field is tied to.
	 */
	@EntityDescribe(name = "lv1")
	public int level;
	@EntityDescribe(name = "logo")
	public String logo;
	@EntityDescribe(name = "trade_area")
	public String tradeArea;
	@EntityDescribe(name = "shop_type")
	public String shopType;
	@EntityDescribe(name = "area_shop_name")
	public String areaShopName;
	@EntityDescribe(name = "company_id")
	public int companyId;
	@EntityDescribe(name = "num_scores")
	public int numScores;
	/**
	 * latitude and longitude are strings rather than doubles. Anything computing positions must
	 * parse both and handle null when either was never set.
	 */
	@EntityDescribe(name = "latitude")
	public String latitude;
	@EntityDescribe(name = "longitude")
	public String longitude;
	@EntityDescribe(name = "total_branch_shop")
	public int totalBranchShop; // 连锁店数量

	/**
	 * isClose is an int, not a boolean. Which values mean closed is left to the code that reads
	 * it.
	 */
	@EntityDescribe(name = "is_close")
	public int isClose;
	/**
	 * score is a string here, while ShopComment keeps its score as a double.
	 */
	@EntityDescribe(name = "score")
	public String score;
	@EntityDescribe(name = "home_decor_case_num")
	public int homeDecorCaseNum;
	@EntityDescribe(name = "home_decor_designer_num")
	public int homeDecorDesignerNum;
	/**
	 * Every List field below starts as null, not as an empty list, so readers must check for null
	 * before iterating.
	 */
	@EntityDescribe(name = "phones")
	public List<String> phones;
	@EntityDescribe(name = "tags")
	public List<String> tags;
	@EntityDescribe(name = "arr_sub_category_name")
	public List<String> subCategoryNames;

	@EntityDescribe(name = "fuwu_shop_news_list")
	public List<FuwuShopNews> fuwuShopNews;
	@EntityDescribe(name = "fuwu_in_shop_gift_list")
	public List<FuwuInShopGiftListBean> fuwuInShopGifts;
	@EntityDescribe(name = "shop_active_label_list")
	public ShopActiveLabel shopActiveLabel;

	/**
	 * Each of the four product lists holds its own nested type, even though three of those types
	 * share the same keys.
	 */
	@EntityDescribe(name = "lottery_product_list")
	public List<ShopItemLotteryProduct> lotteryProducts;
	@EntityDescribe(name = "fuwu_product_list")
	public List<ShopItemProduct> fuwuProducts;
	@EntityDescribe(name = "bargain_product_list")
	public List<ShopItemBargainProduct> bargainProducts;
	@EntityDescribe(name = "fight_group_list")
	public List<ShopItemFightGroup> fightGroups;

	/**
	 * Carries title, sell_price and market_price, the same three keys as ShopItemProduct and
	 * ShopItemFightGroup. All prices are strings with no parsing.
	 */
	public static class ShopItemLotteryProduct extends Entity {
		@EntityDescribe(name = "title")
		public String title;
		@EntityDescribe(name = "sell_price")
		public String sellPrice;
		@EntityDescribe(name = "market_price")
		public String marketPrice;
		public String getMarketPrice() {
			return marketPrice;
		}
		public void setMarketPrice(String marketPrice) {
			this.marketPrice = marketPrice;
		}
		public String getSellPrice() {
			return sellPrice;
		}
		public String getTitle() {
			return title;
		}
		public void setSellPrice(String sellPrice) {
			this.sellPrice = sellPrice;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		
	}

	/**
	 * Has the same layout as ShopItemLotteryProduct, but as a separate type, so the two are not
	 * interchangeable in typed lists.
	 */
	public static class ShopItemProduct extends Entity {
		@EntityDescribe(name = "title")
		public String title;
		@EntityDescribe(name = "sell_price")
		public String sellPrice;
		@EntityDescribe(name = "market_price")
		public String marketPrice;
		public String getMarketPrice() {
			return marketPrice;
		}
		public void setMarketPrice(String marketPrice) {
			this.marketPrice = marketPrice;
		}
		public String getSellPrice() {
			return sellPrice;
		}
		public String getTitle() {
			return title;
		}
		public void setSellPrice(String sellPrice) {
			this.sellPrice = sellPrice;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		
	}

	/**
	 * Uses target_price where the other three item types use sell_price. Code that reads a price
	 * across all four lists has to handle this type separately.
	 */
	public static class ShopItemBargainProduct extends Entity {
		@EntityDescribe(name = "title")
		public String title;
		@EntityDescribe(name = "target_price")
		public String targetPrice;
		@EntityDescribe(name = "market_price")
		public String marketPrice;
		public String getMarketPrice() {
			return marketPrice;
		}
		public String getTargetPrice() {
			return targetPrice;
		}
		public void setMarketPrice(String marketPrice) {
			this.marketPrice = marketPrice;
		}
		public void setTargetPrice(String targetPrice) {
			this.targetPrice = targetPrice;
		}
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		
	}

	/**
	 * Has the same three keys as ShopItemProduct. Only the list it sits in, fightGroups, sets it
	 * apart.
	 */
	public static class ShopItemFightGroup extends Entity {
		@EntityDescribe(name = "title")
		public String title;
		@EntityDescribe(name = "sell_price")
		public String sellPrice;
		@EntityDescribe(name = "market_price")
		public String marketPrice;
		public String getMarketPrice() {
			return marketPrice;
		}
		public void setMarketPrice(String marketPrice) {
			this.marketPrice = marketPrice;
		}
		public String getSellPrice() {
			return sellPrice;
		}
		public String getTitle() {
			return title;
		}
		public void setSellPrice(String sellPrice) {
			this.sellPrice = sellPrice;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		
	}

	/**
	 * The accessors below follow no fixed order. Each one reads or writes only its own field.
	 */
	public int getTotalBranchShop() {
		return totalBranchShop;
	}

	public String getTradeArea() {
		return tradeArea;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public void setAreaShopName(String areaShopName) {
		this.areaShopName = areaShopName;
	}

	/**
	 * Stores the caller's list object itself, so later changes to that list show through this
	 * Shop.
	 */
	public void setSubCategoryNames(List<String> subCategoryNames) {
		this.subCategoryNames = subCategoryNames;
	}

	public void setBargainProducts(List<ShopItemBargainProduct> bargainProducts) {
		this.bargainProducts = bargainProducts;
	}

	public void setCompanyId(int companyId) {
		this.companyId = companyId;
	}

	public void setFightGroups(List<ShopItemFightGroup> fightGroups) {
		this.fightGroups = fightGroups;
	}

	public void setFuwuInShopGifts(
			List<FuwuInShopGiftListBean> fuwuInShopGifts) {
		this.fuwuInShopGifts = fuwuInShopGifts;
	}

	public void setHighLight(HighLightBean highLight) {
		this.highLight = highLight;
	}

	public void setHomeDecorCaseNum(int homeDecorCaseNum) {
		this.homeDecorCaseNum = homeDecorCaseNum;
	}

	public void setHomeDecorDesignerNum(int homeDecorDesignerNum) {
		this.homeDecorDesignerNum = homeDecorDesignerNum;
	}

	public void setIsClose(int isClose) {
		this.isClose = isClose;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public void setLotteryProducts(List<ShopItemLotteryProduct> lotteryProducts) {
		this.lotteryProducts = lotteryProducts;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setFuwuShopNews(List<FuwuShopNews> fuwuShopNews) {
		this.fuwuShopNews = fuwuShopNews;
	}

	public void setNumScores(int numScores) {
		this.numScores = numScores;
	}

	public void setPhones(List<String> phones) {
		this.phones = phones;
	}

	public String getAddress() {
		return address;
	}

	public void setFuwuProducts(List<ShopItemProduct> fuwuProducts) {
		this.fuwuProducts = fuwuProducts;
	}

	public String getArea() {
		return area;
	}

	public void setShopActiveLabel(ShopActiveLabel shopActiveLabel) {
		this.shopActiveLabel = shopActiveLabel;
	}

	public void setShopType(String shopType) {
		this.shopType = shopType;
	}

	public String getAreaShopName() {
		return areaShopName;
	}

	public void setStyle(int style) {
		this.style = style;
	}

	/**
	 * Returns the stored list rather than a copy, so adding or removing entries through it changes
	 * this Shop.
	 */
	public List<String> getSubCategoryNames() {
		return subCategoryNames;
	}

	public void setTags(List<String> tags) {
		this.tags = tags;
	}

	/**
	 * Nothing here keeps this value equal to ShopBranchList.totalBranch or to any list size. The
	 * two are set independently.
	 */
	public void setTotalBranchShop(int totalBranchShop) {
		this.totalBranchShop = totalBranchShop;
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	public String getDistance() {
		return distance;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getName() {
		return name;
	}

	public String getScore() {
		return score;
	}

	public List<ShopItemBargainProduct> getBargainProducts() {
		return bargainProducts;
	}

	public void setTradeArea(String tradeArea) {
		this.tradeArea = tradeArea;
	}

	public int getCompanyId() {
		return companyId;
	}

	public List<ShopItemFightGroup> getFightGroups() {
		return fightGroups;
	}

	public List<FuwuInShopGiftListBean> getFuwuInShopGifts() {
		return fuwuInShopGifts;
	}

	public HighLightBean getHighLight() {
		return highLight;
	}

	public int getHomeDecorCaseNum() {
		return homeDecorCaseNum;
	}

	public int getHomeDecorDesignerNum() {
		return homeDecorDesignerNum;
	}

	/**
	 * Returns the raw int rather than a boolean, so callers decide which values count as closed.
	 * The name breaks the getX pattern used elsewhere in this class.
	 */
	public int isClose() {
		return isClose;
	}

	public String getLogo() {
		return logo;
	}

	public List<ShopItemLotteryProduct> getLotteryProducts() {
		return lotteryProducts;
	}

	/**
	 * Returns the value stored under the lv1 key.
	 */
	public int getLevel() {
		return level;
	}

	public List<FuwuShopNews> getFuwuShopNews() {
		return fuwuShopNews;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public int getNumScores() {
		return numScores;
	}

	public List<String> getPhones() {
		return phones;
	}

	public List<ShopItemProduct> getFuwuProducts() {
		return fuwuProducts;
	}

	/**
	 * Returns null when no label was ever set.
	 */
	public ShopActiveLabel getShopActiveLabel() {
		return shopActiveLabel;
	}

	public String getShopType() {
		return shopType;
	}

	public int getStyle() {
		return style;
	}

	public List<String> getTags() {
		return tags;
	}

}
