/*
 * Confirmation screen shown after an event is initiated: widget setup broadcasts an
 * AndroidBUSBean(3) tagged "initiated_success" on the default EventBus, and the back button closes
 * the host activity.
 */
package cn.dordator.shequ.features.xiaoqu.events;

import android.view.View;
import android.widget.Button;

import cn.dordator.shequ.R;
import cn.dordator.shequ.bean.AndroidBUSBean;
import cn.dordator.shequ.ui.base.SimpleBaseFragment;

import org.kymjs.kjframe.ui.BindView;
import org.simple.eventbus.EventBus;

public class XiaoQuEventsInitiatedSuccessFragment extends SimpleBaseFragment {
	@BindView(id = R.id.btn_back,click = true)
	public Button mBtnBack;

	@Override
	public void initData() {
		super.initData();

	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_xiaoqu_events_initiated_success;
	}
	
	@Override
	public void initWidget(View view) {
		// Only subscribers registered under this exact tag receive it, and it is posted again
		// whenever widgets are re-initialized.
		EventBus.getDefault().post(new AndroidBUSBean(3), "initiated_success");
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_back:
			
			// Ends the whole hosting activity rather than just this fragment.
			finishParentActivity();

			break;
		default:
			break;
		}
	}
}
