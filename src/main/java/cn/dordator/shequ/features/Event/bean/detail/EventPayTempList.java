/*
 * List holder for EventPayTemp items, returned through getDatas2.
 */
package cn.dordator.shequ.features.Event.bean.detail;

import cn.dordator.shequ.bean.ListEntityImpl;

import java.util.List;

public class EventPayTempList extends ListEntityImpl<EventPayTemp>{
     	/**
     	 * This list is untagged, unlike the data lists of the other list classes here. The shown
     	 * code fills it only through setPayTemps.
     	 */
     	public List<EventPayTemp> payTemps;
	@Override
	public List<EventPayTemp> getDatas2() {
		return payTemps;
	}
	public void setPayTemps(List<EventPayTemp> payTemps) {
		this.payTemps = payTemps;
	}

}
