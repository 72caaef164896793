/*
 * Asks the user to confirm buying a membership card, showing the card name and a formatted price.
 * newInstance stores the order data, order id, card name and price in the arguments, and onCreate
 * copies them into fields. initView fills the two text views and makes this fragment the click
 * handler for all three controls. Confirm hands orderData to the listener and cancel hands
 * orderId.
 */
package cn.dordator.shequ.ui.fragmentdialog;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.dordator.shequ.R;
import cn.dordator.shequ.utils.Utils;
import cn.dordator.shequ.widget.fancybuttons.FancyButton;

public class MemberOrderBuyTipFragmentDialog extends BaseDialogFragment {
    public static final String ORDER_ID_KEY = "BUNDLE_KEY_ORDER_ID";
    public static final String ORDER_NO_KEY = "BUNDLE_KEY_ORDER_NO";
    public static final String PRICE_KEY = "BUNDLE_KEY_PRICE";
    public static final String CARD_NAME_KEY = "BUNDLE_KEY_CARD_NAME";
    public static final String ORDER_DATA_KEY = "BUNDLE_KEY_ORDER_DATA";
    public FancyButton cancelButton;
    public FancyButton confirmButton;
    public TextView tvCardName;
    public TextView tvPrice;
    public String orderId;
    public ImageView closeImage;
    public double price;
    public String cardName;
    public OnMemberOrderBuyTipListener listener;
    public String orderData;

    public static MemberOrderBuyTipFragmentDialog newInstance(String orderData, String id, String cardName, double price) {
        Bundle bundle = new Bundle();
        bundle.putString(ORDER_DATA_KEY, orderData);
        bundle.putDouble(PRICE_KEY, price);
        bundle.putString(ORDER_ID_KEY, id);
        bundle.putString(CARD_NAME_KEY, cardName);
        MemberOrderBuyTipFragmentDialog dialog = new MemberOrderBuyTipFragmentDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Cancel and confirm dismiss only when a listener is set; without one, these buttons leave
        // the dialog open. The close icon dismisses without any callback.
        if (v == cancelButton) {
            if (listener != null) {
                listener.onCancel(this.orderId);
                this.dismiss();
            }
        } else if (v == confirmButton) {
            if (listener != null) {
                listener.onConfirm(this.orderData);
                this.dismiss();
            }
        } else if (v == closeImage) {
            this.dismiss();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = this.getArguments();
        if (arguments != null) {
            this.orderId = arguments.getString(ORDER_ID_KEY);
            // A missing price key reads as 0.0.
            this.price = arguments.getDouble(PRICE_KEY);
            this.cardName = arguments.getString(CARD_NAME_KEY);
            this.orderData = arguments.getString(ORDER_DATA_KEY);

        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_dialog_member_buy_tip;
    }


    @Override
    public void initView(View view) {
        tvCardName = view.findViewById(R.id.tv_card_name);
        // The card name is appended to a fixed prefix, and a null name shows as the text null.
        tvCardName.setText("示例平台" + this.cardName);

        tvPrice = view.findViewById(R.id.tv_price);
        // The raw double goes through formatPrice first, and that result then goes through
        // formatYuanPrice.
        tvPrice.setText(Utils.formatYuanPrice(Utils.formatPrice(this.price)));


        // onClick compares views by reference with these fields, so they must be assigned here
        // before any click can be matched.
        cancelButton = view.findViewById(R.id.btn_cancel);
        confirmButton = view.findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        closeImage = view.findViewById(R.id.iv_close);
        closeImage.setOnClickListener(this);
    }

    public void setListener(OnMemberOrderBuyTipListener listener) {
        this.listener = listener;
    }

    @Override
    public int getStyle() {
        return R.style.CustomDialog2;
    }

    public interface OnMemberOrderBuyTipListener {
        void onConfirm(String data);

        void onCancel(String orderId);
    }
}
