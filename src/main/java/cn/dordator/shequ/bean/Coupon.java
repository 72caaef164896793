/*
 * Holds one coupon: description, image, name, code, total and remaining counts, and used and
 * expired flags, each behind a plain getter and setter. No field is annotated, so
 * Entity.setDataFromJson leaves all of them at their defaults.
 */
package cn.dordator.shequ.bean;

/**
 * Coupon优惠券实体
 */
public class Coupon extends Entity {

	public String getDescription() {
		return description;
	}

	public int getRemaining() {
		return remaining;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public int getTotal() {
		return total;
	}

	public String getName() {
		return name;
	}

	public String getCode() {
		return code;
	}

	public boolean isUsed() {
		return used;
	}

	public boolean isExpired() {
		return expired;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setUsed(boolean used) {
		this.used = used;
	}

	public void setExpired(boolean expired) {
		this.expired = expired;
	}

	public void setRemaining(int remaining) {
		this.remaining = remaining;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Java serialization, reached through Base implementing Serializable, compares this value when
	 * reading objects back. Changing it makes Coupon data written before the change fail to
	 * deserialize.
	 */
	public static final long serialVersionUID = 1L;
	public String description;
	/**
	 * remaining and total are independent ints. No setter keeps remaining between 0 and total, or
	 * keeps it consistent with used or expired.
	 */
	public int remaining;
	public String imageUrl;
	public int total;
	public String name;
	public String code;
	public boolean used;
	public boolean expired;
}
