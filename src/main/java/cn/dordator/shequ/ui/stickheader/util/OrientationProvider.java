package cn.dordator.shequ.ui.stickheader.util;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Lets header code ask for direction and reversal without depending on one layout manager type.
 */
public interface OrientationProvider {

    /**
     * Returns the orientation of this layout.
     *
     * @param recyclerView A {@link RecyclerView}.
     * @return Either {@link RecyclerView#VERTICAL} or {@link RecyclerView#HORIZONTAL}.
     */
    int getOrientation2(RecyclerView recyclerView);

    //是否反向
    boolean isReverseLayout(RecyclerView recyclerView);
}
