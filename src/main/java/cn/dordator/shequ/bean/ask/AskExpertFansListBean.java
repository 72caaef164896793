/*
 * Parses a paged list of an expert's followers. Each row carries only a username, a xiaoqu name
 * and an avatar, and the rows come back through getChildData.
 */
package cn.dordator.shequ.bean.ask;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.ListEntityImpl;

import java.util.List;

public class AskExpertFansListBean extends ListEntityImpl<AskExpertFansListBean.AskExpertFansBean> {

	@EntityDescribe(name = "items")
	public List<AskExpertFansBean> items;

	/**
	 * Returns items as it is, so the result can be null.
	 */
	@Override
	public List<AskExpertFansBean> getChildData() {
		return items;
	}

	public static class AskExpertFansBean extends Entity {

		@EntityDescribe(name = "username")
		public String username;
		@EntityDescribe(name = "xiaoqu_name")
		public String xiaoquName;
		@EntityDescribe(name = "avatar")
		public String avatar;

		public String getUsername() {
			return username;
		}

		public String getXiaoquName() {
			return xiaoquName;
		}

		public void setUsername(String username) {
			this.username = username;
		}

		public void setXiaoquName(String xiaoquName) {
			this.xiaoquName = xiaoquName;
		}

		public String getAvatar() {
			return avatar;
		}

		public void setAvatar(String avatar) {
			this.avatar = avatar;
		}

	}
}
