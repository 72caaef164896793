/*
 * Builds one page of comments from a response: fromJson reads the required paging numbers, the
 * optional "extras" block with the rating summary, and the "data" array, turning each element into
 * a Comment. Through HaveHeadAndListEntity the star summary serves as head data and the comments
 * as list data.
 */
package cn.dordator.shequ.bean.lifeservice;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.HaveHeadAndListEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentList extends Entity implements
		HaveHeadAndListEntity<Comment, CommentStar> {

	public static CommentList fromJson(JSONObject obj) throws JSONException {
		CommentList list = new CommentList();
		// max_page, perpage, total and page are read with getInt, so a response missing any of
		// them throws JSONException before anything else is read.
		list.setMaxPage(obj.getInt("max_page"));
		list.setPerPage(obj.getInt("perpage"));
		list.setTotal(obj.getInt("total"));
		list.setCurrentPage(obj.getInt("page"));
		// Without "extras", star stays null and totalNumber and score keep their defaults of 0.
		if (obj.has("extras")) {
			if (obj.getJSONObject("extras").has("star")) {
				list.setStar(CommentStar.fromJson(obj.getJSONObject("extras")
						.getJSONObject("star")));
			}
			list.setTotalNumber(obj.getJSONObject("extras").optInt(
					"total_number"));
			// optDouble yields NaN, not 0, when "score" is absent inside extras, so a NaN score
			// means the key was missing.
			list.setScore(obj.getJSONObject("extras").optDouble("score"));
		}
		List<Comment> comments = new ArrayList<Comment>();
		JSONArray jsonArray = obj.getJSONArray("data");
		for (int i = 0; i < jsonArray.length(); i++) {
			comments.add(Comment.fromJson(jsonArray.getJSONObject(i)));
		}
		list.setComments(comments);

		return list;
	}

	public int perPage;
	public int currentPage;
	public int maxPage;
	public int total;
	public int totalNumber;
	/**
	 * Starts as an empty list, so a newly constructed instance returns an empty list rather than
	 * null from getDatas2 and getComments.
	 */
	public List<Comment> comments = new ArrayList<Comment>();
	public double score;
	public CommentStar star;

	@Override
	public List<Comment> getDatas2() {
		return comments;
	}

	public CommentStar getStar() {
		return star;
	}

	@Override
	public CommentStar getHeadData() {
		return star;
	}

	public int getPerPage() {
		return perPage;
	}

	public double getScore() {
		return score;
	}

	@Override
	public int getCurrentPage() {
		return currentPage;
	}

	@Override
	public int getMaxPage() {
		return maxPage;
	}

	public int getTotal() {
		return total;
	}

	public int getTotalNumber() {
		return totalNumber;
	}

	public List<Comment> getComments() {
		return comments;
	}

	public void setStar(CommentStar star) {
		this.star = star;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public void setPerPage(int perPage) {
		this.perPage = perPage;
	}

	public void setScore(double score) {
		this.score = score;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public void setTotalNumber(int totalNumber) {
		this.totalNumber = totalNumber;
	}

	public void setComments(List<Comment> comments) {
		this.comments = comments;
	}

	public void setMaxPage(int maxPage) {
		this.maxPage = maxPage;
	}
}
