/*
 * Shows a red-envelope card that flips from a front face to a back face showing a price once a
 * server request succeeds. The get button drives everything through onClick. In state 0 it calls
 * requestRedEnvelope, which may route to login first and runs flipCard on a non-empty price. In
 * state 1 it opens the coupon page. The flip chains two Rotate3dAnimation runs on containerLayout:
 * the container turns 0 to 90 degrees, a posted SwapViews exchanges the faces, and it then turns
 * -90 to 0. loginListener is handed to LoginUtils as the pending listener and is cleared on
 * dismiss.
 */
package cn.dordator.shequ.ui.fragmentdialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import cn.dordator.shequ.R;
import cn.dordator.shequ.bean.CommonHttpPostResponse;
import cn.dordator.shequ.bean.Parser;
import cn.dordator.shequ.datamanage.CommonManage;
import cn.dordator.shequ.datamanage.UserManager;
import cn.dordator.shequ.ui.base.LsSimpleBackActivity;
import cn.dordator.shequ.utils.CommonHttpCallback;
import cn.dordator.shequ.utils.JumpLoginResultListener;
import cn.dordator.shequ.utils.LoginUtils;
import cn.dordator.shequ.utils.UIHelper;
import cn.dordator.shequ.widget.SimpleBackPage;
import cn.dordator.shequ.widget.animator.Rotate3dAnimation;

import org.json.JSONException;
import org.json.JSONObject;

public class PasswordRedEnvelopeFragmentDialog extends BaseDialogFragment {

    public ImageView closeView;

    public ConstraintLayout frontLayout;
    public ConstraintLayout backLayout;
    public TextView priceText;
    public TextView getButton;

    public FrameLayout containerLayout;
    /**
     * Only flipCard changes this, and only from 0 to 1, so the flip happens once and the get
     * button's meaning changes for good.
     */
    public int state = 0; // 0: front, 1: back
    public String price;

    /**
     * After a login started by requestRedEnvelope succeeds, it passes 999 as both request and
     * result code to the target fragment and dismisses. With no target fragment it does neither,
     * and the dialog stays open.
     */
    public JumpLoginResultListener loginListener = new JumpLoginResultListener() {
        @Override
        public void onLoginSuccess() {
            Fragment fragment = getTargetFragment();
            if (fragment != null) {
                fragment.onActivityResult(999, 999, null);
                dismiss();
            }
        }
    };

    public PasswordRedEnvelopeFragmentDialog() {
    }

    /**
     * ======================================================================
     * 生命周期方法
     * ======================================================================
     */

    @Override
    public int getLayoutId() {
        return R.layout.fragment_dialog_pwd_red_envelop;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The returned bundle is discarded; newInstance puts nothing in it anyway.
        getArguments();
    }

    @Override
    public void initView(View v) {
        closeView = (ImageView) v.findViewById(R.id.iv_close);
        frontLayout = (ConstraintLayout) v.findViewById(R.id.cl_front);
        backLayout = (ConstraintLayout) v.findViewById(R.id.cl_back);
        priceText = (TextView) v.findViewById(R.id.tv_price);
        getButton = (TextView) v.findViewById(R.id.tv_get);
        containerLayout = (FrameLayout) v.findViewById(R.id.fl_container_view);

        // Both views report to this fragment's onClick override, which dispatches by view id.
        closeView.setOnClickListener(this);
        getButton.setOnClickListener(this);
    }


    /**
     * ======================================================================
     * 功能方法
     * ======================================================================
     */

    private void flipCard() {
        // This guard means a second successful response cannot start another flip.
        if (state != 0) return;
        state = 1;
        // Rotating 0 to 90 turns the front edge-on, and position 0 is the only value SwapViews
        // acts on when this half ends.
        startFlipAnimation(0, 0, 90);
    }

    private void startFlipAnimation(int position, float fromRotation, float toRotation) {
        // The pivot is the container's centre, e.g. a 600×400 container turns about (300, 200).
        float centerX = containerLayout.getWidth() / 2.0f;
        float centerY = containerLayout.getHeight() / 2.0f;
        Rotate3dAnimation rotate3dAnimation =
                new Rotate3dAnimation(fromRotation, toRotation, centerX, centerY, 310.0f, true);
        // The second half also lasts 300 ms but decelerates, so the whole flip takes about 600 ms,
        // speeding into the edge-on point and slowing out of it.
        rotate3dAnimation.setDuration(300);
        rotate3dAnimation.setInterpolator(new AccelerateInterpolator());
        rotate3dAnimation.setAnimationListener(new DisplayNextViewAnimationListener(position));
        containerLayout.startAnimation(rotate3dAnimation);
    }

