/*
 * Binds each SysMessage row: the formatted time, the title in tv_name, the content in wv_content,
 * and one of three bundled icons chosen by the message's icon type.
 */
package cn.dordator.shequ.features.user.support;

import android.widget.AbsListView;
import android.widget.ImageView;

import cn.dordator.shequ.AppContext;
import cn.dordator.shequ.R;
import cn.dordator.shequ.bean.user.SysMessage;
import cn.dordator.shequ.ui.base.LsBaseListAdapter;
import cn.dordator.shequ.utils.Utils;

import java.util.Collection;

import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.widget.AdapterHolder;

public class SysMessageListAdapter extends LsBaseListAdapter<SysMessage> {
    public final KJBitmap kjBitmap = AppContext.getAppContext().getKjBitmap();

    public SysMessageListAdapter(AbsListView view, Collection<SysMessage> mDatas,
                                 int itemLayoutId) {
        super(view, mDatas, itemLayoutId);
    }

    @Override
    public void convert(final AdapterHolder itemHolder, final SysMessage inforFactoryMessage, boolean isScrolling) {
        // The timestamp is concatenated into a string because the formatter takes a string.
        itemHolder.setText(R.id.tv_date, Utils.formatTimestampToMinute(inforFactoryMessage.getTime() + ""));
        itemHolder.setText(R.id.wv_content, inforFactoryMessage.getContent());
        itemHolder.setText(R.id.tv_name, inforFactoryMessage.getTitle());
        // Icon type 2 shows msg2 and type 3 shows msg3. Any other value, including 1, 0 or a
        // negative number, falls back to msg1. Every branch sets the image, so a recycled row
        // never keeps the previous icon.
        if (inforFactoryMessage.getIconType() == 2) {
            ImageView iv_main_photo = (ImageView) itemHolder.getView(R.id.iv_main_photo);
            iv_main_photo.setImageResource(R.drawable.msg2);
        } else if (inforFactoryMessage.getIconType() == 3) {
            ImageView iv_main_photo = (ImageView) itemHolder.getView(R.id.iv_main_photo);
            iv_main_photo.setImageResource(R.drawable.msg3);
        } else {
            ImageView iv_main_photo = (ImageView) itemHolder.getView(R.id.iv_main_photo);
            iv_main_photo.setImageResource(R.drawable.msg1);
        }
    }
}
