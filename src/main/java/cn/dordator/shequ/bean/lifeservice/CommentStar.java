/*
 * Star-rating summary for comments: fromJson reads the label names, then for each label pulls five
 * counts from the "stars" object and derives each count's share of that label's total. Results go
 * into two maps keyed by label, each list ordered from star5 down to star1.
 */
package cn.dordator.shequ.bean.lifeservice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentStar {
	public static CommentStar fromJson(JSONObject obj) throws JSONException {
		CommentStar star = new CommentStar();
		JSONArray labelsarray = obj.optJSONArray("labels");
		// After fromJson labels is never null; a missing "labels" array gives an empty list and
		// therefore empty maps.
		ArrayList<String> labels = new ArrayList<String>();
		if (labelsarray != null) {
			for (int i = 0; i < labelsarray.length(); i++) {
				labels.add(labelsarray.getString(i));
			}
		}
		star.setLabels(labels);
		Map<String, List<Integer>> starCounts = new HashMap<String, List<Integer>>();
		Map<String, List<Float>> starRatios = new HashMap<String, List<Float>>();
		JSONObject starobj = obj.optJSONObject("stars");
		if (starobj != null) {
			for (int i = 0; i < labels.size(); i++) {
				List<Integer> countArray = new ArrayList<Integer>();
				List<Float> ratioArray = new ArrayList<Float>();
				// Each label needs an object under "stars"; getJSONObject throws JSONException for
				// a label that has none, ending the whole parse.
				JSONObject lObject = starobj.getJSONObject(labels.get(i));
				if (lObject != null) {
					float total = 0;
					String[] fiveLevels = new String[] { "star5", "star4",
							"star3", "star2", "star1" };
					for (int j = 0; j < 5; j++) {
						int count = lObject.optInt(fiveLevels[j]);
						countArray.add(count);
						// total is a float, so the division below is floating-point; counts 3, 1,
						// 0, 0, 1 give total 5 and ratios 0.6, 0.2, 0, 0, 0.2.
						total += count;
					}
					for (int j = 0; j < countArray.size(); j++) {
						// With all counts 0 the division would be 0/0 and give NaN, so each ratio
						// is set to 0 instead.
						ratioArray.add(total == 0 ? 0f : countArray.get(j) / total);
					}
				}
				starCounts.put(labels.get(i), countArray);
				starRatios.put(labels.get(i), ratioArray);
			}
		}
		star.setStarCounts(starCounts);
		star.setStarRatios(starRatios);
		return star;
	}

	public ArrayList<String> labels;
	public Map<String, List<Float>> starRatios;
	public Map<String, List<Integer>> starCounts;

	public ArrayList<String> getLabels() {
		return labels;
	}

	public Map<String, List<Float>> getStarRatios() {
		return starRatios;
	}

	public Map<String, List<Integer>> getStarCounts() {
		return starCounts;
	}

	public void setLabels(ArrayList<String> labels) {
		this.labels = labels;
	}

	public void setStarRatios(Map<String, List<Float>> starRatios) {
		this.starRatios = starRatios;
	}

	public void setStarCounts(Map<String, List<Integer>> starCounts) {
		this.starCounts = starCounts;
	}
}
