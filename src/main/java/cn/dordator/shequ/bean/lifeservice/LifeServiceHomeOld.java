/*
 * Parses an older home-page layout into four typed lists: carousel photos, subjects, coupons and
 * shops. parseEntity reads "slider", "zhuanti", "coupons" and "haodian" from the extractData
 * result in that order. Each element goes through a fresh bean's parseEntity, and the returned
 * object is added. Unlike LifeServiceHome, every list field is set here.
 */
package cn.dordator.shequ.bean.lifeservice;

import cn.dordator.shequ.bean.BaseBean;
import cn.dordator.shequ.bean.error.NetRequestException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 生活服务首页信息实体
 * 
 */
public class LifeServiceHomeOld extends BaseBean<LifeServiceHomeOld>{
	
    public ArrayList<TopPhoto> topPhotos; // 轮播 
    /**
     * Holds CouponsOld, not the Coupons type that LifeServiceHome uses.
     */
    public ArrayList<CouponsOld> coupons; // 优惠券
    public ArrayList<Subject> subjects; // 专题
    public ArrayList<Haodian> haodian; // 好店

    /**
	 * @return the coupons
	 */
	public ArrayList<CouponsOld> getCoupons() {
		return coupons;
	}
	
	/**
	 * @return the haodian
	 */
	public ArrayList<Haodian> getHaodian() {
		return haodian;
	}

	
    /**
     * @return the topPhotos
     */
    public ArrayList<TopPhoto> getTopPhotos() {
		return topPhotos;
	}

	/**
	 * @return the subjects
	 */
	public ArrayList<Subject> getSubjects() {
		return subjects;
	}
	
	/* (non-Javadoc)
	 * @see cn.dordator.shequ.bean.BaseBean#parseEntity(org.json.JSONObject)
	 */
	@Override
	public LifeServiceHomeOld parseEntity(JSONObject object)
			throws NetRequestException, JSONException {
		JSONObject data = extractData(object);
        // Home轮播图
        JSONArray topPhoto_json = data.getJSONArray("slider");
        topPhotos = new ArrayList<TopPhoto>();
        for (int i = 0; topPhoto_json != null && i < topPhoto_json.length(); i++) {
            TopPhoto topPhoto = new TopPhoto();
            JSONObject slide = topPhoto_json.getJSONObject(i);
            topPhotos.add(topPhoto.parseEntity(slide));
        }

        // The JSON key "zhuanti" feeds the subjects list.
        JSONArray zhuantis_json = data.getJSONArray("zhuanti");
        subjects = new ArrayList<Subject>();
        for (int i = 0; zhuantis_json != null && i < zhuantis_json.length(); i++) {
            Subject subject = new Subject();
            JSONObject zhuanti = zhuantis_json.getJSONObject(i);
            subjects.add(subject.parseEntity(zhuanti));
        }

        JSONArray coupons_json = data.getJSONArray("coupons");
        this.coupons = new ArrayList<CouponsOld>();
        for (int i = 0; coupons_json != null && i < coupons_json.length(); i++) {
            CouponsOld coupon = new CouponsOld();
            JSONObject coupon_json = coupons_json.getJSONObject(i);
            // The list receives what CouponsOld.parseEntity returns, not necessarily the coupon
            // variable itself.
            coupons.add(coupon.parseEntity(coupon_json));
        }

        // This is the last array read, so this is returned only after all four arrays parse. A
        // failure here leaves topPhotos, subjects and coupons already replaced while haodian keeps
        // its previous value.
        JSONArray haodian_json = data.getJSONArray("haodian");
        haodian = new ArrayList<Haodian>();
        for (int i = 0; haodian_json != null && i < haodian_json.length(); i++) {
            Haodian hd = new Haodian();
            JSONObject hd_json = haodian_json.getJSONObject(i);
            haodian.add(hd.parseEntity(hd_json));
        }
		return this;
	}
	
	/* (non-Javadoc)
	 * @see cn.dordator.shequ.bean.BaseBean#toJson()
	 */
	@Override
	public JSONObject toJson() {
		return null;
	}
	
	/**
	 * @param coupons the coupons to set
	 */
	public void setCoupons(ArrayList<CouponsOld> coupons) {
		this.coupons = coupons;
	}
	
	/**
	 * @param haodian the haodian to set
	 */
	public void setHaodian(ArrayList<Haodian> haodian) {
		this.haodian = haodian;
	}
	
	/**
	 * @param subjects the subjects to set
	 */
	public void setSubjects(ArrayList<Subject> subjects) {
		this.subjects = subjects;
	}
	
	/**
	 * @param topPhotos the topPhotos to set
	 */
	public void setTopPhotos(ArrayList<TopPhoto> topPhotos) {
		this.topPhotos = topPhotos;
	}
	
	
}
