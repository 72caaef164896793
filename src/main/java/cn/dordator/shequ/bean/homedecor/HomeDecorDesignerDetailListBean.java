/*
 * Feeds a list with either a set of cases or a single designer entry, each wrapped in a
 * HomeDecorDesignerDetail tagged TYPE_CASE or TYPE_DESIGNER. The cases field is tagged with the
 * items key, while details, the list getChildData returns, is built only by fillDetailsFromCases
 * or setDesignerDetail. Both clear details first, so whichever ran last decides its whole content.
 */
package cn.dordator.shequ.bean.homedecor;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.ListEntityImpl;

import java.util.ArrayList;
import java.util.List;

public class HomeDecorDesignerDetailListBean extends
		ListEntityImpl<HomeDecorDesignerDetailListBean.HomeDecorDesignerDetail> {
	public static final int TYPE_DESIGNER = 2;
	public static final int TYPE_CASE = 1;
	@EntityDescribe(name = "items")
	public List<HomeDecorCase> cases;

	public List<HomeDecorDesignerDetailListBean.HomeDecorDesignerDetail> details;

	public List<HomeDecorCase> getCases() {
		return cases;
	}

	/**
	 * Builds from the argument, not the cases field; a null argument leaves details empty. Two
	 * cases give two TYPE_CASE entries in the same order.
	 */
	public void fillDetailsFromCases(List<HomeDecorCase> cases) {
		if (details == null) {
			details = new ArrayList<>();
		}
		details.clear();
		if (cases == null) {
			cases = new ArrayList<>();
		}
		for (HomeDecorCase HomeDecorCase : cases) {
			HomeDecorDesignerDetailListBean.HomeDecorDesignerDetail decorDetail = new HomeDecorDesignerDetail();
			decorDetail.setType(HomeDecorDesignerDetailListBean.TYPE_CASE);
			decorDetail.setData(HomeDecorCase);
			details.add(decorDetail);
		}
	}

	public void setCases(List<HomeDecorCase> cases) {
		this.cases = cases;
	}

	public void setDesignerDetail(HomeDesignerBean homeDesignerBean) {
		if (details == null) {
			details = new ArrayList<>();
		}
		details.clear();
		HomeDecorDesignerDetailListBean.HomeDecorDesignerDetail decorDetail = new HomeDecorDesignerDetail();
		decorDetail
				.setType(HomeDecorDesignerDetailListBean.TYPE_DESIGNER);
		decorDetail.setData(homeDesignerBean);
		details.add(decorDetail);
	}

	@Override
	public List<HomeDecorDesignerDetailListBean.HomeDecorDesignerDetail> getChildData() {
		return details;
	}

	/**
	 * Pairs a type code with an Entity; the methods above pair TYPE_CASE with a HomeDecorCase and
	 * TYPE_DESIGNER with a HomeDesignerBean.
	 */
	public static class HomeDecorDesignerDetail extends Entity {
		public int type;
		public Entity data;

		public Entity getData() {
			return data;
		}

		public int getType() {
			return type;
		}

		public void setData(Entity data) {
			this.data = data;
		}

		public void setType(int type) {
			this.type = type;
		}
	}
}
