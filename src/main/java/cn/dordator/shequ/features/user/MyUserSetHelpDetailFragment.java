/*
 * Shows one help article in a web view: initWidget reads the article id from the host activity's
 * intent and loads the help-content URL ending in that id, and onDestroy releases the web view.
 */
package cn.dordator.shequ.features.user;

import android.content.Intent;
import android.view.View;

import cn.dordator.shequ.R;
import cn.dordator.shequ.ui.base.BaseFragment;
import cn.dordator.shequ.ui.base.LsWebView;
import cn.dordator.shequ.ui.empty.EmptyLayout;

import org.kymjs.kjframe.ui.BindView;

public class MyUserSetHelpDetailFragment extends BaseFragment {

	// 新闻id标记
	public static final String NEWS_ID_KEY = "news_id";

	@BindView(id = R.id.news_wb)
	public LsWebView newsWb;
	@BindView(id = R.id.error_layout)
	public EmptyLayout error_layout;

	@Override
	public int getLayoutId() {
		return R.layout.fragment_user_set_help_detail;
	}

	@Override
	public void initWidget(View view) {
        super.initWidget(view);
        if (newsWb != null) {
			newsWb.requestDisallowInterceptTouchEvent(false);
			Intent intent = parentActivity.getIntent();
			// A missing extra gives -1, which is appended to the URL unchanged.
			int newsId = intent.getIntExtra(NEWS_ID_KEY, -1);
			// 加载数据
			String url = "https://shequ.example/app/contents/helps/" + newsId;
			newsWb.loadUrl(url);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// Nulling the field after release keeps a second call from releasing the same web view
		// again.
		if (newsWb != null) {
			newsWb.releaseWebView();
			newsWb = null;
		}
		super.onDestroy();
	}

}
