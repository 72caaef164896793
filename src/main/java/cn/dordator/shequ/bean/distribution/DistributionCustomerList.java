/*
 * Holds a page of customers. The items key is paired with a list of DistributionCustomer entries,
 * each with a user name and an avatar string, and getChildData exposes that list to ListEntityImpl
 * as its children.
 */
package cn.dordator.shequ.bean.distribution;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.ListEntityImpl;

import java.util.List;

public class DistributionCustomerList extends ListEntityImpl<DistributionCustomerList.DistributionCustomer> {

    @EntityDescribe(name = "items")
    public List<DistributionCustomer> customers;

    /**
     * Returns the customers field itself, not a copy, and null if it was never set.
     */
    @Override
    public List<DistributionCustomer> getChildData() {
        return customers;
    }

    public static class DistributionCustomer extends Entity {

        @EntityDescribe(name = "user_name")
        public String userName;

        @EntityDescribe(name = "avatar")
        public String avatar;

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }
    }
}
