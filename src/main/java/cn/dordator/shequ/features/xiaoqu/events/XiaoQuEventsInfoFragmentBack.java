/*
 * Drives an event screen with three sections (details, sign-ups, comments) that share one sticky
 * pull-to-refresh scroll view, switched by a segment control. onViewCreated measures one list row,
 * lays out a strip of square images sized from the screen width, loads web content and registers
 * this fragment as listener on both the pull view and the segment. onTabSelected shows one
 * section, pads section heights and re-enables pulling after a 100 ms delay. onPullUpToRefresh
 * grows the sign-up box for each loaded page after a 300 ms delay. pullMode, needScroll and
 * measuredHeight carry values from these calls into their delayed runnables.
 */
package cn.dordator.shequ.features.xiaoqu.events;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.dordator.shequ.AppContext;
import cn.dordator.shequ.R;
import cn.dordator.shequ.ui.base.BaseFragment;
import cn.dordator.shequ.ui.base.LsWebView;
import cn.dordator.shequ.widget.ScrollViewLinearLayout;
import cn.dordator.shequ.widget.SegmentView;
import cn.dordator.shequ.widget.StickPullToRefreshScrollView;
import cn.dordator.shequ.widget.StickyScrollView;

import com.handmark.pulltorefresh.PullToRefreshBase;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.DensityUtils;

public class XiaoQuEventsInfoFragmentBack extends BaseFragment implements SegmentView.onSegmentViewClickListener, PullToRefreshBase.OnRefreshListener2 {


    @BindView(id = R.id.eventinfo_detail, click = false)
    public LinearLayout eventInfoDetail;
    //详情，报名，评论
    @BindView(id = R.id.segment, click = false)
    public SegmentView segment;
    @BindView(id = R.id.eventinfo_web, click = false)
    public LsWebView eventInfoWeb;
    @BindView(id = R.id.eventinfo_comment, click = false)
    public LinearLayout eventInfoComment;
    @BindView(id = R.id.stick_sv, click = false)
    public StickPullToRefreshScrollView sticksv;
    @BindView(id = R.id.eventsimge_box, click = false)
    public LinearLayout eventsImeBox;
    @BindView(id = R.id.eventinfo_apply_box, click = false)
    public LinearLayout eventInfoApplyBox;
    @BindView(id = R.id.eventinfo_comment_box, click = false)
    public LinearLayout eventInfoCommentBox;
    @BindView(id = R.id.eventinfo_box, click = false)
    public LinearLayout eventsInfoBox;
    /**
     * Taken from sticksv in onViewCreated, so it is null until then; every handler below depends
     * on it.
     */
    public StickyScrollView stickyScroll;

