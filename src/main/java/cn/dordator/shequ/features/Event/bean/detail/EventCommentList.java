/*
 * List response that reads the data array into EventDetailComment items and returns them from
 * getDatas2.
 */
package cn.dordator.shequ.features.Event.bean.detail;

import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.ListEntityImpl;

import java.util.List;

public class EventCommentList extends ListEntityImpl<EventDetailComment> {
	@EntityDescribe(name = "data")
	public List<EventDetailComment> comments;

	@Override
	public List<EventDetailComment> getDatas2() {
		return comments;
	}

}
