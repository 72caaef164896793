/*
 * Holds one invited user read from JSON: an id, a numeric type and a username, each mapped from
 * the key named in its annotation.
 */
package cn.dordator.shequ.bean.ask;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;

/**
 * 被邀请人团
 */

public class InvitedAskUserBean extends Entity {

    /**
     * The id is kept as a string while the type is an int, so comparing the id with numeric ids
     * needs a conversion.
     */
    @EntityDescribe(name = "ask_user_id")
    public String askUserId;
    @EntityDescribe(name = "ask_user_type")
    public int askUserType;
    @EntityDescribe(name = "username")
    public String username;

    public String getAskUserId() {
        return askUserId;
    }

    public void setAskUserId(String askUserId) {
        this.askUserId = askUserId;
    }

    public int getAskUserType() {
        return askUserType;
    }

    public void setAskUserType(int askUserType) {
        this.askUserType = askUserType;
    }


    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
