/*
 * Shows a payment page in a WebView. initData reads the POST body and the result URL from the
 * launching intent; initWidget then sets up the WebView, adds the URL and title hooks, clears
 * cookies and posts the body to the fixed payment address. Each navigation is offered first to the
 * library keyboard helper; otherwise, reaching the result URL sets result code 2002 and finishes.
 * Leaving by the back key, back icon or close text needs a confirmed dialog, which sets result
 * code 1001.
 */
package cn.dordator.shequ.features.payment;

import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import cmb.pb.util.CMBKeyboardFunc;

import cn.dordator.shequ.R;
import cn.dordator.shequ.ui.base.BaseActivity;
import cn.dordator.shequ.widget.dialog.NiftyDialogBuilder;

import org.kymjs.kjframe.ui.BindView;

/**
 * 招行支付
 *
 */
public class CMBPayActivity extends BaseActivity {
    private static final String PAY_URL = "https://netpay.cmbchina.com/netpayment/BaseHttp.dll?PrePayEUserP";

    @BindView(id = R.id.txtTitle)
    private TextView mTxtTitle;

    @BindView(click = true, id = R.id.iv_back)
    private ImageView mIvBack;
    @BindView(click = true, id = R.id.tv_close)
    private TextView mTvClose;
    @BindView(id = R.id.webview)
    private WebView mWebView;
    /**
     * Both come from intent extras; postData must be present, since loadPayPage calls getBytes on
     * it.
     */
    private String postData;
    private String resultUrl;

    @Override
    public int getLayoutId() {
        return R.layout.activity_cmbpay;
    }

    @Override
    public void initData() {
        postData = getIntent().getStringExtra("POST_DATA");
        resultUrl = getIntent().getStringExtra("RESULT_URL");
        super.initData();
    }

    @Override
    public void initWidget() {
        super.initWidget();
        androidWebSetting();
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A new helper is made for each navigation; when it handles the URL, true tells
                // the WebView the load was taken over.
                CMBKeyboardFunc cmbKeyboardFunc = new CMBKeyboardFunc(
                        CMBPayActivity.this);
                boolean isOverrideUrl = false;
                if (cmbKeyboardFunc.HandleUrlCall(mWebView, url)) {
                    isOverrideUrl = true;
                } else {
                    // Only a whole-string match, ignoring case, counts as the result page; a URL
                    // that differs in its query or path does not match.
                    if (url.equalsIgnoreCase(resultUrl)) {
                        // 到达支付结果页面
                        setResult(2002);
                        finish();
                    }
                    // The base WebViewClient returns false here, so the WebView goes on to load
                    // the URL itself.
                    isOverrideUrl = super.shouldOverrideUrlLoading(view, url);
                }
                return isOverrideUrl;
            }

        });
        mWebView.setWebChromeClient(new LsWebChromeClient());
        loadPayPage();
    }

    private void androidWebSetting() {
        WebSettings webSettings = mWebView.getSettings();
        // 设置WebView属性，能够执行Javascript脚本
        webSettings.setJavaScriptEnabled(true);
        // 是否保存表单数据
        webSettings.setSaveFormData(false);
        // 是否需要保存密码
        webSettings.setSavePassword(false);
        // 是否支持缩放作用
        webSettings.setSupportZoom(false);
    }

    private void loadPayPage() {
        try {
            // Clears all cookies before the page loads; any exception here is swallowed, so the
            // POST below still runs.
            CookieSyncManager.createInstance(getApplicationContext());
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            CookieSyncManager.getInstance().sync();
        } catch (Exception e) {

        }
        // 加载HTML页面
        mWebView.postUrl(PAY_URL, postData.getBytes());
    }

    @Override
    public void widgetClick(View v) {
        int vid = v.getId();
        if (vid == mIvBack.getId() || vid == mTvClose.getId()) {
            showExitDialog();
        }
        super.widgetClick(v);
    }

    @Override
    public void onBackPressed() {
        // The back key never closes the page directly; it goes through the same confirmation as
        // the header buttons.
        showExitDialog();
    }

    private void showExitDialog() {
        // The cancel button has no listener and only closes the dialog; only confirming sets 1001
        // and finishes.
        NiftyDialogBuilder.showTwoButtonDialog(this, "您确认离开支付页面?", "取消", null, "确认",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setResult(1001);
                        finish();
                    }
                });
    }

    private class LsWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // Each page title replaces the header text.
            mTxtTitle.setText(title);
            super.onReceivedTitle(view, title);
        }
    }
}
