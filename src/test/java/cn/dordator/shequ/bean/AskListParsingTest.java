/*
 * Checks Parser.parseEntity against hand-built server envelopes. The tab given to
 * AggregationAskIndexListBean picks each row's type, and an ask_type 1000 row becomes an inner ad
 * under tabs 100 and 200. A row's single fields survive parsing, and a non-zero code or a body
 * that is no JSON raises HttpResponseResultException with a code the tests check.
 */
package cn.dordator.shequ.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import cn.dordator.shequ.bean.ask.AggregationAskIndexListBean;
import cn.dordator.shequ.bean.ask.AggregationAskIndexListBean.AggregationAskIndexBean;
import cn.dordator.shequ.bean.ask.AskForumBean;
import cn.dordator.shequ.bean.error.HttpResponseResultException;

/** The server envelope and the ask list's row types, on which the first tab's list rests. */
@RunWith(RobolectricTestRunner.class)
public class AskListParsingTest {

    /**
     * Three entries: an ask_type 1 row, an ask_type 1000 row and a bare string. The tests expect
     * two rows back, so the string is dropped rather than failing the whole parse.
     */
    private static final String ITEMS = "\"items\":[{\"id\":1,\"ask_type\":1,\"title\":\"a\"},"
            + "{\"id\":2,\"ask_type\":1000,\"title\":\"ad\"},\"not an object\"]";

    private static List<AggregationAskIndexBean> rows(int tab) throws HttpResponseResultException {
        // Code 0 with a page-1 answer of two pages; the parsed rows come back from getChildData in
        // the order of items.
        String answer = "{\"code\":0,\"httpStatusCode\":200,\"msg\":\"\",\"data\":{\"page\":1,\"max_page\":2," + ITEMS + "}}";
        return Parser.parseEntity(new AggregationAskIndexListBean(tab), answer).getChildData();
    }

    @Test
    public void rowTypesFollowTheTabAndInnerAdsWinOverIt() throws Exception {
        List<AggregationAskIndexBean> recommend = rows(100);
        assertEquals(2, recommend.size());
        assertEquals(AggregationAskIndexListBean.RECOMMEND_ITEM_TYPE, recommend.get(0).getType());
        assertEquals(AggregationAskIndexListBean.INNER_AD_ITEM_TYPE, recommend.get(1).getType());

        List<AggregationAskIndexBean> forum = rows(200);
        assertEquals(AggregationAskIndexListBean.FORUM_ITEM_TYPE, forum.get(0).getType());
        assertEquals(AggregationAskIndexListBean.INNER_AD_ITEM_TYPE, forum.get(1).getType());

        // the nearby tab turns every row into a shop publication
        for (AggregationAskIndexBean row : rows(30)) {
            // Under tab 30 the ask_type 1000 row is a publication too, unlike under tabs 100 and
            // 200.
            assertEquals(AggregationAskIndexListBean.PUBLISH_ITEM_TYPE, row.getType());
        }
    }

    private static AskForumBean recommendRow(String row) throws HttpResponseResultException {
        String answer = "{\"code\":0,\"httpStatusCode\":200,\"msg\":\"\",\"data\":{\"page\":1,\"max_page\":1,\"items\":[" + row + "]}}";
        // The cast holds only if tab 100 turns an ask_type 1 row into an AskForumBean item; any
        // other item type fails here with ClassCastException.
        return (AskForumBean) Parser.parseEntity(new AggregationAskIndexListBean(100), answer).getChildData().get(0).getItem();
    }

    @Test
    public void aJsonNullLeavesItsFieldUnsetAndTheRowParsed() throws Exception {
        // The title is a JSON null while content is set, so the row must still parse, with only
        // the title left null.
        AskForumBean row = recommendRow("{\"id\":1,\"ask_type\":1,\"title\":null,\"content\":\"c\"}");
        assertNull(row.getTitle());
        assertEquals("c", row.getContent());
    }

    @Test
    public void theAnswerCountTextIsKeptForTheRow() throws Exception {
        assertEquals("1.2万", recommendRow("{\"id\":1,\"ask_type\":1,\"total_answer_string\":\"1.2万\"}").getTotalAnswerString());
    }

    @Test
    public void anErrorCodeInTheEnvelopeIsRaisedWithItsCode() {
        try {
            Parser.parseEntity(new AggregationAskIndexListBean(100),
                    "{\"code\":4001,\"httpStatusCode\":200,\"msg\":\"denied\",\"data\":\"denied\"}");
            fail("an answer with a non-zero code is an error");
        } catch (HttpResponseResultException e) {
            assertEquals(4001, e.getCode());
        }
    }

    @Test
    public void anAnswerThatIsNoJsonIsAnErrorOfItsOwnCode() {
        try {
            Parser.parseEntity(new AggregationAskIndexListBean(100), "<html>502</html>");
            fail("an answer that is no JSON is an error");
        } catch (HttpResponseResultException e) {
            assertEquals(HttpResponseResultException.DEFAULT_ERROR_CODE, e.getCode());
        }
    }
}
