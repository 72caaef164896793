/*
 * Pairs an AskAnswerBean with an AskQuestion under the answer and question keys; both are plain
 * fields behind simple accessors.
 */
package cn.dordator.shequ.bean.ask;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;

/**
 * 检查回答内容结果
 */
public class AskCheckAnswerBean extends Entity {
    @EntityDescribe(name = "answer")
    public AskAnswerBean answer;
    @EntityDescribe(name = "question")
    public AskQuestion question;

    public AskAnswerBean getAnswer() {
        return answer;
    }

    public AskQuestion getQuestion() {
        return question;
    }

    public void setAnswer(AskAnswerBean answer) {
        this.answer = answer;
    }

    public void setQuestion(AskQuestion question) {
        this.question = question;
    }
}
