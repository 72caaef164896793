/*
 * Describes a priced option of an event (a name, a price, a content text and a mount count) and
 * keeps a list of such options that the ListEntityImpl base reads through getDatas2.
 */
package cn.dordator.shequ.bean.xiaoquEventNew;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.ListEntityImpl;

import java.util.ArrayList;
import java.util.List;

public class EventPayList extends ListEntityImpl<EventPayList.EventPayType> {
	public List<EventPayType> items = new ArrayList<EventPayType>();

	public static class EventPayType extends Entity {
		public String name;
		public double price;
		public String content;
		public int mount;

		public String getContent() {
			return content;
		}

		public int getMount() {
			return mount;
		}

		public double getPrice() {
			return price;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getName() {
			return name;
		}

		public void setMount(int mount) {
			this.mount = mount;
		}

		public void setPrice(double price) {
			this.price = price;
		}

		public void setName(String name) {
			this.name = name;
		}

	}

	/**
	 * Hands back the items list itself rather than a copy, so edits made by the caller change this
	 * object.
	 */
	@Override
	public List<EventPayType> getDatas2() {
		return this.items;
	}

}
