package cn.dordator.shequ.ui.base.update;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.ui.scrollablelayout.ScrollableHelper;

/**
 * 可滑动的fragment
 *
 * @param <T>
 */
public abstract class LsBaseScrollableRecycleViewFragment<T extends Entity>
        extends LsBaseListRecyclerViewFragment<T>
        implements ScrollableHelper.ScrollableContainer {


}
