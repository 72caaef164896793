/*
 * Confirms an activated membership package by showing its name and expiry time, and offers a
 * confirm action that can notify the caller. newInstance stores both strings in the arguments,
 * onCreate reads them back, and initView formats them into the two tip lines. Close and cancel
 * only dismiss. Confirm dismisses and then calls the OnConfirmListener if one was set.
 */
package cn.dordator.shequ.ui.fragmentdialog;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.dordator.shequ.R;
import cn.dordator.shequ.widget.fancybuttons.FancyButton;

public class MemberExchangeSuccessDialogFragment extends BaseDialogFragment {
    public static final String NAME_KEY = "BUNDLE_KEY_NAME";
    public static final String TIME_KEY = "BUNDLE_KEY_TIME";
    public String name;
    public String time;
    public OnConfirmListener confirmListener;

    public static MemberExchangeSuccessDialogFragment newInstance(String name, String time) {
        Bundle bundle = new Bundle();
        bundle.putString(NAME_KEY, name);
        bundle.putString(TIME_KEY, time);
        MemberExchangeSuccessDialogFragment dialog = new MemberExchangeSuccessDialogFragment();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = this.getArguments();
        // Without arguments, name and time stay null, and String.format later prints each of them
        // as the text null.
        if (arguments != null) {
            this.name = arguments.getString(NAME_KEY);
            this.time = arguments.getString(TIME_KEY);
        }
    }

    @Override
    public int getStyle() {
        return R.style.CustomDialog2;
    }

    @Override
    public void initView(View view) {
        ImageView closeImage = view.findViewById(R.id.iv_close);
        TextView tvTipTop = view.findViewById(R.id.tv_tip_top);
        TextView tvTipBottom = view.findViewById(R.id.tv_tip_bottom);
        FancyButton btnCancel = view.findViewById(R.id.btn_cancel);
        FancyButton btnConfirm = view.findViewById(R.id.btn_confirm);

        // One shared listener serves both the close icon and the cancel button; neither of them
        // notifies the caller.
        View.OnClickListener dismissListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MemberExchangeSuccessDialogFragment.this.dismiss();
            }
        };
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss is requested before the callback runs, so onConfirm fires after the
                // dialog has already been asked to close.
                MemberExchangeSuccessDialogFragment.this.dismiss();
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                }
            }
        });
        closeImage.setOnClickListener(dismissListener);
        btnCancel.setOnClickListener(dismissListener);

        // Each value is substituted into its own fixed, numbered label.
        tvTipTop.setText(String.format("1.已激活套餐: %s", this.name));
        tvTipBottom.setText(String.format("2.到期时间: %s", this.time));
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_dialog_member_success;
    }

    public void setConfirmListener(MemberExchangeSuccessDialogFragment.OnConfirmListener listener) {
        this.confirmListener = listener;
    }

    public interface OnConfirmListener {
        void onConfirm();
    }
}
