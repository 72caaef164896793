/*
 * Holds three counters for an expert's Q&A page: questions not yet answered, questions answered,
 * and followers. Each counter is a plain int field with a getter and a setter.
 */
package cn.dordator.shequ.bean.ask;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;

public class AskExpertAqCount extends Entity {

	/**
	 * The Java names drop the "total_" prefix that the tags carry.
	 */
	@EntityDescribe(name = "total_unanswered")
	public int unanswered;
	@EntityDescribe(name = "total_answered")
	public int answered;
	@EntityDescribe(name = "total_fans")
	public int fans;

	public int getAnswered() {
		return answered;
	}

	public int getFans() {
		return fans;
	}

	public int getUnanswered() {
		return unanswered;
	}

	public void setAnswered(int answered) {
		this.answered = answered;
	}

	public void setFans(int fans) {
		this.fans = fans;
	}

	public void setUnanswered(int unanswered) {
		this.unanswered = unanswered;
	}

}
