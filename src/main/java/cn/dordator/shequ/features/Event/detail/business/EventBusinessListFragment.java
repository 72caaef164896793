/*
 * Shows the products of one event detail as a tappable list. The rows are copied from the detail
 * passed in under the EVENT_DETAIL key instead of being requested page by page, and tapping a row
 * opens that product's URL.
 */
package cn.dordator.shequ.features.Event.detail.business;

import android.view.View;

import cn.dordator.shequ.bean.ListEntityImpl;
import cn.dordator.shequ.bean.error.HttpResponseResultException;
import cn.dordator.shequ.features.Event.bean.business.EventBusinessList;
import cn.dordator.shequ.features.Event.bean.detail.EventDetail;
import cn.dordator.shequ.features.Event.bean.detail.EventProduct;
import cn.dordator.shequ.features.Event.support.EventBusinessAdapter;
import cn.dordator.shequ.ui.base.LsBaseListRecyclerViewFragment;
import cn.dordator.shequ.ui.base.support.IntentDataDescribe;
import cn.dordator.shequ.ui.base.support.ParamType;
import cn.dordator.shequ.utils.LinkUtils;
import cn.dordator.shequ.widget.LsBaseRecyclerViewAdapter;

import java.util.ArrayList;

public class EventBusinessListFragment extends
		LsBaseListRecyclerViewFragment<EventProduct> {

	/**
	 * Parameter name that the annotated eventDetail field is declared with.
	 */
	public static final String EVENT_DETAIL = "EVENTDETAIL";

	@IntentDataDescribe(paramName = EVENT_DETAIL, paramType = ParamType.ENTITY)
	public EventDetail eventDetail;

	@Override
	public void onItemClicked(View view, EventProduct data, int pos) {
		LinkUtils.openLinkUrl(parentActivity, data.getUrl());

	}

	@Override
	public LsBaseRecyclerViewAdapter createAdapter() {
		// The adapter starts with an empty list.
		return new EventBusinessAdapter(recyclerView.getRecyclerView(),
				new ArrayList<EventProduct>());
	}

	// The list is filled from the event detail, so no page is fetched.
	@Override
	public void requestPage(int pageNo) {
		errorLayout.setErrorType(4);
		// The empty page string is never read, since requestList ignores its argument.
		loadData("");
	}

	@Override
	public ListEntityImpl<EventProduct> requestList(String pageString)
			throws HttpResponseResultException {
		// Every call wraps the same entities of eventDetail, whatever page is asked for, so
		// repeated loads give the same list. eventDetail must be set before this runs, or
		// getEntities throws a NullPointerException.
		EventBusinessList eList = new EventBusinessList();
		eList.setProducts(eventDetail.getEntities());
		return eList;
	}
}
