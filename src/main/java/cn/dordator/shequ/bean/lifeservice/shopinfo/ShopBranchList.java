/*
 * Holds a shop's branches as Shop records from branch_list, with total_branch kept as a separate
 * count. getChildData returns branchList itself.
 */
package cn.dordator.shequ.bean.lifeservice.shopinfo;

import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.ListEntityImpl;

import java.util.List;

public class ShopBranchList extends ListEntityImpl<Shop> {

	/**
	 * totalBranch comes from its own key and is not derived from branchList.size(), so the two can
	 * differ.
	 */
	@EntityDescribe(name = "total_branch")
	public int totalBranch;
	@EntityDescribe(name = "branch_list")
	public List<Shop> branchList;

	public List<Shop> getBranchList() {
		return branchList;
	}

	public int getTotalBranch() {
		return totalBranch;
	}

	public void setBranchList(List<Shop> branchList) {
		this.branchList = branchList;
	}

	public void setTotalBranch(int totalBranch) {
		this.totalBranch = totalBranch;
	}

	@Override
	public List<Shop> getChildData() {
		return branchList;
	}

}
