/*
 * Shows a full-screen guide dialog with a poster that takes no arguments. Tapping the poster
 * records the guide as seen through Utils.setAskPubGuide(true) and then closes the dialog.
 */
package cn.dordator.shequ.ui.fragmentdialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.dordator.shequ.R;
import cn.dordator.shequ.utils.Utils;

public class AskPubTipFragmentDialog extends BaseDialogFragment {
    public ConstraintLayout clGuide;
    public ImageView ivPoster;

    public static AskPubTipFragmentDialog newInstance() {
        Bundle args = new Bundle();
        AskPubTipFragmentDialog dialogFragment = new AskPubTipFragmentDialog();
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    @Override
    public void initView(View view) {
        clGuide = view.findViewById(R.id.cl_guide);
        ivPoster = view.findViewById(R.id.iv_poster);
        // The flag is written before dismissing, so it is stored even if the dialog closes right
        // after.
        ivPoster.setOnClickListener(v -> {
            Utils.setAskPubGuide(true);
            dismiss();
        });
    }

    /**
     * Removes the decor view's padding and uses match-parent width and height, so the guide covers
     * the screen; failures are ignored and the default size is kept.
     */
    @Override
    public void updateDialogSize() {
        try {
            Dialog dialog = getDialog();
            Window window = dialog.getWindow();
            View decorView = window.getDecorView();
            decorView.setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        } catch (Exception e) {
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_dialog_ask_pub_tip;
    }
}
