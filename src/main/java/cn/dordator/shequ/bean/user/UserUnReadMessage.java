package cn.dordator.shequ.bean.user;

import cn.dordator.shequ.bean.Entity;

/**
 * The current user's unread messages, as MessagePresenter hands them to its listeners. Filled by
 * JsonToEntity from the answer's data; the listeners read no field of it yet.
 */
public class UserUnReadMessage extends Entity {
}
