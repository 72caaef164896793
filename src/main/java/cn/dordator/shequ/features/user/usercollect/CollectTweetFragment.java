package cn.dordator.shequ.features.user.usercollect;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.dordator.shequ.AppContext;
import cn.dordator.shequ.R;
import cn.dordator.shequ.Task.UpdateDataTaskUtils;
import cn.dordator.shequ.bean.ListEntity;
import cn.dordator.shequ.bean.Parser;
import cn.dordator.shequ.bean.Tweet;
import cn.dordator.shequ.bean.TweetList;
import cn.dordator.shequ.bean.error.HttpResponseResultException;
import cn.dordator.shequ.datamanage.UserManager;
import cn.dordator.shequ.features.tweet.support.TweetListAdapter;
import cn.dordator.shequ.ui.base.LsBaseListAdapter;
import cn.dordator.shequ.ui.base.LsBaseListFragment;
import cn.dordator.shequ.ui.base.LsSimpleBackActivity;
import cn.dordator.shequ.utils.JsonHttpCallBack;
import cn.dordator.shequ.utils.JumpLoginResultListener;
import cn.dordator.shequ.utils.LoginUtils;
import cn.dordator.shequ.utils.ToastUtils;
import cn.dordator.shequ.widget.ActionSheetDialog;
import cn.dordator.shequ.widget.SimpleBackPage;
import cn.dordator.shequ.widget.dialog.NiftyDialogBuilder;

import java.util.ArrayList;

import org.json.JSONObject;
import org.kymjs.kjframe.http.HttpCallBack;

/**
 * Lists the user's collected tweets. The adapter reports an item's arrow tap to a(Tweet), and the
 * action sheet's choice comes back through onClick.
 */
public class CollectTweetFragment extends LsBaseListFragment<Tweet> implements TweetListAdapter.DownArrowListener, ActionSheetDialog.OnSheetItemClickListener {
    Tweet selectedTweet;

    @Override
    protected int a() {
        return R.layout.fragment_tweet_list;
    }

    @Override
    protected void d() {
        loadPage(1);
    }

    @Override
    protected void e() {
        // Requests page q + 1 only while q is below r. Once they are equal, scrolling sends no
        // further request.
        if (q < r) {
            loadPage(q + 1);
        }
    }

    @Override
    protected void c() {
        super.c();
    }

    private void loadPage(int i) {
        // The 3 here is the same value passed with the collect and uncollect calls in
        // toggleCollect; keep them in step.
        UserManager.a(w, i, 3, new JsonHttpCallBack() {
            @Override
            public void handleResult(JSONObject res) {
                CollectTweetFragment.this.h(res.toString());
                CollectTweetFragment.this.o.setErrorType(4);
            }

            @Override
            public void onError(cn.dordator.shequ.bean.error.Error error) {
                CollectTweetFragment.this.y();
                CollectTweetFragment.this.o.setErrorType(1);
            }
        });
    }

    @Override
    protected void f() {
        o.setErrorType(4);
        n.postDelayed(new Runnable() {
            @Override
            public void run() {
                n.setRefreshing(true);
            }
        }, 100);
    }

    @Override
    public void onItemClick(final AdapterView<?> adapterView, final View view, int i, long l) {
        Tweet item = ((Tweet) adapterView.getAdapter().getItem(i));
        Intent intent = new Intent(x, LsSimpleBackActivity.class);
        intent.putExtra("xiaoqu_id", -1);
        intent.putExtra("tweet_id", item.y());
        intent.putExtra("is_top", item.o());
        intent.putExtra("BUNDLE_KEY_PAGE", SimpleBackPage.TWEETDETAIL.getValue());
        x.b(x, intent);
    }

    @Override
    public ListEntity<Tweet> requestList(String s) throws HttpResponseResultException {
        TweetList tweetList = Parser.parseTweetList(s);
        // q and r are taken from each parsed response before the page-1 check below, so that check
        // sees this response's page number.
        q = tweetList.c();
        r = tweetList.b();
        // On the first page, the first top tweet is put at the head of the list
        if (q == 1 && tweetList.g() != null && !tweetList.g().isEmpty()) {
            tweetList.a().add(0, tweetList.g().get(0));
        }
        return tweetList;
    }

