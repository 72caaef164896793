/*
 * Shows a choice between picking a product or a shop, then turns the user's pick into an AskAssoc
 * and hands it to the caller. Tapping either option opens the business search page for a result,
 * passing an index of 2 for products or 1 for shops. When that page returns, onActivityResult
 * reads the chosen id and the result code and posts both to the assoc detail endpoint. On success
 * the parsed AskAssoc goes to the listener and the dialog closes. initView must run before any
 * click, because onClick reads the view fields it fills. The listener must be set before the
 * result arrives, or the dialog stays open with nothing delivered.
 */
package cn.dordator.shequ.ui.fragmentdialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.dordator.shequ.R;
import cn.dordator.shequ.bean.Parser;
import cn.dordator.shequ.bean.ask.AskAssoc;
import cn.dordator.shequ.bean.error.HttpResponseResultException;
import cn.dordator.shequ.datamanage.CommonManage;
import cn.dordator.shequ.ui.base.LsSimpleBackActivity;
import cn.dordator.shequ.utils.CommonHttpCallback;
import cn.dordator.shequ.widget.SimpleBackPage;

import java.util.HashMap;

/**
 * 选择商品或商家
 */
public class SelectBusinessFragmentDialog extends BaseDialogFragment {
    /**
     * Passed to the search page as request codes only; onActivityResult picks product or shop from
     * the result code (1002 or 1001), not from these values.
     */
    public static final int REQUEST_CODE_PRODUCT = 101;
    public static final int REQUEST_CODE_SHOP = 102;

    public ImageView closeButton;
    public TextView titleView;
    public ImageView selectProductIcon;
    public ImageView selectShopIcon;
    public TextView selectProductText;
    public TextView selectShopText;

    /**
     * Receives the parsed AskAssoc; while it is null a successful lookup neither delivers the
     * result nor dismisses the dialog.
     */
    public OnBusinessSelectClickListener listener;

    /**
     * The index 2 matches the type 2 that later maps to assoc type 20; openShopSearch pairs index
     * 1 with type 1 and assoc type 10 in the same way.
     */
    private void openProductSearch() {
        if (getActivity() != null) {
            HashMap<String, Object> extraBundleKey = new HashMap<>();
            extraBundleKey.put("BUNDLE_KEY_SHOP_PRODUCT_INDEX", 2);
            LsSimpleBackActivity.showForResultSimpleBackActiviry(this, extraBundleKey, SimpleBackPage.ASK_BUSINESS_SEARCH, REQUEST_CODE_PRODUCT);
        }
    }

    private void openShopSearch() {
        if (getActivity() != null) {
            HashMap<String, Object> extraBundleKey = new HashMap<>();
            extraBundleKey.put("BUNDLE_KEY_SHOP_PRODUCT_INDEX", 1);
            LsSimpleBackActivity.showForResultSimpleBackActiviry(this, extraBundleKey, SimpleBackPage.ASK_BUSINESS_SEARCH, REQUEST_CODE_SHOP);
        }
    }

    /**
     * Static accessor used from the anonymous HTTP callback, which reads the listener when the
     * response arrives rather than when the request is sent.
     */
    public static OnBusinessSelectClickListener getListener(SelectBusinessFragmentDialog dialog) {
        return dialog.listener;
    }

    public static SelectBusinessFragmentDialog newInstance() {
        Bundle bundle = new Bundle();
        SelectBusinessFragmentDialog videoSelectClickedFragmentDialog = new SelectBusinessFragmentDialog();
        videoSelectClickedFragmentDialog.setArguments(bundle);
        return videoSelectClickedFragmentDialog;
    }

    public void setListener(OnBusinessSelectClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code, such as the page being closed without a choice, is ignored. A
        // missing "id" extra gives 0, which is still sent to the server.
        if (resultCode == 1002 || resultCode == 1001) {
            if (data == null) {
                return;
            }
            int id = data.getIntExtra("id", 0);
            if (resultCode == 1002) {
                //商品.
                handleSearchResult(id, 2 /*商品*/);

            } else if (resultCode == 1001) {
                //商家
                handleSearchResult(id, 1 /*商家*/);

            }
        }
    }

    private void handleSearchResult(int id, int type) {
        requestAssocDetail(id, type);
    }

    private void requestAssocDetail(int id, int type) {
        HashMap<String, Object> params = new HashMap<>();
        // Maps the local type to the server's code: type 2 (product) becomes 20, type 1 (shop)
        // becomes 10, and anything else becomes 0.
        params.put("fuwuAssocType", type == 2 ? 20 : type == 1 ? 10 : 0);
        params.put("fuwuAssocId", id);
        // The loading dialog is hidden in both onFailure and onSuccess; onFinish does not hide it.
        showLoadingDialog();
        CommonManage.requestWithMethodZero("/ask/fuwu_assoc/detail", params, true , new CommonHttpCallback() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                hideWaitDialog();
                showToast(strMsg);
                super.onFailure(errorNo, strMsg);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                // The wait dialog is hidden before parsing, so a parse failure leaves no spinner
                // showing. That failure only prints a stack trace and keeps the dialog open.
                hideWaitDialog();
                try {
                    AskAssoc entity = Parser.parseEntity(new AskAssoc(), t);
                    if (getListener(SelectBusinessFragmentDialog.this) != null) {
                        getListener(SelectBusinessFragmentDialog.this).onBusinessSelected(entity);
                        dismiss();
                    }

                } catch (HttpResponseResultException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // Matches clicks by view id against the fields set in initView; a click arriving before
        // initView would dereference null fields.
        if (id == closeButton.getId()) {
            dismiss();
        } else if (id == selectProductIcon.getId() || id == selectProductText.getId()) {
            openProductSearch();

        } else if (id == selectShopIcon.getId() || id == selectShopText.getId()) {
            openShopSearch();
        }
    }

    @Override
    public void initView(View view) {
        closeButton = (ImageView) view.findViewById(R.id.iv_close);
        titleView = (TextView) view.findViewById(R.id.tv_title);
        selectProductIcon = (ImageView) view.findViewById(R.id.iv_select_product);
        selectShopIcon = (ImageView) view.findViewById(R.id.iv_select_shop);
        selectProductText = (TextView) view.findViewById(R.id.tv_select_product);
        selectShopText = (TextView) view.findViewById(R.id.tv_select_shop);
        closeButton.setOnClickListener(this);
        selectProductIcon.setOnClickListener(this);
        selectProductText.setOnClickListener(this);
        selectShopIcon.setOnClickListener(this);
        selectShopText.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_dialog_select_business;
    }


    public interface OnBusinessSelectClickListener {
        /**
         * 选中的商品或商家
         */
        void onBusinessSelected(AskAssoc ask);
    }
}
