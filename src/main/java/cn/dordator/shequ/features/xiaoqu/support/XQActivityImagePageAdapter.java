package cn.dordator.shequ.features.xiaoqu.support;

import androidx.viewpager.widget.ViewPager;

import cn.dordator.shequ.R;
import cn.dordator.shequ.common.KJBitmapFactory;
import cn.dordator.shequ.widget.SlideImagePageAdapter;

import java.util.Collection;
import java.util.Map;

import org.kymjs.kjframe.widget.AdapterHolder;

/**
 * 小区首页的活动横幅，每项的"pic"为图片地址
 */
public class XQActivityImagePageAdapter extends SlideImagePageAdapter<Map<String, Object>> {

    public XQActivityImagePageAdapter(ViewPager viewPager, Collection<Map<String, Object>> items,
            int layoutResId) {
        super(viewPager, items, layoutResId);
    }

    @Override
    public void fillView(AdapterHolder h, Map<String, Object> item) {
        Object pic = item.get("pic");
        h.setImageByUrl(KJBitmapFactory.getBitmapOfType(KJBitmapFactory.KJBitmapType.SIMPLE),
                R.id.img_page_item, pic == null ? "" : pic.toString());
    }
}