    @Override
    protected LsBaseListAdapter<Tweet> i() {
        TweetListAdapter adapter=new TweetListAdapter(p, new ArrayList<Tweet>(), R.layout.v_tweet_item, x);
        adapter.a(this);
        adapter.a();
        return adapter;
    }

    @Override
    public void a(final Tweet tweet) {
        // Kept in a field because the sheet callback and the delete dialog read it later. A second
        // arrow tap before choosing replaces it.
        selectedTweet = tweet;
        ActionSheetDialog actionSheet = new ActionSheetDialog(x).a().a(true).b(true);
        // onClick treats 1 as the collect item and 2 as delete, so the collect item must stay the first
        // one added. Delete is added only when h() equals UserManager.e().
        if (AppContext.getAppContext().getTweetsCollectionArray().contains(selectedTweet.y())) {
            actionSheet.a("取消收藏", ActionSheetDialog.SheetItemColor.Blue, this);
        } else {
            actionSheet.a("收藏", ActionSheetDialog.SheetItemColor.Blue, this);
        }
        if (tweet.h() == UserManager.getUserId()){
            actionSheet.a("删除", ActionSheetDialog.SheetItemColor.Blue, this);
        }
        actionSheet.b();
    }

    @Override
    public void onClick(int which) {
        switch (which) {
            case 1:
                toggleCollect();
                break;
            case 2:
                deleteTweet();
                break;
            default:
                break;
        }
    }

    private void toggleCollect() {
        LoginUtils.a(x, false, new JumpLoginResultListener() {
            @Override
            public void a() {
                // The local set is changed right after the UserManager call, with no callback
                // here, so it does not wait for that call's result.
                if (!AppContext.getAppContext().getTweetsCollectionArray().contains(selectedTweet.y())) {
                    UserManager.a(w, true, selectedTweet.y(), 3);
                    AppContext.getAppContext().getTweetsCollectionArray().add(selectedTweet.y());
                    ToastUtils.showFavoriteToast(x, true);
                    UpdateDataTaskUtils.saveDiscussTweetsCollect(AppContext.getAppContext().getTweetsCollectionArray());
                } else {
                    UserManager.a(w, false, selectedTweet.y(), 3);
                    AppContext.getAppContext().getTweetsCollectionArray().remove(selectedTweet.y());
                    ToastUtils.showFavoriteToast(x, false);
                    UpdateDataTaskUtils.saveDiscussTweetsCollect(AppContext.getAppContext().getTweetsCollectionArray());
                }
            }
        });
    }

    private void deleteTweet() {
        NiftyDialogBuilder.a(x, "确定删除这条话题吗?", "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }, "确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                s();
                // The path keeps a %s placeholder; the tweet's y() is passed as text in the last
                // argument.
                c("xiaoqu/tweets/%s/delete", null, true, new HttpCallBack() {
                    @Override
                    public void a(String t) {
                        super.a(t);
                        CollectTweetFragment.this.d("删除成功");
                        // On success the id goes into AppContext's e() collection, and the tweet
                        // is removed from the adapter's own list before the view is told to
                        // redraw.
                        AppContext.getAppContext().getTweetsCollectionArray().add(selectedTweet.y());
                        CollectTweetFragment.this.s.g().remove(selectedTweet);
                        CollectTweetFragment.this.s.notifyDataSetChanged();
                    }

                    @Override
                    public void a(int errorNo, String strMsg) {
                        super.a(errorNo, strMsg);
                        CollectTweetFragment.this.d("删除失败,请稍后重试");
                    }

                    @Override
                    public void b_() {
                        // Pairs with the s() call made before the request.
                        CollectTweetFragment.this.r();
                        super.b_();
                    }
                }, selectedTweet.y() + "");
            }
        });
    }

}
