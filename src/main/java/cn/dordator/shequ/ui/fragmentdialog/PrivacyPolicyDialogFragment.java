/*
 * Shows the privacy-policy consent text with three clickable document titles and two buttons.
 * initView finds the views, wires confirm and cancel to triggerConfirm and triggerCancel, then
 * builds the spanned text; each title span opens its page through openUrl. Both buttons notify the
 * optional listener and dismiss. Only confirm first records through Utils.setFirstEnterApp that
 * the first entry is over. The listener comes from setListener, not arguments, so it must be set
 * on each new instance.
 */
package cn.dordator.shequ.ui.fragmentdialog;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.dordator.shequ.AppContext;
import cn.dordator.shequ.R;
import cn.dordator.shequ.utils.Utils;
import cn.dordator.shequ.widget.fancybuttons.FancyButton;

/**
 * 隐私政策弹窗
 */
public class PrivacyPolicyDialogFragment extends BaseDialogFragment {

    /**
     * Optional; when null, both buttons just dismiss.
     */
    public OnPrivacyPolicyDialogFragmentListener listener;
    public FancyButton cancelButton;
    public FancyButton confirmButton;
    public TextView contentText;

    public PrivacyPolicyDialogFragment() {
    }


    /**
     * ======================================================================
     * 生命周期方法
     * ======================================================================
     */

    @Override
    public int getLayoutId() {
        return R.layout.fragment_dialog_privacy_policy;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void initView(View v) {
        cancelButton = (FancyButton) v.findViewById(R.id.btn_cancel);
        confirmButton = (FancyButton) v.findViewById(R.id.btn_confirm);
        contentText = (TextView) v.findViewById(R.id.tv_content);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                triggerConfirm();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                triggerCancel();
            }
        });

        // This runs after findViewById because setupContentText writes into contentText.
        setupContentText();
        setButtonsBold();
    }


    /**
     * ======================================================================
     * 功能方法
     * ======================================================================
     */

    private void triggerCancel() {
        // Unlike confirm, cancel leaves the first-enter flag unchanged.
        if (listener != null) {
            listener.onPrivacyPolicyDialogCancel();
        }
        dismiss();
    }

    /**
     * 设置按钮文字为加粗
     */
    private void setButtonsBold() {
        cancelButton.setTextBold(true);
        confirmButton.setTextBold(true);
    }

    private void setupContentText() {
        // 完整的隐私政策内容
        String fullContent = "欢迎来到万家社区！\n"
                + "为保障您的个人权益，在您使用万家社区提供的服务前，请务必认真阅读《万家社区隐私政策》及《万家社区用户服务协议》内的全部条款，您同意并接受全部协议条款后方可使用万家社区提供的服务。\n"
                + "万家社区会根据您使用的具体服务功能，申请使用相关权限收集对应信息，具体如下：\n"
                + "1、为给您提供内容发布服务，我们会申请手机存储权限、摄像头权限、麦克风权限；\n"
                + "2、为了基于您所在的位置向您推荐内容，我们会申请您的位置权限；\n"
                + "3、为了信息推送，我们使用的阿里云推送SDK会申请收集设备标识信息（IMEI/IDFA/Android ID/MAC/OAID/IMSI），用于识别唯一用户，保证推送消息的精准送达；\n"
                + "4、为了数据统计，我们使用的友盟统计SDK会申请收集设备信息（IMEI/MAC/Android ID/IDFA/OpenUDID/GUID/SIM卡IMSI/地理位置/IP地址）以提供统计分析服务，通过地理位置校准报表数据准确性，提供基础反作弊能力；\n"
                + "5、我们会努力采取各种安全技术保护您的个人信息，未经您同意，我们不会从第三方获取、共享或对外提供您的信息；\n"
                + "6、您可以访问、修改您的个人信息，我们也提供注销账号服务；\n"
                + "7、我们重视青少年/儿童的个人信息保护，若您是未满18周岁的未成年人，请在监护人的指导下阅读并同意隐私政策以及《儿童个人信息保护规则》\n"
                + "如您同意以上协议内容，请点击“同意并继续”开始使用万家社区。";

        // Span offsets come from indexOf on fullContent, the same text the builder holds, so they
        // match its character positions.
        SpannableStringBuilder spannableString = new SpannableStringBuilder(fullContent);

        // 为《万家社区隐私政策》添加点击事件，并设置蓝色文字
        int start1 = fullContent.indexOf("《");
        int end1 = start1 + "《万家社区隐私政策》".length();
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                String url = "https://neighborhood.example/wechat/contents/helps/32";
                openUrl(url);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // super sets the default link colour and underline, and these two lines then
                // override both; all three spans draw the same way.
                ds.setColor(Color.parseColor("#3485ED"));
                ds.setUnderlineText(false); // 去掉下划线
            }
        }, start1, end1, 0);

        // 为《万家社区用户服务协议》添加点击事件，并设置蓝色文字
        int start2 = fullContent.indexOf("《", fullContent.indexOf("《万家社区隐私政策》") + 1);
        int end2 = start2 + "《万家社区用户服务协议》".length();
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                String url = "https://neighborhood.example/wechat/contents/helps/2";
                openUrl(url);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#3485ED"));
                ds.setUnderlineText(false); // 去掉下划线
            }
        }, start2, end2, 0);

        // 为《儿童个人信息保护规则》添加点击事件，并设置蓝色文字
        int start3 = fullContent.lastIndexOf("《");
        int end3 = start3 + "《儿童个人信息保护规则》".length();
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                String url = "https://neighborhood.example/app/contents/helps/35";
                openUrl(url);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#3485ED"));
                ds.setUnderlineText(false); // 去掉下划线
            }
        }, start3, end3, 0);

        // 设置TextView支持点击
        contentText.setMovementMethod(LinkMovementMethod.getInstance());
        // SPANNABLE keeps the spans attached to the text the TextView stores.
        contentText.setText(spannableString, TextView.BufferType.SPANNABLE);
    }

    /**
     * 打开链接
     *
     * @param url 要打开的链接地址
     */
    private void openUrl(String url) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            // resolveActivity checks for any activity that handles VIEW for this URL; when none is
            // found, a chooser is tried. Any exception, such as a missing activity, is printed and
            // swallowed so a tap never crashes the dialog.
            if (intent.resolveActivity(AppContext.getAppContext().getPackageManager()) != null) {
                startActivity(intent);
            } else {
                // 如果没有默认浏览器，尝试使用系统选择器
                startActivity(Intent.createChooser(intent, "请选择浏览器"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void triggerConfirm() {
        // The flag is written before the listener runs and the dialog closes; the cancel path
        // never writes it.
        Utils.setFirstEnterApp(getActivity(), false);
        if (listener != null) {
            listener.onPrivacyPolicyDialogConfirm();
        }
        dismiss();
    }

    public void setListener(OnPrivacyPolicyDialogFragmentListener listener) {
        this.listener = listener;
    }

    public static PrivacyPolicyDialogFragment newInstance() {
        Bundle args = new Bundle();
        PrivacyPolicyDialogFragment fragment = new PrivacyPolicyDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * ======================================================================
     * 工具方法
     * ======================================================================
     */

    @Override
    public int getStyle() {
        // Same dialog style as the member-rights dialog.
        return R.style.CustomDialog2;
    }

    /**
     * ======================================================================
     * 内部类
     * ======================================================================
     */

    public interface OnPrivacyPolicyDialogFragmentListener {
        void onPrivacyPolicyDialogConfirm();

        void onPrivacyPolicyDialogCancel();
    }


}
