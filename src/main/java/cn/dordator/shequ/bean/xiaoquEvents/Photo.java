/*
 * Represents one event photo, filled by parseEntity from the keys id, uid, pic, createdAt and
 * nickName. Each key is read with an optX lookup, so a missing key gives 0 or an empty string; id
 * is the field inherited from BaseBean.
 */
package cn.dordator.shequ.bean.xiaoquEvents;

import cn.dordator.shequ.bean.BaseBean;
import cn.dordator.shequ.bean.error.NetRequestException;

import org.json.JSONObject;

public class Photo extends BaseBean<Photo>{

	public int uid;
	
	public String pic;
	
	public String nickName;
	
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

	public int getUid() {
		return uid;
	}

	@Override
	public Photo parseEntity(JSONObject entity) throws NetRequestException {
		this.id = entity.optInt("id");
		this.uid = entity.optInt("uid");
		this.pic = entity.optString("pic");
		// createdAt is kept as the raw string; it is not parsed into a time.
		this.createdAt = entity.optString("createdAt");
		this.nickName = entity.optString("nickName");
		return this;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	@Override
	public JSONObject toJson() {
		return null;
	}
	
	
}
