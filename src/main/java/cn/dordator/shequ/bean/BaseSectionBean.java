/*
 * Abstract base for one section of a sectioned list. Subclasses supply the items, and an int index
 * and a related entity are stored alongside them.
 */
package cn.dordator.shequ.bean;

import java.util.List;

public abstract class BaseSectionBean<T extends Entity> extends Entity{
    /**
     * index doubles as the section type returned by getSectionType, so setIndex changes both
     * values.
     */
    public int index;
    public Entity entity;

	public abstract List<T> getItems();
	
	public Entity getEntity() {
		return entity;
	}

    public int getIndex() {
        return index;
    }

    /**
     * The section type that sectioned adapters dispatch on, held in index.
     */
    public int getSectionType() {
        return index;
    }

    public void setEntity(Entity entity) {
        this.entity = entity;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