    /**
     * Turns in the new face. It hides fromLayout, shows toLayout, then rotates the container from
     * fromRotation to toRotation; the centre comes from toLayout rather than the container.
     */
    private void swapLayouts(int position, ConstraintLayout toLayout, ConstraintLayout fromLayout, int fromRotation, int toRotation) {
        float centerX = toLayout.getWidth() / 2.0f;
        float centerY = toLayout.getHeight() / 2.0f;
        // A zero size means the back face has not been laid out, since it was GONE. measure(0, 0)
        // passes UNSPECIFIED specs, so the face reports its natural size.
        if (centerX == 0 || centerY == 0) {
            // 如果视图尚未布局，手动测量一次
            toLayout.measure(0, 0);
            centerX = toLayout.getMeasuredWidth() / 2.0f;
            centerY = toLayout.getMeasuredHeight() / 2.0f;
        }
        // The faces swap while the container is edge-on at 90 degrees, so the change is never
        // seen.
        fromLayout.setVisibility(View.GONE);
        toLayout.setVisibility(View.VISIBLE);
        Rotate3dAnimation rotate3dAnimation =
                new Rotate3dAnimation(fromRotation, toRotation, centerX, centerY, 310.0f, false);
        rotate3dAnimation.setDuration(300);
        rotate3dAnimation.setInterpolator(new DecelerateInterpolator());
        containerLayout.startAnimation(rotate3dAnimation);
    }

    public static PasswordRedEnvelopeFragmentDialog newInstance() {
        PasswordRedEnvelopeFragmentDialog fragment = new PasswordRedEnvelopeFragmentDialog();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void dismiss() {
        // Clears the pending listener only if it is still this dialog's, leaving one registered
        // elsewhere intact. dismissAllowingStateLoss avoids the exception plain dismiss throws
        // after state is saved.
        JumpLoginResultListener pending = LoginUtils.getPendingListener();
        if (pending == loginListener) {
            LoginUtils.setPendingListener(null);
        }
        dismissAllowingStateLoss();
    }

    public final class DisplayNextViewAnimationListener implements Animation.AnimationListener {
        public final int position;

        private DisplayNextViewAnimationListener(int position) {
            this.position = position;
        }

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Posting runs the swap on a later pass of the message loop instead of inside the
            // animation callback.
            containerLayout.post(new SwapViews(position));
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    public final class SwapViews implements Runnable {
        public final int position;

        public SwapViews(int position) {
            this.position = position;
        }

        @Override
        public void run() {
            // Only position 0 triggers a swap, turning the back face in from -90; other values do
            // nothing.
            if (position == 0) {
                swapLayouts(position, backLayout, frontLayout, -90, 0);
            }
        }
    }


    private void requestRedEnvelope() {
        // When logged out, no request is sent now; loginListener handles the login outcome.
        if (!UserManager.isLoggedIn()) {
            LoginUtils.checkLogin(getActivity(), true, loginListener);
            return;
        }
        // Disabling the button blocks a second request while one is in flight; onFinish restores
        // it.
        getButton.setClickable(false);
        CommonManage.requestWithMethodZero("cipher/hongbao_reward", null, true, new CommonHttpCallback() {
            @Override
            public void onFailure(int code, String message) {
                super.onFailure(code, message);
            }

            @Override
            public void onFinish() {

                getButton.setClickable(true);
                super.onFinish();
            }

            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                try {
                    CommonHttpPostResponse res = Parser.parseCommonResponse(response);
                    // The card flips only for code 0 with a JSONObject holding a non-empty price.
                    // Code 0 with any other data leaves the dialog unchanged.
                    if (res.getCode() == 0) {
                        if (res.getData() instanceof JSONObject) {
                            JSONObject object = (JSONObject) res.getData();
                            price = object.optString("price");
                            if (!TextUtils.isEmpty(price)) {
                                // 获取价格成功时才翻转卡片
                                priceText.setText(price);
                                getButton.setText("立即使用");
                                flipCard();
                            }
                        }
                    } else {
                        // On a non-zero code, the data's string form becomes the tip message and
                        // the dialog closes. If the fragment has no activity, nothing is shown and
                        // the dialog stays.
                        String msg = res.getData().toString();
                        if (getActivity() != null) {
                            UIHelper.showColoredCommonTipDialog(getActivity(),
                                    "温馨提示", msg, "我知道了", true);
                            dismiss();
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("数据请求失败");
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == closeView.getId()) {
            dismiss();
        } else if (id == getButton.getId()) {
            // Before the flip the button requests the envelope. After it, the relabelled button
            // opens the coupon page and closes.
            if (state == 0) {
                requestRedEnvelope();
            } else {
                LsSimpleBackActivity.showSimpleBackActivity(getActivity(), null, SimpleBackPage.USECOUPON);
                dismiss();
            }
        }
    }
}
