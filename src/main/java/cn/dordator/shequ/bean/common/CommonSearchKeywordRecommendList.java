/*
 * Wraps a list of recommended search keywords as a ListEntityImpl. getChildData hands the keywords
 * list to whatever consumes list entities.
 */
package cn.dordator.shequ.bean.common;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.ListEntityImpl;

import java.util.List;

public class CommonSearchKeywordRecommendList extends
		ListEntityImpl<CommonSearchKeywordRecommendList.CommonSearchKeywordRecommend> {

	/**
	 * Annotated with both a key name and an outDataName, whose meaning is defined by the
	 * annotation's consumer.
	 */
	@EntityDescribe(name = "keywords", outDataName = "data")
	public List<CommonSearchKeywordRecommend> keywords;

	public static class CommonSearchKeywordRecommend extends Entity {
		@EntityDescribe(name = "keyword")
		public String keyword;

		public String getKeyword() {
			return keyword;
		}

		public void setKeyword(String keyword) {
			this.keyword = keyword;
		}
	}

	/**
	 * Returns the field itself, which is null until something fills it.
	 */
	@Override
	public List<CommonSearchKeywordRecommend> getChildData() {
		return keywords;
	}

}
