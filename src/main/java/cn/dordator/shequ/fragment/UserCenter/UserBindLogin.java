/*
 * Holds the nickname of a bound third-party login, mapped by EntityDescribe with key "nickname"
 * and inner data name "wjrx".
 */
package cn.dordator.shequ.fragment.UserCenter;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;

public class UserBindLogin extends Entity {
	@EntityDescribe(innerDataName = "wjrx", name = "nickname")
	public String nickname;

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

}
