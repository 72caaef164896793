/*
 * Turns the parsed home decoration index data into an ordered list of sections for a sectioned
 * list. setDataFromJson rebuilds that list from scratch: top blocks, then the yanfangtuan bean,
 * then one product section for this week or, if this week is empty, next week. Callers then adjust
 * it in place: setProductsForWeek swaps the product items between weeks, setAdsSection inserts an
 * ads section, and setShopSection fills or appends a shop section. Those three do nothing while
 * sections is null, so setDataFromJson must run first.
 */
package cn.dordator.shequ.bean.homedecor;

import cn.dordator.shequ.bean.BaseSectionBean;
import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.advertisement.Advertisement;
import cn.dordator.shequ.bean.lifeservice.shopinfo.Shop;
import cn.dordator.shequ.bean.ListEntityImpl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeDecorIndexSectionListBean extends
		ListEntityImpl<BaseSectionBean<Entity>> {

	/**
	 * Week codes taken by setProductsForWeek; they differ from the TYPE_ section codes below, so
	 * passing a TYPE_ value selects no week.
	 */
	public static final int WEEK_THIS = 100;
	public static final int WEEK_NEXT = 200;
	public static final int SECTION_CODE_300 = 300;
	public static final int SECTION_CODE_400 = 400;

	public static final int TYPE_TOP_BLOCK = 1;
	public static final int TYPE_YANFANGTUAN = 2;
	public static final int TYPE_ADS = 3;
	public static final int TYPE_PRODUCTS_THIS_WEEK = 4;
	public static final int TYPE_PRODUCTS_NEXT_WEEK = 5;
	public static final int TYPE_SHOPS = 6;

	@EntityDescribe(name = "product_list_next_week")
	public List<HomeDecorProduct> productsNextWeek;

	@EntityDescribe(name = "product_list_this_week")
	public List<HomeDecorProduct> productsThisWeek;

	@EntityDescribe(name = "top_block")
	public List<TopBlockBean> topBlocks;

	@EntityDescribe(name = "yanfangtuan")
	public YanfangtuanBean yanfangtuan;

	public List<Advertisement> ads;

	public List<BaseSectionBean<Entity>> sections;

	public List<Advertisement> getAds() {
		return ads;
	}

	public List<HomeDecorProduct> getProductsNextWeek() {
		return productsNextWeek;
	}

	public List<HomeDecorProduct> getProductsThisWeek() {
		return productsThisWeek;
	}

	public List<TopBlockBean> getTopBlocks() {
		return topBlocks;
	}

	public YanfangtuanBean getYanfangtuan() {
		return yanfangtuan;
	}

	@Override
	public List<BaseSectionBean<Entity>> getChildData() {
		return sections;
	}

	/**
	 * Replaces the items of the first section indexed TYPE_PRODUCTS_THIS_WEEK or
	 * TYPE_PRODUCTS_NEXT_WEEK with the chosen week's products and relabels it. If the chosen
	 * week's list is null, nothing changes. A code that is neither WEEK_THIS nor WEEK_NEXT keeps
	 * the empty starting list, so the section is emptied and relabelled TYPE_PRODUCTS_NEXT_WEEK.
	 * With both weeks empty at parse time there is no product section, and this does nothing.
	 */
	public void setProductsForWeek(int week) {

		List<HomeDecorProduct> products = new ArrayList<HomeDecorIndexSectionListBean.HomeDecorProduct>();
		if (week == WEEK_THIS) {
			products = productsThisWeek;
		} else if (week == WEEK_NEXT) {
			products = productsNextWeek;
		}
		if (products != null && this.sections != null) {
			// swap the items of the existing product section for the chosen week
			for (BaseSectionBean<Entity> section : sections) {
				if (section.getIndex() == TYPE_PRODUCTS_THIS_WEEK
						|| section.getIndex() == TYPE_PRODUCTS_NEXT_WEEK) {
					// Example: a section at index 4 becomes index 5 after
					// setProductsForWeek(WEEK_NEXT).
					section.setIndex(week == WEEK_THIS ? TYPE_PRODUCTS_THIS_WEEK
							: TYPE_PRODUCTS_NEXT_WEEK);
					// Clearing the section's own list leaves productsThisWeek and productsNextWeek
					// intact, since setDataFromJson copied their elements into a separate list.
					section.getItems().clear();
					section.getItems().addAll(products);
					break;
				}
			}
		}
	}

	/**
	 * While sections is null this does nothing, not even storing ads. Each call inserts one more
	 * ads section without looking for an existing one.
	 */
	public void setAdsSection(List<Advertisement> ads) {
		if (this.sections != null) {
			// the ads section goes right before the yanfangtuan section, or at the end
			int i = 0;
			// Example: for [TOP_BLOCK, YANFANGTUAN, PRODUCTS] i is 1, giving [TOP_BLOCK, ADS,
			// YANFANGTUAN, PRODUCTS]; with no yanfangtuan section i equals sections.size().
			for (i = 0; i < sections.size(); i++) {
				if (sections.get(i).getIndex() == TYPE_YANFANGTUAN) {
					break;
				}
			}

			// getItems builds a new empty list on each call, so items added through it are lost;
			// the ads reach readers only through the section entity, this object, and its ads
			// field.
			BaseSectionBean<Entity> sectionBean = new BaseSectionBean<Entity>() {
				@Override
				public List<Entity> getItems() {
					return new ArrayList<>();
				}
			};
			this.ads = ads;
			sectionBean.setEntity(this);
			sectionBean.setIndex(TYPE_ADS);
			sections.add(i, sectionBean);
		}
	}

	public void setAds(List<Advertisement> ads) {
		this.ads = ads;
	}

	public void setProductsNextWeek(List<HomeDecorProduct> productsNextWeek) {
		this.productsNextWeek = productsNextWeek;
	}

	public void setProductsThisWeek(List<HomeDecorProduct> productsThisWeek) {
		this.productsThisWeek = productsThisWeek;
	}

	/**
	 * A null or empty shops list returns early, so an existing shop section keeps its old items.
	 * Otherwise the first TYPE_SHOPS section has its items replaced, or a new one is appended at
	 * the end of sections.
	 */
	public void setShopSection(final List<Shop> shops) {
		if (sections == null || shops == null || shops.isEmpty()) {
			return;
		}
		boolean hasShopSec = false;
		for (int i = 0; i < sections.size(); i++) {
			if (sections.get(i).getIndex() == TYPE_SHOPS) {
				// Relies on getItems returning the section's stored list, which holds for sections
				// built by addSection and addSectionWithEntity.
				sections.get(i).getItems().clear();
				sections.get(i).getItems().addAll(shops);
				hasShopSec = true;
				break;
			}
		}
		if (!hasShopSec) {
			addSectionWithEntity(TYPE_SHOPS, this, new ArrayList<Entity>() {
				{
					addAll(shops);
				}
			});
		}
	}

	/**
	 * Clears sections before rebuilding, so any ads or shop sections added earlier are dropped and
	 * must be added again after each parse.
	 */
	@Override
	public void setDataFromJson(JSONObject json) throws JSONException {
		super.setDataFromJson(json);
		if (sections == null) {
			sections = new ArrayList<>();
		}
		sections.clear();
		if (topBlocks != null && !topBlocks.isEmpty()) {
			// The top block section has items but no entity, unlike those built by
			// addSectionWithEntity.
			addSection(TYPE_TOP_BLOCK, new ArrayList<Entity>() {
				{
					addAll(topBlocksOf(HomeDecorIndexSectionListBean.this));
				}
			});
		}
		if (yanfangtuan != null) {
			addSectionWithEntity(TYPE_YANFANGTUAN, yanfangtuan,
					new ArrayList<Entity>());
		}
		// With both weeks empty no product section is made; otherwise this week wins, and the
		// next-week section is built only when this week is null or empty.
		if ((productsThisWeek == null || productsThisWeek.isEmpty())
				&& (productsNextWeek == null || productsNextWeek.isEmpty())) {
			return;
		}
		if (productsThisWeek != null && !productsThisWeek.isEmpty()) {
			addSectionWithEntity(TYPE_PRODUCTS_THIS_WEEK, this,
					new ArrayList<Entity>() {
						{
							addAll(productsThisWeekOf(HomeDecorIndexSectionListBean.this));
						}
					});
		} else if (productsNextWeek != null && !productsNextWeek.isEmpty()) {
			addSectionWithEntity(TYPE_PRODUCTS_NEXT_WEEK, this,
					new ArrayList<Entity>() {
						{
							addAll(productsNextWeekOf(HomeDecorIndexSectionListBean.this));
						}
					});
		}
	}

	/**
	 * Returns the topBlocks field itself as a raw List with no copy; productsThisWeekOf and
	 * productsNextWeekOf below do the same for the product lists.
	 */
	public static List topBlocksOf(HomeDecorIndexSectionListBean HomeDecorProductListBean) {
		return HomeDecorProductListBean.topBlocks;
	}

	/**
	 * Appends a section whose getItems returns data itself and whose entity stays unset, and
	 * returns it; sections must be non-null.
	 */
	private BaseSectionBean<Entity> addSection(int type, List<Entity> data) {
		BaseSectionBean<Entity> sectionBean = new BaseSectionBean<Entity>() {
			@Override
			public List<Entity> getItems() {
				return data;
			}
		};
		sectionBean.setIndex(type);
		sections.add(sectionBean);
		return sectionBean;
	}

	/**
	 * Like addSection but also sets the entity and returns nothing; the same data list backs
	 * getItems, so in-place changes persist.
	 */
	private void addSectionWithEntity(int type, Entity entity,
			List<Entity> data) {
		BaseSectionBean<Entity> sectionBean = new BaseSectionBean<Entity>() {
			@Override
			public List<Entity> getItems() {
				return data;
			}
		};
		sectionBean.setEntity(entity);
		sectionBean.setIndex(type);
		sections.add(sectionBean);
	}

	public static List productsThisWeekOf(
			HomeDecorIndexSectionListBean HomeDecorProductListBean) {
		return HomeDecorProductListBean.productsThisWeek;
	}

	public static List productsNextWeekOf(
			HomeDecorIndexSectionListBean HomeDecorProductListBean) {
		return HomeDecorProductListBean.productsNextWeek;
	}

	public void setTopBlocks(List<TopBlockBean> topBlocks) {
		this.topBlocks = topBlocks;
	}

	public void setYanfangtuan(YanfangtuanBean yanfangtuan) {
		this.yanfangtuan = yanfangtuan;
	}

	/**
	 * Bean under the yanfangtuan key: an int quota plus the link strings wcmLink and appLink.
	 */
	public static class YanfangtuanBean extends Entity {
		@EntityDescribe(name = "quota")
		public int quota;
		@EntityDescribe(name = "wcm_link")
		public String wcmLink;
		@EntityDescribe(name = "app_link")
		public String appLink;

		public String getAppLink() {
			return appLink;
		}

		public int getQuota() {
			return quota;
		}

		public String getWcmLink() {
			return wcmLink;
		}

		public void setAppLink(String appLink) {
			this.appLink = appLink;
		}

		public void setQuota(int quota) {
			this.quota = quota;
		}

		public void setWcmLink(String wcmLink) {
			this.wcmLink = wcmLink;
		}

	}

	/**
	 * One top block entry: a title, an icon and the same pair of link strings as YanfangtuanBean.
	 */
	public static class TopBlockBean extends Entity {
		@EntityDescribe(name = "title")
		public String title;
		@EntityDescribe(name = "wcm_link")
		public String wcmLink;
		@EntityDescribe(name = "app_link")
		public String appLink;
		@EntityDescribe(name = "icon")
		public String icon;

		public String getAppLink() {
			return appLink;
		}

		public String getIcon() {
			return icon;
		}

		public String getWcmLink() {
			return wcmLink;
		}

		public void setAppLink(String appLink) {
			this.appLink = appLink;
		}

		public String getTitle() {
			return title;
		}

		public void setIcon(String icon) {
			this.icon = icon;
		}

		public void setWcmLink(String wcmLink) {
			this.wcmLink = wcmLink;
		}

		public void setTitle(String title) {
			this.title = title;
		}

	}

	/**
	 * One product in a weekly list; prices stay strings, while the value from
	 * total_stock_left_percent is an int.
	 */
	public static class HomeDecorProduct extends Entity {

		@EntityDescribe(name = "cover_image_url")
		public String coverImageUrl;

		@EntityDescribe(name = "name")
		public String name;

		@EntityDescribe(name = "sell_price")
		public String sellPrice;
		@EntityDescribe(name = "market_price")
		public String marketPrice;

		@EntityDescribe(name = "total_stock_left_percent")
		public int stockLeftPercent;

		@EntityDescribe(name = "fuwu_shop_name")
		public String shopName;

		public String getCoverImageUrl() {
			return coverImageUrl;
		}

		public String getShopName() {
			return shopName;
		}

		public String getMarketPrice() {
			return marketPrice;
		}

		public int getStockLeftPercent() {
			return stockLeftPercent;
		}

		public String getName() {
			return name;
		}

		public String getSellPrice() {
			return sellPrice;
		}

		public void setCoverImageUrl(String coverImageUrl) {
			this.coverImageUrl = coverImageUrl;
		}

		public void setShopName(String shopName) {
			this.shopName = shopName;
		}

		public void setMarketPrice(String marketPrice) {
			this.marketPrice = marketPrice;
		}

		public void setStockLeftPercent(int stockLeftPercent) {
			this.stockLeftPercent = stockLeftPercent;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setSellPrice(String sellPrice) {
			this.sellPrice = sellPrice;
		}
	}

}
