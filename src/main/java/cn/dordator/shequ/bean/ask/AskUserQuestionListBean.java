/*
 * Holds a list of questions parsed from JSON, with getChildData returning the items field as it
 * is, so the list stays null until filled. Each AskUserQuestionBean keeps the question text, two
 * time strings and an answer count.
 */
package cn.dordator.shequ.bean.ask;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.ListEntityImpl;

import java.util.List;

public class AskUserQuestionListBean extends ListEntityImpl<AskUserQuestionListBean.AskUserQuestionBean> {

    /**
     * items
     */
    @EntityDescribe(name = "items")
    public List<AskUserQuestionBean> items;

    @Override
    public List<AskUserQuestionBean> getChildData() {
        return items;
    }

    public static class AskUserQuestionBean extends Entity {
        /**
         * content : 反反复复
         * create_at : 1周前
         * answer_at : 3天前
         * total_answer : 4
         */

        @EntityDescribe(name = "content")
        public String content;
        /**
         * create_at and answer_at are plain strings, as the sample values 1周前 and 3天前 show, so no
         * date parsing happens here and they cannot be compared as times without parsing.
         */
        @EntityDescribe(name = "create_at")
        public String createAt;
        @EntityDescribe(name = "answer_at")
        public String answerAt;
        /**
         * total_answer is an int that stays 0 until filled.
         */
        @EntityDescribe(name = "total_answer")
        public int totalAnswer;

        public String getAnswerAt() {
            return answerAt;
        }

        public void setAnswerAt(String answerAt) {
            this.answerAt = answerAt;
        }

        public String getCreateAt() {
            return createAt;
        }

        public void setCreateAt(String createAt) {
            this.createAt = createAt;
        }


        public int getTotalAnswer() {
            return totalAnswer;
        }

        public void setTotalAnswer(int totalAnswer) {
            this.totalAnswer = totalAnswer;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
