/*
 * Holds one filter menu choice: an id written to the inherited id field, a title, and a selected
 * flag that starts false until set.
 */
package cn.dordator.shequ.bean.homedecor;

import cn.dordator.shequ.bean.Entity;

public class FilterMenuItem extends Entity {

	public boolean selected;
	public String title;

	public FilterMenuItem(int id, String title) {
		this.id = id;
		this.title = title;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
