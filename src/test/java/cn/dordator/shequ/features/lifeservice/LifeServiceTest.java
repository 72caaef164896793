/*
 * Robolectric tests that walk life-service pages against a local answer server loaded from
 * "/answers/life". Each test builds StartSteps, launches the app and confirms into MainActivity,
 * and the server is stopped afterwards. A page is reached either by tapping through the tab that
 * openSecondTab selects or by opening LsSimpleBackActivity with a SimpleBackPage and its
 * arguments. steps.follow then picks up the activity the previous page started. Checks pair
 * visible texts, gathered with textsWhenShown, with recorded requests, read with last. Several
 * static helpers here (openSecondTab, row, rowWith, textsWhenShown, last) are imported by
 * LifeSeckillTest, so a change to them affects both classes.
 */
package cn.dordator.shequ.features.lifeservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;

import cn.dordator.shequ.LoginSteps;
import cn.dordator.shequ.MainActivity;
import cn.dordator.shequ.R;
import cn.dordator.shequ.StartSteps;
import cn.dordator.shequ.ui.base.LsSimpleBackActivity;
import cn.dordator.shequ.utils.LinkUtils;
import cn.dordator.shequ.widget.SimpleBackPage;
import cn.dordator.shequ.widget.MainTab;
import cn.dordator.shequ.widget.refreshrecyclerview.RefreshRecyclerView;
import standin.ApiServer;
import standin.ExampleHosts;
import standin.RealTabHost;

