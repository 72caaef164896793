/*
 * Shows a web page in LsWebView with JavaScript enabled, sending the current user's token string
 * as a request header. It reuses a layout that provides the web view and an error layout.
 */
package cn.dordator.shequ.features.fresh;

import android.view.View;

import cn.dordator.shequ.R;
import cn.dordator.shequ.datamanage.UserManager;
import cn.dordator.shequ.ui.base.BaseFragment;
import cn.dordator.shequ.ui.base.LsWebView;
import cn.dordator.shequ.ui.empty.EmptyLayout;

import java.util.HashMap;

import org.kymjs.kjframe.ui.BindView;

public class YaoYaoFragment extends BaseFragment {
	@BindView(id = R.id.wb)
	public LsWebView webView;
	@BindView(id = R.id.error_layout)
	public EmptyLayout error_layout;

	@Override
	public void initData() {
		super.initData();
	}

	@Override
	public void initView(View root) {
		super.initView(root);
		webView.requestDisallowInterceptTouchEvent(false);
		webView.getSettings().setJavaScriptEnabled(true);
		HashMap<String, String> headers = new HashMap<>();
		// The header goes only with this loadUrl request, not with links followed later inside the
		// page.
		headers.put("x-wan-access-token", UserManager.getUserTokenString());
		webView.loadUrl("https://community.example/app/contents/shengxian/lottery/yaoyiyao", headers);
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_user_set_help_detail;
	}

}
