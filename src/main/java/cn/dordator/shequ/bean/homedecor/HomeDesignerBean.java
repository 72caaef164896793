/*
 * Holds a designer's profile as tagged fields: name, cover image, case count, design concept,
 * profile text and position, plus a share bean and a shop. The shop reuses
 * HomeDecorCaseDetailList.DesignerShop, so its phones, gift list and current user have the same
 * shape as on a case detail. HomeDecorDesignerDetailListBean.setDesignerDetail wraps one of these
 * as a TYPE_DESIGNER entry.
 */
package cn.dordator.shequ.bean.homedecor;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.share.NetShareBean;

public class HomeDesignerBean extends Entity {

	@EntityDescribe(name = "name")
	public String name;  

	@EntityDescribe(name = "cover_img")
	public String coverImg;

	/**
	 * case_num is held as a String, so any arithmetic on it needs a parse first.
	 */
	@EntityDescribe(name = "case_num")
	public String caseNum;
	@EntityDescribe(name = "design_concept")
	public String designConcept;
	@EntityDescribe(name = "person_profile")
	public String personProfile;
	@EntityDescribe(name = "corp_position")
	public String corpPosition;
	@EntityDescribe(name = "share")
	public NetShareBean share;
	@EntityDescribe(name = "shop")
	public HomeDecorCaseDetailList.DesignerShop shop;

	public String getCaseNum() {
		return caseNum;
	}

	public String getCorpPosition() {
		return corpPosition;
	}

	public String getCoverImg() {
		return coverImg;
	}

	public String getDesignConcept() {
		return designConcept;
	}

	public String getName() {
		return name;
	}

	public String getPersonProfile() {
		return personProfile;
	}

	public NetShareBean getShare() {
		return share;
	}

	public HomeDecorCaseDetailList.DesignerShop getShop() {
		return shop;
	}

	public void setCaseNum(String caseNum) {
		this.caseNum = caseNum;
	}

	public void setCorpPosition(String corpPosition) {
		this.corpPosition = corpPosition;
	}

	public void setCoverImg(String coverImg) {
		this.coverImg = coverImg;
	}

	public void setDesignConcept(String designConcept) {
		this.designConcept = designConcept;
	}

	public void setPersonProfile(String personProfile) {
		this.personProfile = personProfile;
	}

	public void setShare(NetShareBean share) {
		this.share = share;
	}

	public void setShop(HomeDecorCaseDetailList.DesignerShop shop) {
		this.shop = shop;
	}

	public void setName(String name) {
		this.name = name;
	}

}