    /**
     * Chosen per tab in onTabSelected and applied only inside its delayed runnable.
     */
    public PullToRefreshBase.Mode pullMode;
    /**
     * Set in onTabSelected; when true the delayed runnable calls switchToColumn for the chosen
     * tab.
     */
    public boolean needScroll;
    /**
     * Natural height of one ScrollViewLinearLayout row, used as the per-entry height when sizing
     * the sign-up box.
     */
    public int measuredHeight;
    /**
     * Counts above 4 take the five-per-row size branch in onViewCreated.
     */
    public int imageCount = 5;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_xiao_qu_events_info;
    }

    @Override
    public void onTabSelected(View view, final int index) {
        stickyScroll.setType(index);
        // Pulling stays disabled until the delayed runnable restores pullMode.
        sticksv.setMode(PullToRefreshBase.Mode.DISABLED);
        // Both boxes only grow, never shrink, to at least the screen height minus the info box
        // top, e.g. a 1920 px screen with top 600 gives 1320 px.
        if (eventInfoCommentBox.getLayoutParams().height < DensityUtils.getScreenH(parentActivity) - eventsInfoBox.getTop()) {
            eventInfoCommentBox.getLayoutParams().height = DensityUtils.getScreenH(parentActivity) - eventsInfoBox.getTop();
        }
        if (eventInfoApplyBox.getLayoutParams().height < DensityUtils.getScreenH(parentActivity) - eventsInfoBox.getTop()) {
            eventInfoApplyBox.getLayoutParams().height = DensityUtils.getScreenH(parentActivity) - eventsInfoBox.getTop();
        }
        // If this tab's stored offset is at or above the segment, scroll straight to the segment
        // and skip the later column switch.
        if (stickyScroll.getTypeHeight()[index] <= segment.getTop()) {
            stickyScroll.smoothScrollTo(0, segment.getTop());
            needScroll = false;
        } else {
            needScroll = true;
        }
        // All three sections are hidden first; an index outside 0 to 2 leaves all hidden and
        // pullMode unchanged.
        eventsInfoBox.setVisibility(View.GONE);
        eventInfoCommentBox.setVisibility(View.GONE);
        eventInfoApplyBox.setVisibility(View.GONE);
        switch (index) {
            case 0:
                eventsInfoBox.setVisibility(View.VISIBLE);
                pullMode = PullToRefreshBase.Mode.PULL_FROM_END;
                break;
            case 1:
                eventInfoApplyBox.setVisibility(View.VISIBLE);
                pullMode = PullToRefreshBase.Mode.PULL_FROM_END;
                stickyScroll.preloadPages(true);

                //判断是否需要调节预加载页
                //报名一页30条
                if (DensityUtils.dip2px(AppContext.getAppContext(), 40) + 1 + measuredHeight * 30 > eventInfoApplyBox.getLayoutParams().height) {
                    eventInfoApplyBox.getLayoutParams().height = DensityUtils.dip2px(AppContext.getAppContext(), 40) + 1 + measuredHeight * 30;
                }
                break;
            case 2:
                eventInfoCommentBox.setVisibility(View.VISIBLE);
                pullMode = PullToRefreshBase.Mode.PULL_FROM_END;
                break;
        }

        //有延迟更新
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                sticksv.setMode(pullMode);
                stickyScroll.setIsRecord(true);
                if (needScroll)
                    stickyScroll.switchToColumn(index);
            }
        }, 100);


    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase pullToRefreshBase) {

    }

    /**
     * The first proxy flag selects the start (pull-down) layout and the second the end (pull-up)
     * layout, so each direction gets its own labels.
     */
    public void setLabels(StickPullToRefreshScrollView ref) {
        ref.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载...");
        ref.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载请稍后…");
        ref.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载更多...");

        ref.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新...");
        ref.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在加载请稍后...");
        ref.getLoadingLayoutProxy(true, false).setReleaseLabel("松开刷新...");

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        //有延迟更新
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                stickyScroll.preloadPages(false);
                sticksv.onRefreshComplete();
                // Thirty rows per page times getCurrentPage()[0], plus header and two single
                // pixels, e.g. page 2 with 50 px rows and an 80 px header gives 80 + 1 + 3000 + 1
                // = 3082 px.
                if (DensityUtils.dip2px(AppContext.getAppContext(), 40) + 1 + measuredHeight * 30 * stickyScroll.getCurrentPage()[0] + 1 > eventInfoApplyBox.getLayoutParams().height) {
                    eventInfoApplyBox.getLayoutParams().height = DensityUtils.dip2px(AppContext.getAppContext(), 40) + 1 + measuredHeight * 30 * stickyScroll.getCurrentPage()[0] + 1;
                }
            }
        }, 300);
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        LinearLayout ll = new ScrollViewLinearLayout(parentActivity,0,null);
        // Zero specs are MeasureSpec.UNSPECIFIED, so the row reports its natural height.
        ll.measure(0, 0);
        measuredHeight = ll.getMeasuredHeight();
        stickyScroll = sticksv.getmStickyScrollView();
        // Labels are applied while the mode is PULL_FROM_END; pulling is then disabled until a tab
        // is selected.
        sticksv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        setLabels(sticksv);
        sticksv.setMode(PullToRefreshBase.Mode.DISABLED);
        int padding = DensityUtils.dip2px(AppContext.getAppContext(), 15);
        int margin = DensityUtils.dip2px(AppContext.getAppContext(), 5);
        int imageSize;
        // With density 3 on a 1080 px screen, padding 45 and margin 15 give (1080 - 90 - 45) / 5 =
        // 189, plus 37, so each image is 226 px.
        if (imageCount > 4) {
            imageSize = (DensityUtils.getScreenW(parentActivity) - padding * 2 - margin * 3) / 5;
            imageSize += imageSize / 5;
        } else {
            imageSize = (DensityUtils.getScreenW(parentActivity) - padding * 2 - margin * (4)) / 4;
        }
        eventsImeBox.removeAllViews();
        for (int i = 0; i < imageCount; i++) {
            LinearLayout.LayoutParams imageParms = new LinearLayout.LayoutParams(imageSize, imageSize);
            ImageView image = new ImageView(this.parentActivity);
            // First image gets the outer left padding, the last gets a margin and the outer right
            // padding, and the rest get a margin; with one image only the first branch runs.
            if (i == 0) {
                imageParms.leftMargin = padding;
            } else if (i == imageCount - 1) {
            	imageParms.leftMargin = margin;
                imageParms.rightMargin = padding;
            } else {
            	imageParms.leftMargin = margin;
            }
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            image.setImageResource(R.drawable.ic_launcher);
            eventsImeBox.addView(image, imageParms);
        }
        eventInfoWeb.requestDisallowInterceptTouchEvent(false);
        eventInfoWeb.getSettings().setJavaScriptEnabled(true);
        eventInfoWeb.loadUrl("http://mobile.sina.cn/?from=wap");
        // Only the detail and comment layouts are passed to the sticky view.
        stickyScroll.setup(new LinearLayout[]{eventInfoDetail, eventInfoComment});
        sticksv.setOnRefreshListener(XiaoQuEventsInfoFragmentBack.this);
        segment.setTabText("活动详情", 0);
        segment.setTabText("报名信息", 1);
        segment.setTabText("评论信息", 2);
        segment.setOnSegmentViewClickListener(XiaoQuEventsInfoFragmentBack.this);
        // Runs after the click listener is set so the first tab is selected with this fragment
        // listening.
        segment.selectTab(0);
    }

}
