/*
 * Shows a full-screen reply dialog for an answer, with the answer id and an optional list of
 * accounts passed in its arguments. The text field takes focus and opens the keyboard, and the
 * submit button is enabled only when the text has a non-whitespace character. Submitting rejects
 * input over 365 characters, then posts the answer id and content. When at least two accounts were
 * supplied, it adds the user id of the account chosen with the radio buttons. Results go to the
 * registered OnCommentCreateListener, and a code-0 reply closes the dialog; tapping the background
 * hides the keyboard and closes it.
 */
package cn.dordator.shequ.ui.fragmentdialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import cn.dordator.shequ.AppContext;
import cn.dordator.shequ.R;
import cn.dordator.shequ.bean.CommonHttpPostResponse;
import cn.dordator.shequ.bean.Parser;
import cn.dordator.shequ.bean.ask.AskOrgUser;
import cn.dordator.shequ.datamanage.CommonManage;
import cn.dordator.shequ.utils.CommonHttpCallback;
import cn.dordator.shequ.utils.ImageUtils;
import cn.dordator.shequ.widget.MultiRadioGroup;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public class AskCommentReplyFragmentDialog extends BaseDialogFragment {
    public EditText etContent;
    public Button btnComment;
    public View vBackground;
    public View llAccountVerify;
    public TextView tvAccountPersonal;
    public TextView tvAccountOrg;
    public ImageView ivAccountPersonal;
    public ImageView ivAccountOrg;
    /**
     * Read from BUNDLE_KEY_ID in onCreate; the factories' commentId parameter ends up here and is
     * sent as answer_id.
     */
    public int answerId;
    public static String BUNDLE_KEY_ID = "BUNDLE_KEY_ID";
    public static String BUNDLE_KEY_ORG_USERS = "BUNDLE_KEY_ORG_USERS";
    /**
     * Only the first two entries are used, the first for the personal row and the second for the
     * org row; with fewer than two the picker is hidden.
     */
    public List<AskOrgUser> orgUsers;
    public View llAccountPersonal;
    public View llAccountOrg;
    public RadioButton rbAccountPersonal;
    public RadioButton rbAccountOrg;
    public TextView tvTip;
    public MultiRadioGroup radioVerifyAccount;

    /**
     * Passes no account list, so the account picker stays hidden.
     */
    public static AskCommentReplyFragmentDialog newInstance(int commentId) {
        Bundle args = new Bundle();
        args.putInt(BUNDLE_KEY_ID, commentId);
        AskCommentReplyFragmentDialog dialogFragment = new AskCommentReplyFragmentDialog();
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    /**
     * The list is cast to Serializable, so a non-serializable List implementation throws
     * ClassCastException here; a null list is simply left out of the bundle.
     */
    public static AskCommentReplyFragmentDialog newInstanceWithOrgUsers(int commentId, List<AskOrgUser> askOrgUserList) {
        Bundle args = new Bundle();
        args.putInt(BUNDLE_KEY_ID, commentId);
        if (askOrgUserList != null) {
            args.putSerializable(BUNDLE_KEY_ORG_USERS, (Serializable) askOrgUserList);
        }
        AskCommentReplyFragmentDialog dialogFragment = new AskCommentReplyFragmentDialog();
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_dialog_comment;
    }

    @Override
    public int getDialogWidth(DisplayMetrics dm) {
        // Makes the dialog as wide as the display.
        return dm.widthPixels;
    }

    @Override
    public int getDialogHeight(DisplayMetrics dm) {
        return dm.heightPixels;
    }

    @Override
    public void initView(View view) {
        etContent = view.findViewById(R.id.et_content);
        btnComment = view.findViewById(R.id.btn_comment);
        vBackground = view.findViewById(R.id.v_background);
        llAccountVerify = view.findViewById(R.id.ll_account_verify);
        llAccountPersonal = view.findViewById(R.id.ll_account_personal);
        rbAccountPersonal = view.findViewById(R.id.rb_account_personal);
        ivAccountPersonal = view.findViewById(R.id.iv_account_personal);
        tvAccountPersonal = view.findViewById(R.id.tv_account_personal);
        tvTip = view.findViewById(R.id.tv_tip);
        radioVerifyAccount = view.findViewById(R.id.radio_verify_account);
        llAccountOrg = view.findViewById(R.id.ll_account_org);
        rbAccountOrg = view.findViewById(R.id.rb_account_org);
        ivAccountOrg = view.findViewById(R.id.iv_account_org);
        tvAccountOrg = view.findViewById(R.id.tv_account_org);
        llAccountPersonal.setOnClickListener(this);
        llAccountOrg.setOnClickListener(this);
        btnComment.setOnClickListener(this);
        etContent.addTextChangedListener(textWatcher);
        vBackground.setOnClickListener(this);
        // The focus and keyboard request are posted so they run after the view is attached;
        // showing the keyboard earlier would find no window to attach to.
        etContent.setFocusable(true);
        etContent.post(() -> {
            etContent.requestFocus();
            ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(etContent, InputMethodManager.SHOW_IMPLICIT);
        });
        updateAccountViews();
    }

    /**
     * Takes padding from tvTip: the radio group gets tvTip's top, right and bottom padding with a
     * left of 0, and tvTip loses its bottom padding.
     */
    private void updateAccountViews() {
        radioVerifyAccount.setBackgroundColor(Color.WHITE);
        radioVerifyAccount.setPadding(0, tvTip.getPaddingTop(), tvTip.getPaddingRight(), tvTip.getPaddingBottom());
        tvTip.setPadding(tvTip.getPaddingLeft(), tvTip.getPaddingTop(), tvTip.getPaddingRight(), 0);
        if (orgUsers != null && orgUsers.size() >= 2) {
            llAccountVerify.setVisibility(View.VISIBLE);
            AskOrgUser user1 = orgUsers.get(0);
            AskOrgUser user2 = orgUsers.get(1);
            // The ImageView's current width is used for both sizes, so the avatar is loaded as a
            // square.
            ImageUtils.loadImageCropped(
                    etContent.getContext(), ivAccountPersonal, user1.getAvatarUrl(), ivAccountPersonal.getWidth(), ivAccountPersonal.getWidth());
            tvAccountPersonal.setText(user1.getName());
            ImageUtils.loadImageCropped(
                    etContent.getContext(), ivAccountOrg, user2.getAvatarUrl(), ivAccountOrg.getWidth(), ivAccountOrg.getWidth());
            tvAccountOrg.setText(user2.getName());
        } else {
            llAccountVerify.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // The button and background are matched by id, and the two rows by object identity.
        if (id == btnComment.getId()) {
            submitComment();
        } else if (id == vBackground.getId()) {
            hideKeyboard();
            dismiss();
        } else if (v == llAccountPersonal) {
            // Tapping anywhere on a row checks that row's radio button.
            rbAccountPersonal.setChecked(true);
        } else if (v == llAccountOrg) {
            rbAccountOrg.setChecked(true);
        }
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // getView() supplies the window token the keyboard is bound to.
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

    private void submitComment() {
        // Counts characters in the field, so 365 passes and 366 is rejected before any request is
        // built.
        if (etContent.getText().length() > 365) {
            Toast.makeText(AppContext.getAppContext(), "最多可输入365个字符，请删除多余字符", Toast.LENGTH_SHORT).show();
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("answer_id", answerId);
        params.put("content", etContent.getText().toString());
        if (orgUsers != null && orgUsers.size() >= 2) {
            AskOrgUser user1 = orgUsers.get(0);
            AskOrgUser user2 = orgUsers.get(1);
            // Stays 0 when neither button is checked, and only a positive id is sent, so the
            // request then has no fake_user_id.
            int userId = 0;
            if (rbAccountPersonal.isChecked()) {
                userId = user1.getUserId();
            } else if (rbAccountOrg.isChecked()) {
                userId = user2.getUserId();
            }
            if (userId > 0) {
                params.put("fake_user_id", userId);
            }
        }
        CommonManage.requestWithMethodOne(
            "/ask/comment/create",
            params,
            true,
            new CommonHttpCallback() {
                @Override
                public void onFailure(int errorNo, String strMsg) {
                    super.onFailure(errorNo, strMsg);
                    // The failure message reaches the listener as given by the callback.
                    if (commentListener != null) {
                        commentListener.onCommentResult(false, strMsg);
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                }

                @Override
                public void onComplete() {
                    super.onComplete();
                    // Lets the caller clean up, for example hide progress, whatever the outcome.
                    if (commentListener != null) {
                        commentListener.onCommentComplete();
                    }
                }

                @Override
                public void onSuccess(String jsonObject) {
                    super.onSuccess(jsonObject);
                    try {
                        CommonHttpPostResponse res = Parser.parseCommonResponse(jsonObject);

                        // The dialog closes only when a listener is set and the code is 0; without
                        // a listener the reply is parsed but nothing else happens.
                        if (commentListener != null) {
                            if (res.getCode() == 0) {
                                commentListener.onCommentResult(true, "回复成功");

                                AskCommentReplyFragmentDialog.this.dismiss();
                            } else {
                                // For a non-zero code the data object's string form is the message
                                // shown to the caller.
                                commentListener.onCommentResult(false, res.getData().toString());
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (commentListener != null) {
                            commentListener.onCommentResult(false, "提交失败");
                        }
                    }
                }
            }
        );
    }

    public TextWatcher textWatcher = new TextWatcher() {

        // Only afterTextChanged does work; it rechecks the button after every edit.
        public void afterTextChanged(Editable s) {
            updateSubmitEnabled();
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {

        }

        public void onTextChanged(CharSequence s, int start,
                int before, int count) {

        }
    };

    private void updateSubmitEnabled() {
        // Trimming means whitespace alone, for example "  ", leaves the button disabled.
        btnComment.setEnabled(!TextUtils.isEmpty(etContent.getText()) && !TextUtils.isEmpty(etContent.getText().toString().trim()));
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            answerId = arguments.getInt(BUNDLE_KEY_ID);
            if (arguments.getSerializable(BUNDLE_KEY_ORG_USERS) != null) {
                // This is an unchecked cast; the bundle holds whatever list
                // newInstanceWithOrgUsers stored.
                orgUsers = (List<AskOrgUser>) arguments.getSerializable(BUNDLE_KEY_ORG_USERS);
            }
        }
    }

    /**
     * Removes the decor view's padding and sets both window dimensions to match parent, so the
     * dialog fills the screen; any exception, such as having no dialog yet, is ignored and the
     * default size is kept.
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

    public OnCommentCreateListener commentListener;

    /**
     * onCommentResult gives the outcome and a message; onCommentComplete is called from the
     * callback's onComplete.
     */
    public interface OnCommentCreateListener {
        void onCommentResult(boolean isSuccess, String msg);

        void onCommentComplete();
    }

    /**
     * Must be set before submitting, or results and the closing on success are skipped.
     */
    public void setCommentListener(OnCommentCreateListener commentListener) {
        this.commentListener = commentListener;
    }

}
