/*
 * Holds one reward task's type, whether its reward can be claimed, and a tips text, each tagged
 * with a key name; canGetReward maps can_get_reward and is read through isCanGetReward.
 */
package cn.dordator.shequ.bean.ask;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;

public class AskRewardTask extends Entity {

	@EntityDescribe(name = "type")
	public int type;
	@EntityDescribe(name = "can_get_reward")
	public boolean canGetReward;
	@EntityDescribe(name = "tips")
	public String tips;

	public String getTips() {
		return tips;
	}

	public boolean isCanGetReward() {
		return canGetReward;
	}

	public void setCanGetReward(boolean canGetReward) {
		this.canGetReward = canGetReward;
	}

	public void setTips(String tips) {
		this.tips = tips;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

}
