/*
 * Binds talent entries into list rows showing name, job title, avatar, badge icon and a follow
 * button. Tapping the button asks the presenter to add or remove the follow; only a successful
 * callback flips the bean's attention flag, shows a toast and redraws the list. Tapping the badge
 * asks the presenter to check the user's identity, and with a null presenter both taps do nothing.
 */
package cn.dordator.shequ.features.ask.support;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequ.R;
import cn.dordator.shequ.bean.ask.AskRecommendTalentList;
import cn.dordator.shequ.bean.ask.AskTalentList;
import cn.dordator.shequ.utils.ImageUtils;
import cn.dordator.shequ.widget.LsBaseRecyclerAdapterHolder;
import cn.dordator.shequ.widget.LsBaseRecyclerViewAdapter;

import java.util.Collection;
import java.util.List;

/**
 * 人才列表
 */
public class AskTalentListAdapter extends LsBaseRecyclerViewAdapter<AskTalentList.AskTalentBean> {
    /**
     * May be null; every click handler checks it before use.
     */
    public AskHelpPresenter presenter;

    public AskTalentListAdapter(RecyclerView lv, Collection<AskTalentList.AskTalentBean> datas, AskHelpPresenter presenter) {
        super(lv, datas);
        this.presenter = presenter;
    }

    @Override
    public int getLayoutId(int position) {
        return R.layout.item_ask_talent;
    }

    @Override
    public void convertItem(LsBaseRecyclerAdapterHolder helper, final AskTalentList.AskTalentBean t, int position, boolean isScrolling) {

        helper.setText(R.id.tv_user, t.getUserName());
        helper.setText(R.id.tv_introduce, t.getJobTitle()
        );
        ImageUtils.loadImage(context, (ImageView) helper.getView(R.id.riv_avatar), t.getAvatar());
        ImageUtils.loadImage(context, (ImageView) helper.getView(R.id.iv_label), t.getTalentIcon());
        TextView view = (TextView) helper.getView(R.id.tv_focus);
        // The follow button is hidden on the current user's own entry.
        view.setVisibility(t.isMine() ? View.GONE : View.VISIBLE);
        // Rows are recycled, so both branches set text, background and colour to keep the previous
        // item's style from leaking into this one.
        if (t.isAttention()) {
            view.setText("已关注");
            view.setBackgroundResource(R.drawable.round_btn_border);
            view.setTextColor(Color.parseColor("#666666"));
        } else {
            view.setText("+  关注");
            view.setBackgroundResource(R.drawable.border_high_light_green);
            view.setTextColor(Color.parseColor("#01c15c"));
        }
        view.setOnClickListener(v -> {
            if (presenter != null) {
                // The action follows the flag at tap time: a followed talent sends "minus", an
                // unfollowed one sends "add".
                presenter.followExpert(t.getId(), t.isAttention() ? "minus" : "add", new AskHelpPresenter.OnAskHandleListener() {
                    @Override
                    public void onFollowed(int id, boolean status, String action, List<AskRecommendTalentList.AskUserRecommendBean> users) {
                        // On a false status nothing changes and no message is shown.
                        if (status) {
                            // Flipped before the toast, so a talent that was not followed now
                            // reads true and gets the success message.
                            t.setAttention(!t.isAttention());
                            Toast.makeText(context, t.isAttention() ? "关注成功" : "已取消关注", Toast.LENGTH_SHORT).show();
                            // Rebinds every row rather than just this one.
                            notifyDataSetChanged();
                        }

                    }

                    // The remaining callbacks are not used by this list.
                    @Override
                    public void onDeleted(int id, boolean status, String action) {

                    }

                    @Override
                    public void onLiked(int id, int type, int likesNum, boolean isLiked, boolean status, String action) {

                    }

                    @Override
                    public void onInvited(int id, String action, boolean status, String msg) {

                    }
                });
            }
        });

        helper.getView(R.id.iv_label).setOnClickListener(v -> {
            if (presenter != null) {
                presenter.checkUserIdentity();
            }

        });
    }
}
