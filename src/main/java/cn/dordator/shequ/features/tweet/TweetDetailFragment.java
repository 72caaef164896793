/*
 * Shows one neighborhood post with its comment thread: the post is rendered in a TweetDetailView
 * header above a paged list of comments. The tweet id comes from the launching intent in initData
 * and is sent with every request. A refresh fetches the post, which onHeaderData renders into the
 * header. Comment pages are requested through loadPage and parsed in requestList, which records
 * the page counters that loadNextPage checks. The praise and comment buttons first require login
 * and local-community verification, and comment and reply actions open a separate page through
 * LsSimpleBackActivity.
 */
package cn.dordator.shequ.features.tweet;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import cn.dordator.shequ.AppContext;
import cn.dordator.shequ.R;
import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.ListEntity;
import cn.dordator.shequ.bean.Parser;
import cn.dordator.shequ.bean.Tweet;
import cn.dordator.shequ.bean.TweetComment;
import cn.dordator.shequ.bean.TweetCommentList;
import cn.dordator.shequ.bean.error.HttpResponseResultException;
import cn.dordator.shequ.datamanage.TweetManage;
import cn.dordator.shequ.datamanage.UserManager;
import cn.dordator.shequ.features.tweet.support.TweetCommentListAdapter;
import cn.dordator.shequ.ui.base.BaseFragment;
import cn.dordator.shequ.ui.base.LsBaseListAdapter;
import cn.dordator.shequ.ui.base.LsHaveHeaderBaseListFragment;
import cn.dordator.shequ.ui.base.LsSimpleBackActivity;
import cn.dordator.shequ.utils.JumpLoginResultListener;
import cn.dordator.shequ.utils.LoginUtils;
import cn.dordator.shequ.widget.SimpleBackPage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.BindView;

