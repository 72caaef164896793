package cn.dordator.shequ.bean.lifeservice;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.ListEntityImpl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 秒杀列表实体
 * 
 */
public class LifeSeckillList extends ListEntityImpl<LifeSeckillList.LifeSeckill> {
	/**
	 * The list starts empty and parsing appends to it without clearing, so parsing twice into one
	 * instance duplicates every item.
	 */
	public List<LifeSeckill> seckills = new ArrayList<LifeSeckill>();

	/*
	 * (non-Javadoc)
	 * 
	 * @see cn.dordator.shequ.bean.ListEntity#getDatas2()
	 */
	@Override
	public List<LifeSeckill> getDatas2() {
		return seckills;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see cn.dordator.shequ.bean.Entity#setDataFromJson(org.json.JSONObject)
	 */
	@Override
	public void setDataFromJson(JSONObject json) throws JSONException {
		// The base class reads its own fields first. Then "data" must be an array, or getJSONArray
		// throws JSONException.
		super.setDataFromJson(json);
		JSONArray seckills_array = json.getJSONArray("data");
		for (int i = 0; i < seckills_array.length(); i++) {
			LifeSeckill seckill = new LifeSeckill();
			// Each element must be a JSON object. A failure partway leaves the items parsed so far
			// in seckills.
			seckill.setDataFromJson(seckills_array.getJSONObject(i));
			this.seckills.add(seckill);
		}
	}

	public static class LifeSeckill extends Entity {
		@Override
		public void setDataFromJson(JSONObject json) throws JSONException {
			super.setDataFromJson(json);
			// "third_party" is required. getJSONObject throws if the key is missing or is not an
			// object, and that aborts this item.
			JSONObject third_party_json = json.getJSONObject("third_party");
			// Data goes into the existing thirdParty instance, so one passed earlier through
			// setThirdParty receives it.
			this.thirdParty.setDataFromJson(third_party_json);
			// The keys "pics", "days", "tips", "rules" and "remind" are all required arrays. A
			// missing one throws and stops the remaining lists, while lists read earlier stay
			// filled.
			JSONArray pics_json = json.getJSONArray("pics");
			for (int i = 0; i < pics_json.length(); i++) {
				String pic = pics_json.getString(i);
				pics.add(pic);
			}

			JSONArray days_json = json.getJSONArray("days");
			for (int i = 0; i < days_json.length(); i++) {
				String day = days_json.getString(i);
				days.add(day);
			}

			JSONArray tips_json = json.getJSONArray("tips");
			for (int i = 0; i < tips_json.length(); i++) {
				String tips = tips_json.getString(i);
				this.tips.add(tips);
			}

			JSONArray rules_json = json.getJSONArray("rules");
			for (int i = 0; i < rules_json.length(); i++) {
				String rules = rules_json.getString(i);
				this.rules.add(rules);
			}
			// The JSON key is "remind", while the field is reminders.
			JSONArray reminders_json = json.getJSONArray("remind");
			for (int i = 0; i < reminders_json.length(); i++) {
				String reminders = reminders_json.getString(i);
				this.reminders.add(reminders);
			}
		}

		@EntityDescribe(name = "name")
		public String name; // 商品名称
		@EntityDescribe(name = "label")
		public String label; // 商品标签
		/**
		 * The keys price1, price2 and price3 map to price, originalPrice and marketPrice. Renaming
		 * a field leaves its key unchanged.
		 */
		@EntityDescribe(name = "price1")
		public double price; // 当前价格
		@EntityDescribe(name = "price2")
		public double originalPrice; // 原始价格
		@EntityDescribe(name = "price3")
		public double marketPrice; // 市场价
		@EntityDescribe(name = "star")
		public int star; // 商品推荐度
		@EntityDescribe(name = "pic")
		public String picture; // 商品图片
		@EntityDescribe(name = "amount")
		public int amount; // 商品库存
		/**
		 * pics comes from the "pics" array and is separate from picture, which comes from "pic".
		 */
		public List<String> pics = new ArrayList<String>(); // 商品图片
		public ThirdPartyEntity thirdParty = new ThirdPartyEntity(); // 第三方
		@EntityDescribe(name = "sold_amount")
		public int soldAmount; // 已售数量

		@EntityDescribe(name = "expire_return")
		public boolean expireReturn; // 是否支持过期退款
		@EntityDescribe(name = "sold_outs")
		public int soldOuts; // 总共售完次数
		@EntityDescribe(name = "service")
		public String service;// 服务说明
		@EntityDescribe(name = "level")
		public double level; // 商品推荐度
		@EntityDescribe(name = "valid")
		public String validity; // 有效期
		public List<String> days = new ArrayList<String>(); // 周末节假日均适用
		@EntityDescribe(name = "is_new")
		public boolean isNew; // 是否最新
		@EntityDescribe(name = "yuyue")
		public boolean reservable; // 是否可预约
		/**
		 * Read from "is_daijin" as an int, not a boolean.
		 */
		@EntityDescribe(name = "is_daijin")
		public int daijinFlag;

		@EntityDescribe(name = "can_buy")
		public boolean canBuy;
		/**
		 * This key is camelCase, unlike the snake_case keys around it, and it must match the
		 * response exactly.
		 */
		@EntityDescribe(name = "commentAmount")
		public int commentAmount;
		/**
		 * 秒杀标签值
		 */
		@EntityDescribe(name = "trade")
		public String trade;
		/**
		 * 是否隐藏
		 */
		@EntityDescribe(name = "is_hidden")
		public boolean hidden;
		/**
		 * 地理位置
		 */
		@EntityDescribe(name = "latlng")
		public String latlng;
		/**
		 * 总库存
		 */
		@EntityDescribe(name = "total_amount")
		public int totalAmount;

		/**
		 * 开始时间
		 */
		@EntityDescribe(name = "start_time")
		public long startTime;
		/**
		 * 开始时间 如 20日 14点开抢
		 */
		@EntityDescribe(name = "start")
		public String startDate;
		/**
		 * 结束时间
		 */
		@EntityDescribe(name = "end_time")
		public long endTime;
		/**
		 * 抢购贴士 温馨提示
		 */
		public List<String> tips = new ArrayList<String>();

		/**
		 * 秒杀规则
		 */
		public List<String> rules = new ArrayList<String>();

		/**
		 * 提示说明
		 */
		public List<String> reminders = new ArrayList<String>();

		/**
		 * 秒杀状态，"booking" 为尚未开抢
		 */
		@EntityDescribe(name = "status")
		public String status = "";

		public String getStatus() {
			return status;
		}

		public String getTitle() {
			return name;
		}

		public String getImage() {
			return picture;
		}

		public String getLocation() {
			return latlng;
		}

		public ThirdPartyEntity getShop() {
			return thirdParty;
		}

		public int getTotal() {
			return totalAmount;
		}

		public int getSold() {
			return soldAmount;
		}

		/**
		 * 剩余库存
		 */
		public int getRemain() {
			return amount;
		}

		/**
		 * @return the totalAmount
		 */
		public int getTotalAmount() {
			return totalAmount;
		}

		/**
		 * @return the trade
		 */
		public String getTrade() {
			return trade;
		}

		/**
		 * @return the valid
		 */
		public String getValid() {
			// The value is read from "valid". The getter and setter names follow the key, not the
			// field validity.
			return validity;
		}

		/**
		 * @return the canBuy
		 */
		public boolean isCanBuy() {
			return canBuy;
		}

		/**
		 * @return the expireReturn
		 */
		public boolean isExpireReturn() {
			return expireReturn;
		}

		/**
		 * @return the hidden
		 */
		public boolean isHidden() {
			return hidden;
		}

		/**
		 * @return the isNew
		 */
		public boolean isNew() {
			return isNew;
		}

		/**
		 * @return the reservable
		 */
		public boolean isReservable() {
			return reservable;
		}

		/**
		 * @param amount
		 *            the amount to set
		 */
		public void setAmount(int amount) {
			this.amount = amount;
		}

		/**
		 * @param canBuy
		 *            the canBuy to set
		 */
		public void setCanBuy(boolean canBuy) {
			this.canBuy = canBuy;
		}

		/**
		 * @param commentAmount
		 *            the commentAmount to set
		 */
		public void setCommentAmount(int commentAmount) {
			this.commentAmount = commentAmount;
		}

		/**
		 * @param days
		 *            the days to set
		 */
		public void setDays(List<String> days) {
			// The setters for lists store the caller's list itself. A later parse appends into
			// that list.
			this.days = days;
		}

		/**
		 * @param endTime
		 *            the endTime to set
		 */
		public void setEndTime(long endTime) {
			this.endTime = endTime;
		}

		/**
		 * @param expireReturn
		 *            the expireReturn to set
		 */
		public void setExpireReturn(boolean expireReturn) {
			this.expireReturn = expireReturn;
		}

		/**
		 * @param hidden
		 *            the hidden to set
		 */
		public void setHidden(boolean hidden) {
			this.hidden = hidden;
		}

		/**
		 * @param daijinFlag
		 *            the daijinFlag to set
		 */
		public void setDaijinFlag(int daijinFlag) {
			this.daijinFlag = daijinFlag;
		}

		/**
		 * @param label
		 *            the label to set
		 */
		public void setLabel(String label) {
			this.label = label;
		}

		/**
		 * @param latlng
		 *            the latlng to set
		 */
		public void setLatlng(String latlng) {
			this.latlng = latlng;
		}

		/**
		 * @param level
		 *            the level to set
		 */
		public void setLevel(double level) {
			this.level = level;
		}

		/**
		 * @param isNew
		 *            the isNew to set
		 */
		public void setNew(boolean isNew) {
			this.isNew = isNew;
		}

		/**
		 * @return the amount
		 */
		public int getAmount() {
			return amount;
		}

		/**
		 * @param picture
		 *            the picture to set
		 */
		public void setPicture(String picture) {
			this.picture = picture;
		}

		/**
		 * @return the commentAmount
		 */
		public int getCommentAmount() {
			return commentAmount;
		}

		/**
		 * @param pics
		 *            the pics to set
		 */
		public void setPics(List<String> pics) {
			this.pics = pics;
		}

		/**
		 * @param price
		 *            the price to set
		 */
		public void setPrice(double price) {
			this.price = price;
		}

		/**
		 * @return the days
		 */
		public List<String> getDays() {
			return days;
		}

		/**
		 * @param originalPrice
		 *            the originalPrice to set
		 */
		public void setOriginalPrice(double originalPrice) {
			this.originalPrice = originalPrice;
		}

		/**
		 * @return the endTime
		 */
		public long getEndTime() {
			// This is the raw value of "end_time". No unit conversion happens here.
			return endTime;
		}

		/**
		 * @param marketPrice
		 *            the marketPrice to set
		 */
		public void setMarketPrice(double marketPrice) {
			this.marketPrice = marketPrice;
		}

		/**
		 * @param reminders
		 *            the reminders to set
		 */
		public void setReminders(List<String> reminders) {
			this.reminders = reminders;
		}

		/**
		 * @return the name
		 */
		public String getName() {
			return name;
		}

		/**
		 * @return the daijinFlag
		 */
		public int getDaijinFlag() {
			return daijinFlag;
		}

		/**
		 * @param rules
		 *            the rules to set
		 */
		public void setRules(List<String> rules) {
			this.rules = rules;
		}

		/**
		 * @return the label
		 */
		public String getLabel() {
			return label;
		}

		/**
		 * @param service
		 *            the service to set
		 */
		public void setService(String service) {
			this.service = service;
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
		public double getLevel() {
			return level;
		}

		/**
		 * @param soldAmount
		 *            the soldAmount to set
		 */
		public void setSoldAmount(int soldAmount) {
			this.soldAmount = soldAmount;
		}

		/**
		 * @return the picture
		 */
		public String getPicture() {
			return picture;
		}

		/**
		 * @param soldOuts
		 *            the soldOuts to set
		 */
		public void setSoldOuts(int soldOuts) {
			this.soldOuts = soldOuts;
		}

		/**
		 * @return the pics
		 */
		public List<String> getPics() {
			return pics;
		}

		/**
		 * @return the price
		 */
		public double getPrice() {
			return price;
		}

		/**
		 * @param star
		 *            the star to set
		 */
		public void setStar(int star) {
			this.star = star;
		}

		/**
		 * @return the originalPrice
		 */
		public double getOriginalPrice() {
			return originalPrice;
		}

		/**
		 * @return the marketPrice
		 */
		public double getMarketPrice() {
			return marketPrice;
		}

		/**
		 * @return the reminders
		 */
		public List<String> getReminders() {
			return reminders;
		}

		/**
		 * @param startDate
		 *            the startDate to set
		 */
		public void setStartDate(String startDate) {
			this.startDate = startDate;
		}

		/**
		 * @return the rules
		 */
		public List<String> getRules() {
			return rules;
		}

		/**
		 * @return the service
		 */
		public String getService() {
			return service;
		}

		/**
		 * @param startTime
		 *            the startTime to set
		 */
		public void setStartTime(long startTime) {
			this.startTime = startTime;
		}

		/**
		 * @return the soldAmount
		 */
		public int getSoldAmount() {
			return soldAmount;
		}

		/**
		 * @param thirdParty
		 *            the thirdParty to set
		 */
		public void setThirdParty(ThirdPartyEntity thirdParty) {
			this.thirdParty = thirdParty;
		}

		/**
		 * @return the soldOuts
		 */
		public int getSoldOuts() {
			return soldOuts;
		}

		/**
		 * @param tips
		 *            the tips to set
		 */
		public void setTips(List<String> tips) {
			this.tips = tips;
		}

		/**
		 * @return the star
		 */
		public int getStar() {
			return star;
		}

		/**
		 * @param totalAmount
		 *            the totalAmount to set
		 */
		public void setTotalAmount(int totalAmount) {
			this.totalAmount = totalAmount;
		}

		/**
		 * @return the startDate
		 */
		public String getStartDate() {
			return startDate;
		}

		/**
		 * @param trade
		 *            the trade to set
		 */
		public void setTrade(String trade) {
			this.trade = trade;
		}

		/**
		 * @return the startTime
		 */
		public long getStartTime() {
			// This is the raw value of "start_time". startDate holds the display text from
			// "start", and neither is derived from the other here.
			return startTime;
		}

		/**
		 * @param validity
		 *            the validity to set
		 */
		public void setValid(String validity) {
			this.validity = validity;
		}

		/**
		 * @return the thirdParty
		 */
		public ThirdPartyEntity getThirdParty() {
			return thirdParty;
		}

		/**
		 * @param reservable
		 *            the reservable to set
		 */
		public void setReservable(boolean reservable) {
			this.reservable = reservable;
		}

		/**
		 * @return the tips
		 */
		public List<String> getTips() {
			return tips;
		}

		/**
		 * @param name
		 *            the name to set
		 */
		public void setName(String name) {
			this.name = name;
		}

		/**
		 * The contact details of the third party.
		 */
		public static class ThirdPartyEntity extends Entity {
			@Override
			public void setDataFromJson(JSONObject json) throws JSONException {
				// A null json leaves name, address and phones unchanged.
				if (json == null) {
					return;
				}
				super.setDataFromJson(json);
				// "phones" is required whenever json is not null, and new entries are appended to
				// any phones already held.
				JSONArray phones_json = json.getJSONArray("phones");
				for (int i = 0; i < phones_json.length(); i++) {
					String phone = phones_json.getString(i);
					this.phones.add(phone);
				}
			}

			@EntityDescribe(name = "name")
			public String name; // 第三方名称
			@EntityDescribe(name = "address")
			public String address; // 第三方联系地址
			public List<String> phones = new ArrayList<String>(); // 第三方联系电话

			/**
			 * @return the address
			 */
			public String getAddress() {
				return address;
			}

			/**
			 * @return the phones
			 */
			public List<String> getPhones() {
				return phones;
			}

			/**
			 * @param address
			 *            the address to set
			 */
			public void setAddress(String address) {
				this.address = address;
			}

			/**
			 * @param phones
			 *            the phones to set
			 */
			public void setPhones(List<String> phones) {
				this.phones = phones;
			}

			/**
			 * @return the name
			 */
			public String getName() {
				return name;
			}

			/**
			 * @param name
			 *            the name to set
			 */
			public void setName(String name) {
				this.name = name;
			}

		}
	}

}
