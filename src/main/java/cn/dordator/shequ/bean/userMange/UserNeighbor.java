/*
 * Holds one neighbour entry: user id, nickname, avatar, state, community (key "xq"), relation,
 * tweet count and discussion count, each tagged with its @EntityDescribe key. The tags and medals
 * fields have no tag. They are set only through their setters and stay null until then.
 */
package cn.dordator.shequ.bean.userMange;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.medal.MedalBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 邻居
 */

public class UserNeighbor extends Entity implements Serializable {
	private static final long serialVersionUID = 1L;
	@EntityDescribe(name = "uid")
	private int userId;
	@EntityDescribe(name = "nickname")
	private String nickname;
	@EntityDescribe(name = "avatar")
	private String avatar;
	@EntityDescribe(name = "state")
	private String state;
	/**
	 * The Java name differs from its key, which is "xq".
	 */
	@EntityDescribe(name = "xq")
	private String community;
	@EntityDescribe(name = "relation")
	private String relation;
	private String[] tags;
	@EntityDescribe(name = "tweets")
	private int tweets;
	/**
	 * The key is "discuss", while the getter and setter use the name discussCount.
	 */
	@EntityDescribe(name = "discuss")
	private int discussCount;
	private ArrayList<MedalBean> medals;

	

	public ArrayList<MedalBean> getMedals() {
		return medals;
	}

	public void setMedals(ArrayList<MedalBean> medals) {
		this.medals = medals;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getCommunity() {
		return community;
	}

	public void setCommunity(String community) {
		this.community = community;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public int getTweets() {
		return tweets;
	}

	public void setTweets(int tweets) {
		this.tweets = tweets;
	}

	public int getDiscussCount() {
		return discussCount;
	}

	public String[] getTags() {
		return tags;
	}

	public void setTags(String[] tags) {
		this.tags = tags;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getRelation() {
		return relation;
	}

	public void setRelation(String relation) {
		this.relation = relation;
	}

	public void setDiscussCount(int discussCount) {
		this.discussCount = discussCount;
	}


	
	
}