public class TweetDetailFragment extends
        LsHaveHeaderBaseListFragment<TweetComment, Tweet> implements
        TweetCommentListAdapter.TweetCommentReplyListener {

    /**
     * Read from the "tweet_id" intent extra. It stays 0 when the extra is absent, and that 0 is
     * then sent in every request.
     */
    public int tweetId;

    @BindView(id = R.id.btn_good, click = true)
    public ViewGroup btnGoodLayout;
    @BindView(id = R.id.btn_comment, click = true)
    public ViewGroup btnCommentLayout;

    public TweetDetailView detailView;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_tweet_detail;
    }

    @Override
    public LsBaseListAdapter<TweetComment> createAdapter() {
        // The adapter starts with an empty list. Registering this fragment as reply listener
        // routes taps inside a comment row to onReplyClick, onUserClick and onGoodClick.
        TweetCommentListAdapter adapter = new TweetCommentListAdapter(
                listView, new ArrayList<TweetComment>(),
                R.layout.v_tweet_comment_reply);
        adapter.setReplyListener(this);
        return adapter;
    }

    /**
     * Returns false so the rows themselves do not react to taps, which is why onItemClick is
     * empty. Row interaction goes through the reply listener instead.
     */
    public boolean isItemClickEnabled() {
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
    }

    @Override
    public void loadNextPage() {
        // Stops at the last page the server reported. For example, with currentPage 2 and maxPage
        // 3 this loads page 3; once requestList records 3 as current, no further request is made.
        if (currentPage < maxPage)
            loadPage(currentPage + 1);
    }

    @Override
    public ListEntity<TweetComment> requestList(String responseBody)
            throws HttpResponseResultException {
        TweetCommentList list = Parser.parseTweetCommentList(responseBody);
        // Records the paging counters from each parsed response, so loadNextPage can tell whether
        // another page exists.
        currentPage = list.getCurrentPage();
        maxPage = list.getMaxPage();
        return list;
    }

    @Override
    public void initData() {
        Intent intent = this.parentActivity.getIntent();
        // The id is set before delegating to the base class, so it is already in place for
        // whatever that initialization starts.
        this.tweetId = intent.getIntExtra("tweet_id", 0);
        super.initData();
    }

    @Override
    public void refreshData() {
        // Refreshing only reloads the post, and setRefreshEnabled ignores the argument passed
        // here.
        setRefreshEnabled(true);
    }

    @Override
    public void initWidget(View view) {
        getTitleBuilder().setTitle("邻里讨论").setLeftImageRes(R.drawable.action_bar_back);
        super.initWidget(view);
    }

    @Override
    public void widgetClick(View view) {
        // Each branch runs its action only inside the login listener, after LoginUtils reports
        // success, not at the moment of the click. super.widgetClick is still called for every
        // click after the switch.
        switch (view.getId()) {
        case R.id.btn_good:// 点赞
            LoginUtils.checkLoginWithFlag(parentActivity, true,
                    true, new JumpLoginResultListener() {

                        @Override
                        public void onLoginSuccess() {
                            // Proceeds only when a verified entity exists and its id equals
                            // the selected xiaoqu id; otherwise it shows a toast and sends nothing.
                            Entity user = UserManager.getCurrentXiaoQu();
                            if (user == null
                                    || user.getId() != AppContext.getAppContext().getSelectedXiaoQu().getId()) {
                                TweetDetailFragment.this.showToast("该功能仅对本小区认证用户开放");
                                return;
                            }
                            praiseTweet();
                        }
                    });

            break;
        case R.id.btn_comment:// 评论
            LoginUtils.checkLoginWithFlag(parentActivity, true,
                    true, new JumpLoginResultListener() {

                        @Override
                        public void onLoginSuccess() {
                            // Same verified-community gate as the praise branch, applied before
                            // the comment page opens.
                            Entity user = UserManager.getCurrentXiaoQu();
                            if (user == null
                                    || user.getId() != AppContext.getAppContext().getSelectedXiaoQu().getId()) {
                                TweetDetailFragment.this.showToast("该功能仅对本小区认证用户开放");
                                return;
                            }
                            openCommentPage();
                        }
                    });
            break;
        }
        super.widgetClick(view);
    }

    private void openCommentPage() {
        Intent intent = new Intent(this.parentActivity,
                LsSimpleBackActivity.class);
        // Type 4097 with no comment id separates this from onReplyClick, which sends type 4098 and
        // a comment id. Both open the same TWEETCOMMENT page.
        intent.putExtra("type", 4097);
        intent.putExtra("tweet_id", tweetId);
        intent.putExtra("BUNDLE_KEY_PAGE",
                SimpleBackPage.TWEETCOMMENT.getValue());
        this.parentActivity.showActivity(this.parentActivity, intent);
    }

    @Override
    public View createHeaderView() {
        // Kept in a field because onHeaderData later renders into this same instance. A ListView
        // header needs AbsListView.LayoutParams, here full width and content height.
        detailView = new TweetDetailView(this.parentActivity);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT);
        detailView.setLayoutParams(params);
        this.listView.setHeaderDividersEnabled(false);
        return detailView;
    }

    @Override
    public void setRefreshEnabled(boolean isRefresh) {
        // Fetches the post whatever isRefresh is, using the callback field inherited from the base
        // list fragment.
        TweetManage.getTweet(BaseFragment.httpClient, tweetId,
                callback);
    }

    public void loadPage(int page) {
        // The page number is sent as a request parameter. The success callback passes the body to
        // loadData, which leads to requestList.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("page", page);
        TweetManage.listTweetComments(BaseFragment.httpClient, 0, tweetId, params,
                new HttpCallBack() {

                    @Override
                    public void onFailure(int errorNo, String strMsg) {
                        super.onFailure(errorNo, strMsg);
                    }

                    @Override
                    public void onSuccess(String t) {
                        // Hands the body to the base list before calling super. A failure only
                        // reaches the default handler, so the list and the page counters stay
                        // unchanged.
                        loadData(t);
                        super.onSuccess(t);
                    }
                });
    }

    @Override
    public Tweet parseHeaderEntity(String res) {
        // Starts from an empty Tweet, so a JSONException still returns a non-null object instead
        // of propagating.
        Tweet tweet = new Tweet();
        try {
            tweet = Parser.parseTweet(res);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return tweet;
    }

    @Override
    public void onHeaderData(Tweet bean) {
        detailView.setTweet(bean);
    }

    @Override
    public void onReplyClick(TweetComment bean) {
        // Opens the same comment page as openCommentPage, but also passes the tapped comment's id
        // along with the tweet id.
        Intent intent = new Intent(this.parentActivity,
                LsSimpleBackActivity.class);
        intent.putExtra("tweet_id", this.tweetId);
        intent.putExtra("type", 4098);
        intent.putExtra("comment_id", bean.getId());
        intent.putExtra("BUNDLE_KEY_PAGE",
                SimpleBackPage.TWEETCOMMENT.getValue());

        this.parentActivity.showActivity(this.parentActivity, intent);
    }

    @Override
    public void onUserClick(TweetComment bean) {
    }

    @Override
    public void onGoodClick(TweetComment bean, boolean praise) {
    }

    private void praiseTweet() {
        // Sends the star request with the currently selected community id and the tweet id. Both
        // callbacks only defer to the default handling.
        TweetManage.starTweet(BaseFragment.httpClient, AppContext.getAppContext()
                .getSelectedXiaoQu().getId(), tweetId, new HttpCallBack() {

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
            }
        });
    }
}
