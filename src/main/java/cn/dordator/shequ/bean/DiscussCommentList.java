/*
 * One page of forum comments together with head data and related recommendations, exposed through
 * HaveHeadAndListEntity. getDatas2 and getComments return the same comments list, and getHeadData
 * and getExtra return the same extra map. Paging and count fields are plain values that nothing
 * here derives from the list.
 */
package cn.dordator.shequ.bean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 网络请求回调数据转换类：论坛评论列表类
 */
public class DiscussCommentList extends Entity implements
		HaveHeadAndListEntity<DiscussComment, Map<String, Object>> {
	/**
	 * Returns the comments list itself, so adding through either getter changes what both see.
	 */
	public List<DiscussComment> getDatas2() {
		return comments;
	}

	public List<DiscussComment> getComments() {
		return comments;
	}

	public Map<String, Object> getExtra() {
		return extra;
	}

	public int getCount() {
		return count;
	}

	public boolean isMore() {
		return more;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public void setComments(List<DiscussComment> comments) {
		this.comments = comments;
	}

	public void setExtra(Map<String, Object> extra) {
		this.extra = extra;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setMore(boolean more) {
		this.more = more;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public int getMaxPage() {
		return maxPage;
	}

	public int getPageSize() {
		return pageSize;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public List<Recommend> getRecommends() {
		return recommends;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public void setRecommends(List<Recommend> recommends) {
		this.recommends = recommends;
	}

	public void setMaxPage(int maxPage) {
		this.maxPage = maxPage;
	}


	/**
	 * Adds only a title and an image on top of Entity. It has no annotations, so setDataFromJson
	 * fills only the inherited fields.
	 */
	public static class Recommend extends Entity {

		public String getTitle() {
			return title;
		}

		public String getImage() {
			return image;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setImage(String image) {
			this.image = image;
		}

		public String image;
		public String title;
	}

	@Override
	public Map<String, Object> getHeadData() {
		// Returns the extra map itself, so head data is null until setExtra is called and reflects
		// any later changes to that map.
		return extra;
	}

	public Map<String, Object> extra;

	/**
	 * count and totalCount are separate fields, and neither is computed from comments.size(), so
	 * either can differ from the list length.
	 */
	public int count;
	/** 是否显示更多 */
	public boolean more;
	public int currentPage;
	public int maxPage;
	public int totalCount;
	public int pageSize;
	/** 相关推荐 */
	public List<Recommend> recommends = new ArrayList<Recommend>();

	/**
	 * Starts as an empty list, so getDatas2 on a new instance returns an empty list rather than
	 * null. Calling setComments(null) removes that guarantee.
	 */
	public List<DiscussComment> comments=new ArrayList<DiscussComment>();
	


}
