/*
 * Holds a list of story items that reuse the ask-square record type. The items field fills
 * stories, and getChildData returns that list unchanged, or null if it was never set.
 */
package cn.dordator.shequ.bean.volunteer;

import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.ask.AskSquareListBean;
import cn.dordator.shequ.bean.ListEntityImpl;

import java.util.List;

public class VolunteerStoryListBean extends
		ListEntityImpl<AskSquareListBean.AskSquareBean> {
	@EntityDescribe(name = "items")
	public List<AskSquareListBean.AskSquareBean> stories;

	@Override
	public List<AskSquareListBean.AskSquareBean> getChildData() {
		return stories;
	}

}
