/*
 * Shows a member-rights dialog whose layout and style come from the base class hooks getLayoutId
 * and getStyle. initView wires two views: the confirm button opens a fixed web page through
 * LinkUtils and then dismisses, and the close image only dismisses.
 */
package cn.dordator.shequ.ui.fragmentdialog;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import cn.dordator.shequ.R;
import cn.dordator.shequ.utils.LinkUtils;
import cn.dordator.shequ.widget.fancybuttons.FancyButton;

public class MemberRightDialogFragment extends BaseDialogFragment {
    public ImageView closeImage;
    public FancyButton okButton;

    @Override
    public int getStyle() {
        return R.style.CustomDialog2;
    }

    /**
     * Creates the dialog with an empty arguments bundle that nothing reads back, so callers pass
     * no data.
     */
    public static MemberRightDialogFragment newInstance() {

        Bundle args = new Bundle();

        MemberRightDialogFragment fragment = new MemberRightDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_dialog_member_right;
    }

    @Override
    public void initView(View v) {
        closeImage = (ImageView) v.findViewById(R.id.iv_close);
        okButton = (FancyButton) v.findViewById(R.id.btn_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link opens before dismiss, so getActivity is read while the dialog is still
                // attached.
                LinkUtils.openLinkUrl(getActivity(), "https://h5.neighborhood.example/vip/index.html#/vip/home/index");
                dismiss();
            }
        });

        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
