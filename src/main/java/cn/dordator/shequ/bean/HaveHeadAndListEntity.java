/*
 * A ListEntity that also carries header data of type T2, returned by getHeadData.
 */
package cn.dordator.shequ.bean;

public interface HaveHeadAndListEntity<T1 extends Entity, T2> extends
		ListEntity<T1> {
	public T2 getHeadData();

}
