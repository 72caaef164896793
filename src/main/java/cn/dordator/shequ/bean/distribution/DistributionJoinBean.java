/*
 * Holds the data for joining: an int flag about distributor membership, a phone, a clause block of
 * title and content lines, customer-service contact details, join information and an article
 * string. The three nested classes model the sub-objects, and each extends Entity like the outer
 * class. Every field is paired with its key name through @EntityDescribe. Getters and setters only
 * read and write the public fields, and nothing derives one field from another.
 */
package cn.dordator.shequ.bean.distribution;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;

import java.util.List;

public class DistributionJoinBean extends Entity {

    /**
     * Held as an int rather than a boolean, and no meaning for its values appears here. It
     * defaults to 0 until set, so callers compare it against specific numbers.
     */
    @EntityDescribe(name = "is_distribution_user")
    public int isDistributionUser;

    @EntityDescribe(name = "phone")
    public String phone;

    /**
     * The sub-object types are the nested classes below, not the similarly shaped beans elsewhere
     * in the package.
     */
    @EntityDescribe(name = "distribution_clause")
    public DistributionClauseBean distributionClause;

    /**
     * Uses the nested CustomerServiceBean, which has only the seven contact fields. The standalone
     * DistributionServiceBean is paired with the same customer_service key but also holds
     * serviceId, serviceName, serviceAvatar and serviceUrl.
     */
    @EntityDescribe(name = "customer_service")
    public CustomerServiceBean customerService;

    @EntityDescribe(name = "distribution_info")
    public DistributionInfo distributionInfo;

    @EntityDescribe(name= "mini_program_customer_service_article")
    public String miniProgramCustomerServiceArticle;

    public String getMiniProgramCustomerServiceArticle() {
        return miniProgramCustomerServiceArticle;
    }

    public void setMiniProgramCustomerServiceArticle(String miniProgramCustomerServiceArticle) {
        this.miniProgramCustomerServiceArticle = miniProgramCustomerServiceArticle;
    }

    public CustomerServiceBean getCustomerService() {
        return customerService;
    }

    public void setCustomerService(CustomerServiceBean customerService) {
        this.customerService = customerService;
    }

    public DistributionClauseBean getDistributionClause() {
        return distributionClause;
    }

    public void setDistributionClause(DistributionClauseBean distributionClause) {
        this.distributionClause = distributionClause;
    }

    /**
     * The getter is named getIsDistributionUser because the field is an int named
     * isDistributionUser, not a boolean, so the is-prefix getter form does not apply.
     */
    public int getIsDistributionUser() {
        return isDistributionUser;
    }

    public void setIsDistributionUser(int isDistributionUser) {
        this.isDistributionUser = isDistributionUser;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public DistributionInfo getDistributionInfo() {
        return distributionInfo;
    }

    public void setDistributionInfo(DistributionInfo distributionInfo) {
        this.distributionInfo = distributionInfo;
    }

    /**
     * A title plus content lines. The content key is paired with a List of strings that stays null
     * until set.
     */
    public static class DistributionClauseBean extends Entity {

        @EntityDescribe(name = "title")
        public String title;

        @EntityDescribe(name = "content")
        public List<String> contents;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public List<String> getContents() {
            return contents;
        }

        public void setContents(List<String> contents) {
            this.contents = contents;
        }
    }

    /**
     * Its keys are camelCase, such as serviceDescription and servicePhone, unlike the snake_case
     * keys elsewhere in this class. Each annotation value must therefore match that exact
     * spelling.
     */
    public static class CustomerServiceBean extends Entity {
        @EntityDescribe(name = "pic")
        public String pic;
        @EntityDescribe(name = "title")
        public String title;
        @EntityDescribe(name = "keyword")
        public String keyword;
        @EntityDescribe(name = "serviceDescription")
        public String serviceDescription;
        @EntityDescribe(name = "popDescription")
        public String popDescription;
        @EntityDescribe(name = "servicePhone")
        public String servicePhone;
        @EntityDescribe(name = "wechatNumber")
        public String wechatNumber;

        public String getKeyword() {
            return keyword;
        }

        public void setKeyword(String keyword) {
            this.keyword = keyword;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getPopDescription() {
            return popDescription;
        }

        public void setPopDescription(String popDescription) {
            this.popDescription = popDescription;
        }

        public String getServiceDescription() {
            return serviceDescription;
        }

        public void setServiceDescription(String serviceDescription) {
            this.serviceDescription = serviceDescription;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getServicePhone() {
            return servicePhone;
        }

        public void setServicePhone(String servicePhone) {
            this.servicePhone = servicePhone;
        }

        public String getWechatNumber() {
            return wechatNumber;
        }

        public void setWechatNumber(String wechatNumber) {
            this.wechatNumber = wechatNumber;
        }
    }

    /**
     * Join details: joinType is an int code, joinTypeName is its display text, and
     * distributionName is a separate string. The two join fields are set independently, and
     * nothing here keeps them consistent. joinType defaults to 0 until set.
     */
    public static class DistributionInfo extends Entity {

        @EntityDescribe(name = "join_type")
        public int joinType;

        @EntityDescribe(name = "join_type_name")
        public String joinTypeName;

        @EntityDescribe(name = "distribution_name")
        public String distributionName;

        public int getJoinType() {
            return joinType;
        }

        public void setJoinType(int joinType) {
            this.joinType = joinType;
        }

        public String getJoinTypeName() {
            return joinTypeName;
        }

        public void setJoinTypeName(String joinTypeName) {
            this.joinTypeName = joinTypeName;
        }

        public String getDistributionName() {
            return distributionName;
        }

        public void setDistributionName(String distributionName) {
            this.distributionName = distributionName;
        }
    }
}
