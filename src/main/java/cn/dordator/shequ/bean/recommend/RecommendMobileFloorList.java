/*
 * Exposes the floors held in mobileFloors as this list's child data; getChildData returns that
 * field directly, so it is null when nothing was set.
 */
package cn.dordator.shequ.bean.recommend;

import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.aggregation.MobileFloor;
import cn.dordator.shequ.bean.ListEntityImpl;

import java.util.List;

public class RecommendMobileFloorList extends ListEntityImpl<MobileFloor> {
    @EntityDescribe(name = "mobile_floor_room")
    public List<MobileFloor> mobileFloors;

    @Override
    public List<MobileFloor> getChildData() {
        return mobileFloors;
    }
}
