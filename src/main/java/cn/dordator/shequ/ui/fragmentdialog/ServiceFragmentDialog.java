/*
 * Shows a service dialog with a confirm button and a close icon. Each click goes through a static
 * helper that takes the dialog explicitly. The close helper reaches the private dismissDialog,
 * which dismisses. The confirm helper reaches the private onConfirm, which has no statements, so a
 * confirm tap leaves the dialog open.
 */
package cn.dordator.shequ.ui.fragmentdialog;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import cn.dordator.shequ.R;

public class ServiceFragmentDialog extends BaseDialogFragment {

    public Button confirmButton;
    public ImageView closeIcon;

    public static ServiceFragmentDialog newInstance() {
        Bundle bundle = new Bundle();
        ServiceFragmentDialog bottomDialog = new ServiceFragmentDialog();
        bottomDialog.setArguments(bundle);

        return bottomDialog;
    }

    private void onConfirm() {
    }

    @Override
    public void initView(View view) {
        confirmButton = (Button) view.findViewById(R.id.btn_confirm);
        closeIcon = (ImageView) view.findViewById(R.id.iv_close);
        // Uses anonymous listeners instead of the base class's onClick, so each view gets its own
        // handler and no id comparison is needed.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleConfirm(ServiceFragmentDialog.this);
            }
        });
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleClose(ServiceFragmentDialog.this);
            }
        });
    }

    /**
     * Static methods in the same class can call the dialog's private methods, letting the
     * anonymous listeners reach dismissDialog and onConfirm through the passed instance.
     */
    public static void handleClose(ServiceFragmentDialog serviceFragmentDialog) {
        serviceFragmentDialog.dismissDialog();
    }

    public static void handleConfirm(ServiceFragmentDialog serviceFragmentDialog) {
        serviceFragmentDialog.onConfirm();
    }

    private void dismissDialog() {
        dismiss();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_dialog_distribution_service;
    }
}
