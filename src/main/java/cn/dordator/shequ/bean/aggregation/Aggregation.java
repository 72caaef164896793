/*
 * Groups several result lists, floors, ask questions, products, discover posts and events, each
 * bound by EntityDescribe to a JSON key, with plain getters and setters, and defines a set of int
 * section codes.
 */
package cn.dordator.shequ.bean.aggregation;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;

import java.util.List;

public class Aggregation extends Entity {
	/**
	 * floors is the only field here whose EntityDescribe also sets outDataName, alongside the key
	 * items.
	 */
	@EntityDescribe(name = "items", outDataName = "mobileFloorList")
	public List<MobileFloor> floors;
	@EntityDescribe(name = "askQuestionList")
	public List<AggregationAsk> askQuestions;
	@EntityDescribe(name = "fuwuProductList")
	public List<AggregationProduct> products;
	@EntityDescribe(name = "discoverPostList")
	public List<DiscoverPost> discoverPosts;
	@EntityDescribe(name = "eventList")
	public List<AggregationEvent> events;
	/**
	 * The seven section codes are plain int constants with distinct values, three positive and
	 * four negative; none of them is read in this class.
	 */
	public static final int SECTION_FLOOR = 100000;
	public static final int SECTION_DISCOVER = 200000;
	public static final int SECTION_EVENT = 300000;
	public static final int SECTION_ASK = -111111;
	public static final int SECTION_PRODUCT = -222222;
	public static final int SECTION_SHOP = -333333;
	public static final int SECTION_UNKNOWN = -444444;
	public List<AggregationAsk> getAskQuestions() {
		return askQuestions;
	}


	public List<DiscoverPost> getDiscoverPosts() {
		return discoverPosts;
	}

	public List<AggregationEvent> getEvents() {
		return events;
	}

	public List<MobileFloor> getFloors() {
		return floors;
	}

	public List<AggregationProduct> getProducts() {
		return products;
	}

	public void setAskQuestions(List<AggregationAsk> askQuestions) {
		this.askQuestions = askQuestions;
	}


	public void setDiscoverPosts(List<DiscoverPost> discoverPosts) {
		this.discoverPosts = discoverPosts;
	}

	public void setEvents(List<AggregationEvent> events) {
		this.events = events;
	}

	public void setFloors(List<MobileFloor> floors) {
		this.floors = floors;
	}

	public void setProducts(List<AggregationProduct> products) {
		this.products = products;
	}

}
