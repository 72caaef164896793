/*
 * Lets the user choose between their current location and an xq, and reports the choice as a
 * boolean to a listener. initView finds the close button, the two icons and their two labels, and
 * routes all of their clicks to onClick. A choice is reported, and the dialog dismissed, only when
 * a listener has been set. The close button always dismisses.
 */
package cn.dordator.shequ.ui.fragmentdialog;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dordator.shequ.R;

/**
 * to select location type: current location or xq
 */
public class SelectLocationFragmentDialog extends BaseDialogFragment {
    public ImageView closeButton;
    public TextView titleView;
    public ImageView selectLocationIcon;
    public ImageView selectXqIcon;
    public TextView selectLocationText;
    public TextView selectXqText;
    /**
     * While null, tapping either choice does nothing and the dialog stays open.
     */
    public OnSelectLocationListener listener;

    public static SelectLocationFragmentDialog newInstance() {
        Bundle bundle = new Bundle();
        SelectLocationFragmentDialog videoSelectClickedFragmentDialog = new SelectLocationFragmentDialog();
        videoSelectClickedFragmentDialog.setArguments(bundle);
        return videoSelectClickedFragmentDialog;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Compares view references rather than ids, so only the exact views found in initView
        // trigger an action.
        if (v == closeButton) {
            dismiss();
        } else if (v == selectLocationIcon || v == selectLocationText) {
            // dismiss sits inside the null check, so without a listener the choice is swallowed
            // and the dialog stays visible.
            if (listener != null) {
                listener.onLocationSelected(true);
                dismiss();
            }
        } else if (v == selectXqText || v == selectXqIcon) {
            if (listener != null) {
                listener.onLocationSelected(false);
                dismiss();
            }
        }
    }

    @Override
    public void initView(View view) {
        closeButton = (ImageView) view.findViewById(R.id.iv_close);
        titleView = (TextView) view.findViewById(R.id.tv_title);
        selectLocationIcon = (ImageView) view.findViewById(R.id.iv_select_location);
        selectXqIcon = (ImageView) view.findViewById(R.id.iv_select_xq);
        selectLocationText = (TextView) view.findViewById(R.id.tv_select_location);
        selectXqText = (TextView) view.findViewById(R.id.tv_select_xq);
        closeButton.setOnClickListener(this);
        selectLocationIcon.setOnClickListener(this);
        selectLocationText.setOnClickListener(this);
        selectXqIcon.setOnClickListener(this);
        selectXqText.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_dialog_select_location;
    }

    public void setListener(OnSelectLocationListener listener) {
        this.listener = listener;
    }


    public interface OnSelectLocationListener {

        /*
         * b 为 true 时选择当前定位，否则选择小区
         */
        void onLocationSelected(boolean b);

    }
}
