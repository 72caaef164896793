/*
 * Groups a list of SkuStatus entries under a name3 string, with three integer status constants and
 * a marker annotation declared alongside.
 */
package cn.dordator.shequ.bean.multisku;

import cn.dordator.shequ.bean.Entity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class SkuWithStatus extends Entity {
	/**
	 * SOURCE retention means the compiler drops this annotation, so it has no effect at run time
	 * and cannot be read by reflection.
	 */
	@Retention(RetentionPolicy.SOURCE)
	public @interface SKU_STATUS {
	}

	/**
	 * These equal 1, 2 and 3; because 1 | 2 also gives 3, they work as plain codes rather than
	 * combinable bit flags.
	 */
	public static final int STATUS_ONE = 0x001;
	public static final int STATUS_TWO = 0x002;
	public static final int STATUS_THREE = 0x003;
	public String name3;
	/**
	 * Left null until setSkuStatuses is called.
	 */
	public List<SkuStatus> skuStatuses;

	public String getName3() {
		return name3;
	}

	public List<SkuStatus> getSkuStatuses() {
		return skuStatuses;
	}

	public void setName3(String name3) {
		this.name3 = name3;
	}

	public void setSkuStatuses(List<SkuStatus> skuStatuses) {
		this.skuStatuses = skuStatuses;
	}

	public static class SkuStatus extends Entity {
		public String name;
		public String label;
		public int amount;
		public int limit;

		public String getLabel() {
			return label;
		}

		public int getAmount() {
			return amount;
		}

		public int getLimit() {
			return limit;
		}

		public void setLabel(String label) {
			this.label = label;
		}

		public String getName() {
			return name;
		}

		public void setAmount(int amount) {
			this.amount = amount;
		}

		public void setLimit(int limit) {
			this.limit = limit;
		}

		public void setName(String name) {
			this.name = name;
		}
	}
}