/**
 * Life services as a user reaches them: the second tab's served groups and rooms, the product
 * detail a product opens, its shop's notices, the shop list and a shop, the coupon list, a coupon link's distance, a
 * coupon, getting it and its shops; the cart and its add-on products, the order's delivery address; a service order,
 * its delivery and a comment on it with its photo; a special shop with
 * its about page, branches and coupons, a comment on it, a gift booked; a special product with its gift, rule products, other shops and comments.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LifeServiceTest {

    // Replaced in start() before each test; the helpers below that take steps and main as
    // arguments are the static forms LifeSeckillTest uses.
    private StartSteps steps;
    private MainActivity main;

    @Before
    public void start() throws Exception {
        // The answers come from the test resources, so request paths checked below must have a
        // matching file under that folder.
        steps = new StartSteps(new File(getClass().getResource("/answers/life").toURI()));
        steps.launch();
        main = steps.confirmAndOpenMain();
    }

    @After
    public void stopServer() {
        steps.server.stop();
    }

    // Instance shortcut to the static form, bound to this test's steps and main.
    private RecyclerView openSecondTab() {
        return openSecondTab(steps, main);
    }

    /** Opens the second tab and waits for its served rooms. */
    static RecyclerView openSecondTab(StartSteps steps, MainActivity main) {
        // Taps the tab view at MainTab.PRODUCT's index, so the tab reached follows that enum's
        // index, not a fixed position.
        main.mTabHost.getTabWidget().getChildTabViewAt(MainTab.PRODUCT.getIdx()).performClick();
        // Idling lets the tab switch run, since the fragment is looked up next by the current tab
        // tag and would still be the old one.
        StartSteps.idle(Duration.ofMillis(500));
        View page = main.getSupportFragmentManager().findFragmentByTag(main.mTabHost.getCurrentTabTag()).getView();
        // The rows live in the RecyclerView wrapped by RefreshRecyclerView, not in the wrapper
        // itself.
        RecyclerView list = ((RefreshRecyclerView) page.findViewById(R.id.content_list_recyclerview)).getRecyclerView();
        // Fails with the recorded requests when the first room has not shown within ten seconds.
        assertTrue("the tab shows the served rooms; requests " + steps.server.getRequests(),
                steps.waitFor(() -> StartSteps.findText(list, "served room one") != null, Duration.ofSeconds(10)));
        return list;
    }

    /** Scrolls the list until a row shows the text, and returns that row. */
    static View rowWith(RecyclerView list, String text) {
        // Tries one position at a time, idling 100 ms so the scroll is laid out. findText searches
        // the whole list, so the first match on screen wins, not only row i. An empty adapter
        // throws at once.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            StartSteps.idle(Duration.ofMillis(100));
            TextView found = StartSteps.findText(list, text);
            if (found != null) {
                return row(found);
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** Scrolls to each row in turn, round and round, as a user scrolling through the list. */
    static Runnable throughRows(RecyclerView list) {
        // A one-element array keeps the counter mutable inside the lambda. Each run scrolls to the
        // next index modulo the item count: with 3 items it goes 0, 1, 2, 0. Math.max(1, …) keeps
        // an empty list from dividing by zero, and then it always scrolls to 0.
        int[] next = {0};
        return () -> list.scrollToPosition(next[0]++ % Math.max(1, list.getAdapter().getItemCount()));
    }

    /** Scrolls to each row of the list view in turn, round and round. */
    static Runnable throughRows(ListView list) {
        // Same wrap-around as the RecyclerView form, using setSelection and the ListView's count.
        int[] next = {0};
        return () -> list.setSelection(next[0]++ % Math.max(1, list.getCount()));
    }

    /** The list row that holds the view. */
    static View row(View v) {
        // Climbs until the parent is a RecyclerView or an AdapterView, so a ListView or GridView
        // works too. The view returned is the list's direct child. v must lie inside such a list.
        while (!(v.getParent() instanceof RecyclerView) && !(v.getParent() instanceof AdapterView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    // Instance shortcut bound to this test's steps.
    private List<String> textsWhenShown(Activity a, String... texts) {
        return textsWhenShown(steps, a, texts);
    }

    static List<String> textsWhenShown(StartSteps steps, Activity a, String... texts) {
        // The wait result is ignored, so the current texts come back whether or not all wanted
        // ones appeared. Callers either assert on them or use the call only to wait.
        steps.waitFor(() -> StartSteps.visibleTexts(StartSteps.content(a)).containsAll(List.of(texts)), Duration.ofSeconds(10));
        return StartSteps.visibleTexts(StartSteps.content(a));
    }

    @Test
    public void secondTabShowsServedGroupsAndAProductOpensItsDetail() {
        RecyclerView list = openSecondTab();
        rowWith(list, "served group one");
        rowWith(list, "served product two");
        View product = rowWith(list, "served product one");

        // The row's click starts the detail from main, so follow is called on main.
        product.performClick();
        Activity detail = steps.follow(main);
        List<String> texts = textsWhenShown(detail, "served product one in full", "30 关注", "Buy now");
        assertTrue("the detail shows the served product: " + texts,
                texts.contains("served product one in full") && texts.contains("30 关注") && texts.contains("Buy now"));
        // The detail is checked by exact method and full path for product 701.
        assertTrue(steps.server.getRequests().contains("GET /community-portal.example/app/sqv2/v51/neighbor-portal/fuwu/product/new/detail/701"));
        RecyclerView rows = StartSteps.find(StartSteps.content(detail), RefreshRecyclerView.class).getRecyclerView();
        // throughRows gives showsScrolled a step that moves one row further each time it runs, so
        // comments below the first screen can come into view.
        assertTrue("the served comments show below: " + StartSteps.visibleTexts(StartSteps.content(detail)),
                steps.showsScrolled(detail, throughRows(rows), "served commenter one", "served reply one"));

        // The list is looked up again from the content, and rowWith scrolls to the row with that
        // text before the click.
        rowWith(StartSteps.find(StartSteps.content(detail), RefreshRecyclerView.class).getRecyclerView(), "查看全部评价").performClick();
        Activity comments = steps.follow(detail);
        texts = textsWhenShown(comments, "served comment one", "2条评论", "4.5");
        assertTrue("all comments show: " + texts, texts.contains("2条评论") && texts.contains("4.5"));
        rowWith(StartSteps.find(StartSteps.content(comments), RefreshRecyclerView.class).getRecyclerView(), "served list commenter two");
        // The full comment list is requested by product id 701 under the comment list path.
        assertTrue(steps.server.getRequests().contains("GET /community-portal.example/app/sqv2/v51/neighbor-portal/fuwu/comment/list/product/701"));
    }

    @Test
    public void aProductsShopNoticeOpensAndItsMoreListsTheShopsNotices() {
        rowWith(openSecondTab(), "served product one").performClick();
        Activity detail = steps.follow(main);
        textsWhenShown(detail, "served shop notice one");
        StartSteps.findText(StartSteps.content(detail), "served shop notice one").performClick();
        Activity notice = steps.follow(detail);
        // The notice opens as a page whose url extra names news item 77.
        assertEquals("https://community-portal.example/app/contents/fuwu/news/77", notice.getIntent().getStringExtra("url"));
        // The right-hand title icon of the notice page opens the list of that shop's notices.
        notice.findViewById(R.id.iv_right).performClick();
        Activity notices = steps.follow(notice);
        List<String> texts = textsWhenShown(notices, "served shop notice two", "served shop notice one", "2026-12-02");
        assertTrue("the shop's notices show: " + texts, texts.contains("served shop notice one") && texts.contains("2026-12-02"));
        // The query must carry page=1&type=2 in that order, since contains matches the literal
        // substring.
        assertTrue(last("/neighbor-portal/fuwu/edu/shop/relation/801").contains("page=1&type=2"));
        row(StartSteps.findText(StartSteps.content(notices), "served shop notice two")).performClick();
        // The second notice is checked from the next started intent's url, not through follow.
        assertEquals("https://community-portal.example/app/contents/fuwu/news/78", shadowOf(notices).getNextStartedActivity().getStringExtra("url"));
    }

    /** Scrolls the list until a row of the view type shows, and returns that row. */
    static View rowOfType(RecyclerView list, int viewType) {
        // Same scroll loop as rowWith, but it checks each attached child's view type.
        // getChildAdapterPosition can be negative for a child without an adapter position, and
        // such children are skipped.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            StartSteps.idle(Duration.ofMillis(100));
            for (int c = 0; c < list.getChildCount(); c++) {
                View row = list.getChildAt(c);
                int position = list.getChildAdapterPosition(row);
                if (position >= 0 && list.getAdapter().getItemViewType(position) == viewType) {
                    return row;
                }
            }
        }
        throw new AssertionError("no row of type " + viewType);
    }

    @Test
    public void theTabsTopicsOpenTheTopicList() {
        // the header of the topic section: section type 5, headers offset by 1000
        rowOfType(openSecondTab(), 1005).findViewById(R.id.tv_topic_more).performClick();
        // The topic list is started from the tab's fragment, which lives in main, so it is
        // followed from main.
        Activity topics = steps.follow(main);
        List<String> texts = textsWhenShown(topics, "served topic one", "served reason one");
        assertTrue("the topic list shows the served topics: " + texts, texts.contains("served reason one"));
        // The first page of topics is requested.
        assertTrue(last("/zt/list").contains("page=1"));
    }

    @Test
    public void aGroupsMoreOpensTheShopHomeProducts() {
        // the footer of the first product group: section type 101, footers offset by -1000
        rowOfType(openSecondTab(), -899).performClick();
        Activity more = steps.follow(main);
        // The tapped group's category goes to the shop home page as the
        // BUNDLE_KEY_SHOP_PRODUCT_TYPE extra.
        assertEquals("shop_cate_one", more.getIntent().getStringExtra("BUNDLE_KEY_SHOP_PRODUCT_TYPE"));
        List<String> texts = textsWhenShown(more, "served more product one", "[served area]served more shop one");
        assertTrue("the shop home shows the served products: " + texts, texts.contains("[served area]served more shop one"));
        // The more-products list is requested from its first page.
        assertTrue(last("/fuwu/shop/optimization/more_product_list").contains("page=1"));
    }

    @Test
    public void aRoomOpensTheShopListAndARowOpensTheShop() {
        RecyclerView tab = openSecondTab();
        // No scrolling is needed, since openSecondTab has already waited for the rooms to show.
        row(StartSteps.findText(tab, "served room one")).performClick();
        Activity shops = steps.follow(main);
        List<String> texts = textsWhenShown(shops, "served shop two", "served shop one", "served cate two");
        assertTrue("the shop list shows the served shops: " + texts,
                texts.contains("served shop one") && texts.contains("served cate two"));

        row(StartSteps.findText(StartSteps.content(shops), "served shop one")).performClick();
        Activity shop = steps.follow(shops);
        // The shop page must show its address, a coupon, a news item and a comment count before
        // the check.
        texts = textsWhenShown(shop, "served comment two", "served address one", "served shop coupon two", "served shop news one", "评论 (2)");
        assertTrue("the shop shows its served fields, coupons and comments: " + texts,
                texts.contains("served address one") && texts.contains("served shop coupon two")
                        && texts.contains("served shop news one") && texts.contains("评论 (2)"));
    }

    @Test
    public void theShopListSearchesShopsByKeyword() {
        RecyclerView tab = openSecondTab();
        row(StartSteps.findText(tab, "served room one")).performClick();
        Activity shops = steps.follow(main);
        textsWhenShown(shops, "served shop one");
        // The right-hand title icon on the shop list opens the search page.
        shops.findViewById(R.id.titlebar_iv_right).performClick();
        Activity search = steps.follow(shops);

        EditText keyword = search.findViewById(R.id.edt_keyword);
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // With the keyword still empty, the search action must start nothing.
        assertNull("an empty keyword searches nothing", shadowOf(search).getNextStartedActivity());

        keyword.setText("served");
        // Only after the text is set does the search action start the result page.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Activity found = steps.follow(search);
        List<String> texts = textsWhenShown(found, "served found shop two", "served found shop one");
        assertTrue("the search shows the served shops: " + texts, texts.contains("served found shop one"));
        // The keyword travels in the query of the shop search request.
        assertTrue(last("/neighbor-portal/shop/search").contains("keyword=served"));
    }

    @Test
    public void theCouponListSearchesCouponsByKeyword() {
        RecyclerView tab = openSecondTab();
        // Room two opens the coupon list rather than the shop list.
        row(StartSteps.findText(tab, "served room two")).performClick();
        Activity coupons = steps.follow(main);
        textsWhenShown(coupons, "served coupon one");
        coupons.findViewById(R.id.titlebar_iv_right).performClick();
        Activity search = steps.follow(coupons);

        EditText keyword = search.findViewById(R.id.edt_keyword);
        keyword.setText("served");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Activity found = steps.follow(search);
        List<String> texts = textsWhenShown(found, "served coupon two", "搜索结果", "served coupon shop one");
        assertTrue("the search shows the served coupons: " + texts,
                texts.contains("搜索结果") && texts.contains("served coupon shop one"));
        // The coupon search sends the same keyword under its own path.
        assertTrue(last("/neighbor-portal/coupon/search").contains("keyword=served"));
    }

    @Test
    public void aRoomOpensTheSpecialShopsAndARowOpensTheShopPageItsAboutBranchesAndCoupons() {
        LoginSteps.signIn(steps, main);
        RecyclerView tab = openSecondTab();
        row(StartSteps.findText(tab, "served room three")).performClick();
        Activity shops = steps.follow(main);
        List<String> texts = textsWhenShown(shops, "served special shop two", "served special shop one");
        assertTrue("the special shops show: " + texts, texts.contains("served special shop one"));

        row(StartSteps.findText(StartSteps.content(shops), "served special shop one")).performClick();
        Activity shop = steps.follow(shops);
        // The wait result is not checked; the showsScrolled assertion below fails if the page
        // never loaded.
        steps.waitFor(() -> StartSteps.findText(StartSteps.content(shop), "served special address one") != null, Duration.ofSeconds(10));
        RecyclerView page = StartSteps.find(StartSteps.content(shop), RecyclerView.class);
        assertTrue("the shop's feeds show its served products: " + StartSteps.visibleTexts(StartSteps.content(shop)),
                steps.showsScrolled(shop, () -> page.scrollBy(0, page.getHeight()), "served shop product one", "¥19.9"));
        // The info row is found by its address, and visibleTexts(info) then limits the checks to
        // that row alone.
        View info = rowWith(page, "served special address one");
        texts = StartSteps.visibleTexts(info);
        assertTrue("the shop page shows the served shop: " + texts,
                texts.contains("served special shop one") && texts.contains("4.5")
                        && texts.contains("served tag two") && texts.contains("served shop coupon label two"));
        assertTrue(steps.server.getRequests().contains("GET /community-portal.example/app/sqv2/v51/fuwu/shop/detail/801"));

        // withClick is used because the ids repeat in the layouts; it takes the first view with
        // that id that has a click listener.
        withClick(info, R.id.tv_open_time).performClick();
        Activity about = steps.follow(shop);
        texts = textsWhenShown(about, "served self set two", "served days 9-18", "served self set one");
        assertTrue("the shop's about page shows: " + texts, texts.contains("served days 9-18") && texts.contains("served self set one"));

        withClick(info, R.id.tv_shop_branch).performClick();
        Activity branches = steps.follow(shop);
        // The branch page shows a heading with the count of other stores.
        texts = textsWhenShown(branches, "served branch one", "其他 2 家门店");
        assertTrue("the branches show: " + texts, texts.contains("其他 2 家门店"));
        rowWith(StartSteps.find(StartSteps.content(branches), RecyclerView.class), "served branch two");
        // The branch list is requested for shop 801.
        assertTrue(last("/fuwu/shop/branch_list").contains("shop_id=801"));

        withClick(info, R.id.cl_shop_coupon).performClick();
        // Idling lets the coupon dialog show before getLatestDialog reads it.
        StartSteps.idle(Duration.ofMillis(300));
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        texts = StartSteps.visibleTexts(dialog);
        assertTrue("the shop's coupons show: " + texts, texts.contains("served shop coupon two") && texts.contains("served coupon rule one") && texts.contains("领取"));
        // Tapping a coupon row in the dialog receives it, and the dialog's own text then changes
        // to the use-now label awaited below.
        row(StartSteps.findText(dialog, "served shop coupon one")).performClick();
        steps.waitFor(() -> StartSteps.visibleTexts(dialog).contains("served use now"), Duration.ofSeconds(10));
        // The receive request names both shop and coupon in its query.
        assertTrue(last("/fuwu/shop/receive/coupon/901").contains("shop_id=801&coupon_id=901"));
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSignedInUserCommentsOnASpecialShopAndSeesTheRewardAndOtherShops() {
        LoginSteps.signIn(steps, main);
        row(StartSteps.findText(openSecondTab(), "served room three")).performClick();
        Activity shops = steps.follow(main);
        textsWhenShown(shops, "served special shop one");
        row(StartSteps.findText(StartSteps.content(shops), "served special shop one")).performClick();
        Activity shop = steps.follow(shops);
        textsWhenShown(shop, "served special address one");
        // The comment box opens the publish page for this shop.
        shop.findViewById(R.id.ll_comment).performClick();
        Activity pub = steps.follow(shop);
        ((EditText) pub.findViewById(R.id.edt_content)).setText("served shop review");
        pub.findViewById(R.id.btn_pub).performClick();
        // The first call matches the method and full path, so the request must be a POST. The
        // second reads its form body, where spaces are encoded as "+".
        assertTrue(last("POST /community-portal.example/app/sqv2/v51/fuwu/comment/shop_comment").contains("shop_id=801")
                && last("/fuwu/comment/shop_comment").contains("content=served+shop+review"));
        // The publish page finishes itself after sending, and only then is the success page
        // followed.
        steps.waitFor(pub::isFinishing, Duration.ofSeconds(10));
        Activity done = steps.follow(pub);
        List<String> texts = textsWhenShown(done, "served recommended shop two", "积分+5", "served recommend text one");
        assertTrue("the reward and other shops show: " + texts, texts.contains("积分+5") && texts.contains("served recommend text one"));
        // The success page asks for the comment result and recommendations of shop 801.
        assertTrue(steps.server.getRequests().contains("GET /community-portal.example/app/sqv2/v51/fuwu/comment/shop_comment_success/801"));
    }

    @Test
    public void aSignedInUserBooksAShopsGiftWithAnotherPhoneThroughItsCode() {
        LoginSteps.signIn(steps, main);
        row(StartSteps.findText(openSecondTab(), "served room three")).performClick();
        Activity shops = steps.follow(main);
        textsWhenShown(shops, "served special shop two");
        row(StartSteps.findText(StartSteps.content(shops), "served special shop two")).performClick();
        Activity shop = steps.follow(shops);
        textsWhenShown(shop, "立即预约");
        shop.findViewById(R.id.tv_phone).performClick();
        StartSteps.idle(Duration.ofMillis(300));
        // Picks the shown dialog that holds btn_receive, since others may be showing too; get()
        // throws if none is there.
        Dialog sheet = ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.btn_receive) != null).findFirst().get();
        EditText phone = sheet.findViewById(R.id.tv_phone);
        // The sheet comes prefilled with a masked phone and the gift's name.
        assertTrue(StartSteps.visibleTexts(sheet.getWindow().getDecorView()).containsAll(List.of("served in-shop gift one", "138****1234")));
        // A three-digit number is rejected with a toast and no page opens.
        phone.setText("123");
        sheet.findViewById(R.id.btn_receive).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());

        phone.setText("13900005678");
        sheet.findViewById(R.id.btn_receive).performClick();
        Activity verify = steps.follow(shop);
        // The verify page names the last four digits of the number just typed.
        textsWhenShown(verify, "我们已将验证码发送到尾号5678的手机上");
        // The code request sends the number in a JSON body, hence the quoted key and value.
        assertTrue(last("/common/validation/mobile/send_code").contains("\"mobile\":\"13900005678\""));
        ((EditText) verify.findViewById(R.id.edt_code)).setText("1234");
        verify.findViewById(R.id.btn_receive).performClick();
        // The booking request carries the gift id, the typed phone and the code in one query.
        assertTrue(last("/fuwu/in_shop_gift/order/create").contains("fuwuInShopGiftId=61&phone=13900005678&captcha=1234"));
        steps.waitFor(verify::isFinishing, Duration.ofSeconds(10));
        // The verify page's result is handed back to the shop page with receiveResult, using its
        // own intent as the request, so the shop can open the booking result.
        shadowOf(shop).receiveResult(verify.getIntent(), shadowOf(verify).getResultCode(), shadowOf(verify).getResultIntent());
        Activity result = steps.follow(shop);
        List<String> texts = textsWhenShown(result, "served booked gift", "预约成功");
        assertTrue("the booking shows: " + texts, texts.contains("预约成功"));
        // The result page asks for booking 71.
        assertTrue(last("/fuwu/in_shop_gift/booking_result").contains("id=71"));
    }

    @Test
    public void aSpecialProductOpensByTheIdItsCallerPassesAndShowsItsGiftRuleProductsOtherShopsAndComments() {
        HashMap<String, Object> args = new HashMap<>();
        // The special product page reads its id under "PROID".
        args.put("PROID", 702);
        Activity product = steps.open(LsSimpleBackActivity.createIntent(main, args, SimpleBackPage.LIFESPECIALPROINFO));
        List<String> texts = textsWhenShown(product, "served special product", "served special address one");
        assertTrue("the special product shows: " + texts, texts.contains("served special address one"));
        // The detail request must carry is_new=1 as its query, matched in the joined request
        // details.
        assertTrue(steps.server.getRequestDetails().toString().contains("GET /community-portal.example/app/sqv2/v51/neighbor-portal/fuwu/product_new/702?is_new=1"));

        // clickable climbs from the label to the ancestor that holds the listener, so the tap
        // reaches the control and not the bare text.
        clickable(StartSteps.findText(StartSteps.content(product), "查看赠品")).performClick();
        Activity gift = steps.follow(product);
        texts = textsWhenShown(gift, "served gift", "¥12", "已赠7份");
        assertTrue("the gift of the rule shows: " + texts, texts.contains("¥12") && texts.contains("已赠7份"));
        // The gift detail is requested with the rule's gift id 41.
        assertTrue(last("/fuwu/edu/gift/detail").contains("id=41"));

        clickable(StartSteps.findText(StartSteps.content(product), "served half rule")).performClick();
        Activity half = steps.follow(product);
        texts = textsWhenShown(half, "served half product two", "served half message", "served half product one");
        assertTrue("the products of the rule show: " + texts, texts.contains("served half message") && texts.contains("served half product one"));

        // The shop box is found by id from the content root, taking the first copy of that id that
        // has a listener.
        withClick(StartSteps.content(product), R.id.item_shop_box).performClick();
        Activity branches = steps.follow(product);
        texts = textsWhenShown(branches, "served branch shop two", "served branch address one");
        assertTrue("the product's other shops show: " + texts, texts.contains("served branch address one"));

        withClick(StartSteps.content(product), R.id.item_comment_box).performClick();
        Activity comments = steps.follow(product);
        texts = textsWhenShown(comments, "served product comment", "1人评价");
        assertTrue("the product's comments show: " + texts, texts.contains("1人评价"));
        // The product's comment list is requested from its first page.
        assertTrue(last("/neighbor-portal/fuwu/edu/comment/product/702").contains("page=1"));
    }

    /** The view of that id under root that reacts to a click (the layouts repeat some ids). */
    static View withClick(View root, int id) {
        // Depth-first and in pre-order: root is checked before its children, and the first match
        // wins. A view with the id but no listener is passed over, yet its children are still
        // searched. Null comes back when nothing matches.
        if (root.getId() == id && root.hasOnClickListeners()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withClick(((ViewGroup) root).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The nearest view from v up that reacts to a click. */
    private static View clickable(View v) {
        // Walks up from v until a view has a listener; v itself counts if it has one.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        return v;
    }

    @Test
    public void aSignedInUserGetsACouponFromTheCouponListAndSeesItsShops() {
        LoginSteps.signIn(steps, main);
        RecyclerView tab = openSecondTab();
        row(StartSteps.findText(tab, "served room two")).performClick();
        Activity coupons = steps.follow(main);
        // The list shows each coupon's shop and the count of times it was received.
        List<String> texts = textsWhenShown(coupons, "served coupon two", "served coupon shop one", "已领取 7");
        assertTrue("the coupon list shows the served coupons: " + texts,
                texts.contains("served coupon shop one") && texts.contains("已领取 7"));

        row(StartSteps.findText(StartSteps.content(coupons), "served coupon one")).performClick();
        Activity coupon = steps.follow(coupons);
        texts = textsWhenShown(coupon, "served coupon terms one", "served until May", "served shop two");
        assertTrue("the coupon shows its served fields and shops: " + texts,
                texts.contains("served until May") && texts.contains("served shop two"));

        // Getting the coupon is asynchronous; the join button's text changes only after the
        // download answer.
        coupon.findViewById(R.id.get_coupon).performClick();
        TextView button = coupon.findViewById(R.id.event_join_tv);
        steps.waitFor(() -> "已领取".contentEquals(button.getText()), Duration.ofSeconds(10));
        assertEquals("已领取", button.getText().toString());
        // The failure message is the full list of recorded requests.
        assertTrue(steps.server.getRequests().toString(),
                steps.server.getRequests().contains("GET /community-portal.example/app/sqv2/v51/neighbor-portal/coupon/download/901"));
        // The coupon page stays on screen after getting, still showing its title.
        assertNotNull(StartSteps.findText(StartSteps.content(coupon), "served coupon one"));

        // The shop item opens every shop the coupon applies to.
        coupon.findViewById(R.id.item_shop).performClick();
        Activity shops = steps.follow(coupon);
        texts = textsWhenShown(shops, "served shop two", "served shop one");
        assertTrue("all shops of the coupon show: " + texts, texts.contains("served shop one"));
        row(StartSteps.findText(StartSteps.content(shops), "served shop one")).performClick();
        // A shop row starts the LIFESHOPINFO page, identified by its BUNDLE_KEY_PAGE extra; a
        // missing extra reads as 0.
        assertEquals(SimpleBackPage.LIFESHOPINFO.getValue(), shadowOf(shops).getNextStartedActivity().getIntExtra("BUNDLE_KEY_PAGE", 0));
    }

    @Test
    public void theFreeCouponsAddressBoxLocatesAgain() {
        // The free coupon list is opened with no arguments.
        Activity coupons = steps.open(LsSimpleBackActivity.createIntent(main, null, SimpleBackPage.LIFECOUPONFREELIST));
        View box = coupons.findViewById(R.id.address_box);
        // Each wait passes once the box is clickable; the second is reached only after the tap, so
        // it covers the box answering again after locating anew.
        assertTrue("the first location answers", steps.waitFor(box::isClickable, Duration.ofSeconds(10)));
        box.performClick();
        assertTrue("a tap locates again and the box answers", steps.waitFor(box::isClickable, Duration.ofSeconds(10)));
    }

    @Test
    public void aSignedInUserAddsToTheCartAddsOnOrdersItAndReachesPayment() {
        LoginSteps.signIn(steps, main);
        rowWith(openSecondTab(), "served product one").performClick();
        Activity product = steps.follow(main);
        textsWhenShown(product, "served product one in full");
        product.findViewById(R.id.btn_cart).performClick();
        // Adding to the cart sends product 701 with an amount of 1.
        String add = last("/fuwu/cart/add_product");
        assertTrue(add, add.contains("product_id=701") && add.contains("amount=1"));
        TextView badge = product.findViewById(R.id.tv_cart_amount);
        // The badge shows the count from the server's answer, 3, not the single item just added.
        steps.waitFor(() -> "3".contentEquals(badge.getText()), Duration.ofSeconds(10));
        assertEquals("the cart badge shows the served count", "3", badge.getText().toString());

        product.findViewById(R.id.cl_cart).performClick();
        Activity cart = steps.follow(product);
        // The button and total texts use full-width punctuation and must match exactly.
        List<String> texts = textsWhenShown(cart, "served cart item two", "served cart shop one", "去结算（3）", "合计：¥28.6");
        assertTrue("the cart shows the served items: " + texts,
                texts.contains("served cart shop one") && texts.contains("去结算（3）") && texts.contains("合计：¥28.6"));
        // The cart home is requested in its list page type.
        assertTrue(last("/fuwu/cart/home").contains("page_type=PAGE_TYPE_LIST"));

        cart.findViewById(R.id.ll_add_on).performClick();
        Activity addOn = steps.follow(cart);
        texts = textsWhenShown(addOn, "served discount reminder", "served add-on shop one", "served add-on product two");
        assertTrue("the add-on page shows the served products and discount: " + texts,
                texts.contains("served add-on shop one") && texts.contains("served add-on product two"));
        // The add-on page asks for the products of coupon 951.
        assertTrue(last("/fuwu/cart/fuwu_shequ_coupon_product_list").contains("id=951"));
        // The cart icon sits inside the row, so the row is found first and the icon is clicked
        // within it.
        row(StartSteps.findText(StartSteps.content(addOn), "served add-on product one")).findViewById(R.id.iv_cart).performClick();
        assertTrue(steps.waitFor(() -> steps.server.getRequestDetails().toString().contains("product_id=721"), Duration.ofSeconds(10)));
        // The toast appears only after the add request's answer, so it is waited for before the
        // check.
        steps.waitFor(() -> "商品已成功加入购物车".equals(ShadowToast.getTextOfLatestToast()), Duration.ofSeconds(10));
        assertEquals("商品已成功加入购物车", ShadowToast.getTextOfLatestToast());
        addOn.findViewById(R.id.btn_buy).performClick();
        // The add-on page's buy button finishes it at once, which is checked right after the click
        // with no wait.
        assertTrue("its button goes back to the cart", addOn.isFinishing());

        cart.findViewById(R.id.btn_buy).performClick();
        String check = last("/fuwu/cart/check_generate_order");
        // The order check sends the cart groups, which include shop 801.
        assertTrue(check, check.contains("cart_group_list") && check.contains("801"));
        Activity preview = steps.follow(cart);
        RecyclerView order = StartSteps.find(StartSteps.content(preview), RecyclerView.class);
        // Each showsScrolled call gets a new throughRows, so both scans start again from the first
        // row.
        assertTrue("the order preview shows the served order: " + StartSteps.visibleTexts(StartSteps.content(preview)),
                steps.showsScrolled(preview, throughRows(order), "served order shop one")
                        && steps.showsScrolled(preview, throughRows(order), "共3件商品 合计："));

        preview.findViewById(R.id.btn_submit).performClick();
        // Confirming the order sends the cart groups again.
        assertTrue(last("/fuwu/cart/confirm_order").contains("cart_group_list"));
        Activity pay = steps.follow(preview);
        texts = textsWhenShown(pay, "served order message", "28.6");
        assertTrue("the payment page shows the order: " + texts, texts.contains("28.6"));
    }

    @Test
    public void anAddressPickedForACartOrderIsShownAndTheOrderGoesOutWithIt() throws Exception {
        // the preview asks for delivery and the user has no address on it yet
        ApiServer server = new ApiServer(answersAskingForADeliveryAddress(), 0);
        // The app's example hosts now point at this second server for the rest of the test; the
        // server owned by steps is still stopped in stopServer.
        ExampleHosts.pointAt(server.getPort());
        try {
            HashMap<String, Object> args = new HashMap<>();
            // One shop, 801, with no cart items and coupon id "0", enough for the preview to
            // request its answer.
            args.put("BUNDLE_KEY_PARAMS", "{\"801\":{\"cart_item_list\":{},\"fuwu_user_coupon_id\":\"0\"}}");
            Activity preview = steps.open(LsSimpleBackActivity.createIntent(main, args, SimpleBackPage.CART_ORDER_PREVIEW));
            View consignee = preview.findViewById(R.id.cs_consignee);
            // The consignee box appears only when the edited preview answer asks for delivery.
            assertTrue(steps.waitFor(() -> consignee.getVisibility() == View.VISIBLE, Duration.ofSeconds(10)));
            consignee.performClick();
            Activity addresses = steps.follow(preview);
            textsWhenShown(addresses, "served receiver one");
            // The click goes to the address area inside the row, not to the row.
            row(StartSteps.findText(StartSteps.content(addresses), "served receiver one")).findViewById(R.id.ll_address).performClick();
            // Picking an address closes the list at once.
            assertTrue("the address list closes", addresses.isFinishing());

            TextView info = preview.findViewById(R.id.tv_consignee_info);
            // isShown needs the view and all its ancestors visible; the text must match exactly,
            // with two spaces between name and phone.
            assertTrue("the picked address shows: " + info.getText(), steps.waitFor(() ->
                    info.isShown() && "served receiver one  13900000001".contentEquals(info.getText()), Duration.ofSeconds(10)));
            preview.findViewById(R.id.btn_submit).performClick();
            // Only this test's server is searched, for a confirm request that carries the picked
            // delivery id.
            assertTrue("the order is sent with the picked address", steps.waitFor(() -> server.getRequestDetails().stream()
                    .anyMatch(r -> r.contains("/fuwu/cart/confirm_order") && r.contains("user_delivery_id=6101")), Duration.ofSeconds(10)));
        } finally {
            // Stopped even when an assertion fails, so the next test does not find it still
            // running.
            server.stop();
        }
    }

    /** The life answers, copied, with the cart order preview asking for a delivery address it doesn't hold. */
    private static File answersAskingForADeliveryAddress() throws Exception {
        // A copy is used so the edit leaves the shared life answers untouched for other tests.
        Path to = StartSteps.copyOfAnswers("life");
        Path preview = to.resolve("community-portal.example/app/sqv2/v51/fuwu/cart/preview_order.json");
        // replace matches only the exact spelling with one space after the colon; otherwise the
        // file is left as it was.
        Files.writeString(preview, Files.readString(preview).replace("\"show_delivery\": 0", "\"show_delivery\": 1"));
        return to.toFile();
    }

    @Test
    public void aCouponLinkAroundANeighbourhoodAsksForTheDistanceItNames() {
        // The d:1000 part of the link is what the coupon search must send as distance=1000.
        LinkUtils.openLinkUrl(main, "lsapp://contents/coupons/x:5-d:1000");
        Activity coupons = steps.follow(main);
        String search = last("/coupon/search");
        assertTrue(search, search.contains("distance=1000"));
        // The label is read without waiting, right after last has seen the search request.
        assertTrue(StartSteps.visibleTexts(StartSteps.content(coupons)).contains("小区周边"));
    }

    @Test
    public void aSignedInUserReadsTheServiceOrdersOpensOneAndFollowsItsDelivery() {
        LoginSteps.signIn(steps, main);
        RecyclerView tab = openSecondTab();
        // Room four opens the service order list.
        row(StartSteps.findText(tab, "served room four")).performClick();
        Activity orders = steps.follow(main);
        List<String> texts = textsWhenShown(orders, "served service order two", "待服务订单", "served service order one", "served status two");
        assertTrue("the orders show: " + texts, texts.contains("待服务订单")
                && texts.contains("served service order one") && texts.contains("served status two"));
        // The order list is first requested with type=no_service.
        assertTrue(last("/my/fuwu/edu/orders").contains("type=no_service"));

        row(StartSteps.findText(StartSteps.content(orders), "served service order one"))
                .findViewById(R.id.rl_item_info).performClick();
        Activity order = steps.follow(orders);
        texts = textsWhenShown(order, "served ordered product two", "served order shop", "served ordered product one");
        assertTrue("the order shows its shop and products: " + texts,
                texts.contains("served order shop") && texts.contains("served ordered product one"));
        // The order detail is requested by its serial number.
        assertTrue(last("/fuwu/order/detail").contains("sn=SO901"));

        // The delivery text is clicked directly, so that text view must carry the listener.
        StartSteps.findText(StartSteps.content(order), "查看物流").performClick();
        Activity route = steps.follow(order);
        texts = textsWhenShown(route, "served route two", "订单编号  SO901", "served route one, call 0551-9", "served time two");
        assertTrue("the delivery shows its served steps: " + texts,
                texts.contains("订单编号  SO901") && texts.contains("served route one, call 0551-9") && texts.contains("served time two"));
    }

    // The reward page must show the points for this comment.
    @Test
    public void aSignedInUserCommentsOnAFinishedServiceOrderAndSeesTheReward() {
        LoginSteps.signIn(steps, main);
        row(StartSteps.findText(openSecondTab(), "served room four")).performClick();
        Activity orders = steps.follow(main);
        textsWhenShown(orders, "served service order two");
        // The row's comment button opens the publish page for that order.
        row(StartSteps.findText(StartSteps.content(orders), "served service order two")).findViewById(R.id.tv_comment).performClick();
        Activity pub = steps.follow(orders);
        ViewGroup rows = pub.findViewById(R.id.sv_comment_list);
        // For each rated item row, an ACTION_UP one pixel from the right edge of its star bar sets
        // its rating before sending.
        for (int i = 0; i < rows.getChildCount(); i++) {
            View stars = rows.getChildAt(i).findViewById(R.id.sb_comment_star);
            long now = SystemClock.uptimeMillis();
            stars.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, stars.getWidth() - 1, 1, 0));
        }
        ((EditText) pub.findViewById(R.id.et_content)).setText("served service order review");
        // The publish label's listener-bearing ancestor is clicked, not the label.
        clickable(StartSteps.findText(StartSteps.content(pub), "发布")).performClick();
        // The save request names order SO902.
        assertTrue(last("/fuwu/edu/comment/save").contains("order_no=SO902"));
        Activity done = steps.follow(pub);
        List<String> texts = textsWhenShown(done, "积分+6", "继续评价");
        assertTrue("the reward shows: " + texts, texts.contains("积分+6"));
        assertTrue(last("/fuwu/shop/comment/order_comment_success").contains("order_no=SO902"));
        done.findViewById(R.id.btn_continue).performClick();
        // The continue button starts a page whose "catalog" extra must be 1.
        assertEquals(1, shadowOf(done).getNextStartedActivity().getIntExtra("catalog", 0));
    }

    @Test
    public void photoForAServiceOrderCommentIsHandedToTheCameraWithoutOpeningTheFileToAll() throws Exception {
        LoginSteps.signIn(steps, main);
        row(StartSteps.findText(openSecondTab(), "served room four")).performClick();
        Activity orders = steps.follow(main);
        textsWhenShown(orders, "served service order two");
        row(StartSteps.findText(StartSteps.content(orders), "served service order two")).findViewById(R.id.tv_comment).performClick();
        Activity pub = steps.follow(orders);

        // Storage permissions are granted up front so the image picker goes straight on to the
        // photo.
        shadowOf(pub.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        GridView images = pub.findViewById(R.id.img_container);
        // The first grid cell is clicked to add a photo.
        images.performItemClick(images.getChildAt(0), 0, 0);
        // takePhotoKeptFromOtherApps carries out this test's checks on what pub hands to the
        // camera.
        StartSteps.takePhotoKeptFromOtherApps(pub);
    }

    @Test
    public void aSignedInUserBuysAProductNowAndReachesPayment() {
        LoginSteps.signIn(steps, main);
        rowWith(openSecondTab(), "served product one").performClick();
        Activity product = steps.follow(main);
        textsWhenShown(product, "served product one in full");
        product.findViewById(R.id.ll_buy).performClick();
        // Buying now sends a review request for product 701 with a count of 1.
        assertTrue(last("/fuwu/order/review/701").contains("nums=1"));
        Activity submit = steps.follow(product);
        List<String> texts = textsWhenShown(submit, "served review shop", "served product one in full", "共1件商品 合计：");
        assertTrue("the order shows the served preview: " + texts,
                texts.contains("served product one in full") && texts.contains("共1件商品 合计："));

        submit.findViewById(R.id.btn_submit).performClick();
        // Checkout carries the product id in product_ids.
        assertTrue(last("/fuwu/order/checkout").contains("product_ids=701"));
        Activity pay = steps.follow(submit);
        texts = textsWhenShown(pay, "served checkout message", "served weixin");
        assertTrue("the payment page shows the order: " + texts, texts.contains("served weixin"));
    }

    @Test
    public void aSignedInUserSeesTheProductsMemberTip() {
        LoginSteps.signIn(steps, main);
        rowWith(openSecondTab(), "served product one").performClick();
        Activity product = steps.follow(main);
        TextView tip = product.findViewById(R.id.tv_member_tip);
        // The tip is filled from a separate request after the detail, so it is waited for.
        steps.waitFor(() -> "served member tip".contentEquals(tip.getText()), Duration.ofSeconds(10));
        assertTrue(last("/fuwu/product/detail_tip").contains("id=701"));
        // The tip's group becomes visible once the tip text is set.
        assertEquals("the served member tip shows", View.VISIBLE, product.findViewById(R.id.group_member_tip).getVisibility());
    }

    @Test
    public void buyNowOnAProductThatDidNotLoadDoesNothing() {
        HashMap<String, Object> args = new HashMap<>();
        // This page reads its id under BUNDLE_KEY_PRO_ID, unlike the "PROID" of the special and
        // seckill pages.
        args.put("BUNDLE_KEY_PRO_ID", 799);
        Activity product = steps.open(LsSimpleBackActivity.createIntent(main, args, SimpleBackPage.LIFE_PRODUCT_INFO));
        // The result is ignored; the call only waits until the detail request for 799 has been
        // sent.
        last("/fuwu/product/new/detail/799");
        StartSteps.idle(Duration.ofMillis(500));
        product.findViewById(R.id.ll_buy).performClick();
        StartSteps.idle(Duration.ofMillis(300));
        // Nothing may be started, and below no review request may have been sent.
        assertNull(shadowOf(product).getNextStartedActivity());
        assertTrue(steps.server.getRequests().stream().noneMatch(r -> r.contains("/fuwu/order/review/")));
    }

    /** The last request sent to the path, with its query and body. */
    private String last(String path) {
        // Instance shortcut bound to this test's steps.
        return last(steps, path);
    }

    static String last(StartSteps steps, String path) {
        // Waits until any recorded detail contains the path, matched anywhere in each string,
        // method included, so a leading "POST " can be part of it. The search then runs from the
        // end, so the newest match wins. On timeout the loop finds nothing and throws with the
        // request list.
        steps.waitFor(() -> steps.server.getRequestDetails().toString().contains(path), Duration.ofSeconds(10));
        List<String> details = steps.server.getRequestDetails();
        for (int i = details.size() - 1; i >= 0; i--) {
            if (details.get(i).contains(path)) {
                return details.get(i);
            }
        }
        throw new AssertionError("no request to " + path + " in " + steps.server.getRequests());
    }
}
