/*
 * A photo posted to an event, with the poster's uid and nickname, the picture and the creation
 * time. Unlike most beans here its keys are camelCase, nickName and createdAt, and uid is a long
 * rather than an int.
 */
package cn.dordator.shequ.features.Event.bean.detail;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;

public class EventPhoto extends Entity {
	@EntityDescribe(name = "uid")
	public long uid;
	@EntityDescribe(name = "nickName")
	public String nickName;
	@EntityDescribe(name = "pic")
	public String pic;
	/**
	 * createdAt stays a string, and no date parsing happens in this class.
	 */
	@EntityDescribe(name = "createdAt")
	public String createdAt;

	public String getCreatedAt() {
		return createdAt;
	}
	public String getNickName() {
		return nickName;
	}

	public String getPic() {
		return pic;
	}

	public long getUid() {
		return uid;
	}

	public void setCreatedAt(String createdAt) {
		this.createdAt = createdAt;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

}
