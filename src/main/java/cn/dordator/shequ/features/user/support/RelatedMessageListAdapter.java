/*
 * Binds each RelatedMessage row: the avatar is loaded from its URL, followed by a slash-style
 * date, the nickname, the message body and a secondary text. convert chooses between two body
 * layouts using isNotStar and always fills the reply text below them.
 */
package cn.dordator.shequ.features.user.support;

import android.text.Spannable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import cn.dordator.shequ.AppContext;
import cn.dordator.shequ.R;
import cn.dordator.shequ.bean.user.RelatedMessage;
import cn.dordator.shequ.common.URLs;
import cn.dordator.shequ.emoji.InputHelper;
import cn.dordator.shequ.ui.base.LsBaseListAdapter;
import cn.dordator.shequ.utils.Utils;

import java.util.Collection;

import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.widget.AdapterHolder;

public class RelatedMessageListAdapter extends LsBaseListAdapter<RelatedMessage> {
    public final KJBitmap kjBitmap = AppContext.getAppContext().getKjBitmap();

    public RelatedMessageListAdapter(AbsListView view, Collection<RelatedMessage> mDatas,
                                     int itemLayoutId) {
        super(view, mDatas, itemLayoutId);
    }

    /**
     * Both branches set the visibility of ll_replay and ll_tag, so a recycled row never shows the
     * layout of the other message kind.
     */
    @Override
    public void convert(final AdapterHolder itemHolder, final RelatedMessage relatedMessage, boolean isScrolling) {
        itemHolder.setImageByUrl(kjBitmap, R.id.user_avatar, URLs.getAvatarUrl(relatedMessage.getAvatar()));
        itemHolder.setText(R.id.tv_date, Utils.formatTimestampToMinuteSlashAlt("" + relatedMessage.getTime()));
        itemHolder.setText(R.id.tv_name, relatedMessage.getNickname());
        // When isNotStar is true, the text goes through emoji replacement into txt_content.
        // Otherwise it is shown as plain text in wv_content.
        if (relatedMessage.isNotStar()) {
            itemHolder.getView(R.id.ll_replay).setVisibility(View.VISIBLE);
            itemHolder.getView(R.id.ll_tag).setVisibility(View.GONE);
            Spannable span = InputHelper.replaceContentWithEmoji(AppContext.getAppContext().getResources(), relatedMessage.getText());
            TextView txt_content = (TextView) itemHolder.getView(R.id.txt_content);
            txt_content.setText(span);
        } else {
            itemHolder.getView(R.id.ll_tag).setVisibility(View.VISIBLE);
            itemHolder.getView(R.id.ll_replay).setVisibility(View.GONE);
            itemHolder.setText(R.id.wv_content, relatedMessage.getText());

        }
        // The secondary text is emoji-converted and shown for both message kinds.
        Spannable span = InputHelper.replaceContentWithEmoji(AppContext.getAppContext().getResources(), relatedMessage.getSecondaryText());
        TextView txt_reply = (TextView) itemHolder.getView(R.id.txt_reply);
        txt_reply.setText(span);
    }
}
