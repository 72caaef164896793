/*
 * Binds a list of shop questions and appends one footer row after the data. Each row shows the
 * question, its answer count and, when present, the top answer. getItemCount adds the footer row,
 * getItemViewType marks any position past the data as the footer, and onBindViewHolder sends that
 * row to bindFooter while every other row goes to the base adapter. Once data is shown,
 * setFooterState is the only shown way to change the footer text. getHeaderCount and
 * getFooterCount let ShopDetailItemDecoration skip the footer when it paints dividers.
 */
package cn.dordator.shequ.features.lifeservice.special.info.support;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequ.R;
import cn.dordator.shequ.bean.ask.AskAnswerBean;
import cn.dordator.shequ.bean.ask.AskHelpBean;
import cn.dordator.shequ.bean.ask.AskUserBean;
import cn.dordator.shequ.features.ask.support.AskHelpPresenter;
import cn.dordator.shequ.utils.ImageUtils;
import cn.dordator.shequ.widget.LsBaseRecyclerAdapterHolder;
import cn.dordator.shequ.widget.LsBaseRecyclerViewAdapter;

import java.util.Collection;

public class ShopAskListAdapter extends LsBaseRecyclerViewAdapter<AskHelpBean> {

    public final int headerViewType = 101;
    public final int answerViewType = 102;
    public final int footerViewType = 103;
    public final static int TYPE_ALL = 1;
    public final static int TYPE_DISCOVERY = 2;
    public final static int TYPE_MERCHANT = 3;
    /**
     * Stays 0 until setFooterState runs. A value of 1 shows the loading text, 3 hides the footer
     * text, and any other value shows the end-of-list text.
     */
    public int footerState = 0;
    public AskHelpPresenter presenter;

    public ShopAskListAdapter(RecyclerView lv, Collection<AskHelpBean> i, AskHelpPresenter presenter) {
        super(lv, i);
        this.presenter = presenter;
    }

    /**
     * Only the footer type gets its own layout; every other type, answerViewType included, uses
     * the answer row.
     */
    @Override
    public int getLayoutId(int viewType) {
        if (viewType == footerViewType) {
            return R.layout.item_common_footer;
        }
        return R.layout.item_shop_ask_answer;
    }

    @Override
    public void convertItem(LsBaseRecyclerAdapterHolder holder, final AskHelpBean ask, int position, boolean isScrolling) {
        // 回答
        bindAnswerItem(holder, ask, position, isScrolling);
    }

    private void bindAnswerItem(LsBaseRecyclerAdapterHolder holder,
                                final AskHelpBean ask, int position, boolean isScrolling) {
        // An empty or null title falls back to the content, so a question posted without a title
        // still shows text.
        holder.setText(R.id.tv_ask_title, TextUtils.isEmpty(ask.getTitle()) ? ask.getContent() : ask.getTitle());
        // A count of 0 or below shows the no-answer text; a count of 3 becomes "3个回答".
        holder.setText(R.id.tv_ask_answer_count, ask.getTotalAnswer() <= 0 ? "暂无回答" : String.format("%d个回答", ask.getTotalAnswer()));
        AskAnswerBean answerBean = ask.getTopAnswer();
        if (answerBean != null) {
            holder.getView(R.id.group_answer).setVisibility(View.VISIBLE);

            AskUserBean askUserBean = answerBean.getAnswerUser();
            if (null != askUserBean) {
                ImageUtils.displayImage(context, (ImageView) holder.getView(R.id.riv_answer_avatar), askUserBean.getAvatarUrl());
                holder.setText(R.id.tv_answer_name, String.format("%s(%s)", askUserBean.getUsername(), askUserBean.getXiaoquName()));
            }

            // The label is made visible before the checks because a recycled row may have hidden
            // it. The consumption flag is tested first, so an answer with both flags at 1 shows
            // "消费后回答".
            holder.getView(R.id.tv_answer_type).setVisibility(View.VISIBLE);

            if (answerBean.getAnswerAfterFuwuOrder() == 1) {
                holder.setText(R.id.tv_answer_type, "消费后回答");
            } else if (answerBean.getAnswerAfterFuwuShopComment() == 1) {
                holder.setText(R.id.tv_answer_type, "点评后回答");
            } else {
                holder.getView(R.id.tv_answer_type).setVisibility(View.GONE);
            }
            holder.setText(R.id.tv_answer_content, answerBean.getContent());
        } else {
            // With no top answer, both the answer group and the type label are hidden, so a
            // recycled row does not show an earlier answer.
            holder.getView(R.id.tv_answer_type).setVisibility(View.GONE);
            holder.getView(R.id.group_answer).setVisibility(View.GONE);
        }
        // The listener is set on every bind, replacing the one left by the row's previous
        // question. Without a presenter the tap does nothing.
        holder.itemView.setOnClickListener(v -> {
            if (presenter != null) {
                presenter.showQuestionDetail(ask.getId());
            }
        });


    }

    @Override
    public int getItemViewType(int position) {
        // The base count covers only data rows. With 5 questions, positions 0 to 4 are answers and
        // position 5 is the footer.
        if (position >= super.getItemCount()) {
            return footerViewType;
        }
        return answerViewType;
    }

    @Override
    public int getItemCount() {
        // One footer row is always added, even with no data, so an empty list still has a single
        // row.
        return 1 + super.getItemCount();
    }

    @Override
    public void onBindViewHolder(LsBaseRecyclerAdapterHolder holder, int position) {
        // The footer has no data item in the base list, so it is bound here instead of being
        // passed to the base adapter.
        int type = getItemViewType(position);
        if (type == footerViewType) {
            bindFooter(holder, position);
            return;
        }
        super.onBindViewHolder(holder, position);
    }

    public void setFooterState(int s) {
        // Values outside 1 to 3 are ignored, and so is a repeat of the current state, which avoids
        // a redundant redraw. The footer always sits at the last position.
        if (s >= 1 && s <= 3 && s != footerState) {
            footerState = s;
            final int idx = getItemCount() - 1;
            notifyItemChanged(idx);
        }
    }

    private void bindFooter(LsBaseRecyclerAdapterHolder holder, int position) {
        holder.setText(R.id.tv_common_footer, 1 == footerState ? "更多数据加载中..."
                : "我也是有底线的~");

        // INVISIBLE rather than GONE keeps the footer's space while its text is hidden, both when
        // there is no data and in state 3.
        if (super.getItemCount() == 0 || 3 == footerState) {
            holder.getView(R.id.tv_common_footer).setVisibility(View.INVISIBLE);
        } else {
            holder.getView(R.id.tv_common_footer).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fixed at one, matching the extra row that getItemCount adds.
     */
    public int getFooterCount() {
        return 1;
    }

    /**
     * There are no header rows, so data starts at position 0.
     */
    public int getHeaderCount() {
        return 0;
    }
}
