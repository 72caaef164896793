/*
 * Holds a page of operator rows plus a second list of publishers, both of the nested
 * AskOperatorBean type. getChildData passes the items list, stored in the field list, to the list
 * base. publisherList is reached only through its own getter.
 */
package cn.dordator.shequ.bean.ask;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.ListEntityImpl;

import java.util.List;

public class AskOperatorListBean extends ListEntityImpl<AskOperatorListBean.AskOperatorBean> {
    @EntityDescribe(name = "items")
    public List<AskOperatorBean> list;
    /**
     * Its tag carries outDataName extra, which sets it apart from items; it is not returned by
     * getChildData and must be read through getPublisherList.
     */
    @EntityDescribe(name = "publisher_list", outDataName = "extra")
    public List<AskOperatorBean> publisherList;

    @Override
    public List<AskOperatorBean> getChildData() {
        return list;
    }

    public List<AskOperatorBean> getPublisherList() {
        return publisherList;
    }

    public void setPublisherList(List<AskOperatorBean> publisherList) {
        this.publisherList = publisherList;
    }

    public static class AskOperatorBean extends Entity {

        @EntityDescribe(name = "name")
        public String name;

        /**
         * userJiedao, userShequ and userXiaoqu are three plain strings, stored as received with no
         * ids beside them.
         */
        @EntityDescribe(name = "user_jiedao")
        public String userJiedao;

        @EntityDescribe(name = "user_shequ")
        public String userShequ;

        @EntityDescribe(name = "user_xiaoqu")
        public String userXiaoqu;

        public String getName() {
            return name;
        }

        public String getUserJiedao() {
            return userJiedao;
        }

        public String getUserShequ() {
            return userShequ;
        }

        public String getUserXiaoqu() {
            return userXiaoqu;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setUserJiedao(String userJiedao) {
            this.userJiedao = userJiedao;
        }

        public void setUserShequ(String userShequ) {
            this.userShequ = userShequ;
        }

        public void setUserXiaoqu(String userXiaoqu) {
            this.userXiaoqu = userXiaoqu;
        }
    }
}
