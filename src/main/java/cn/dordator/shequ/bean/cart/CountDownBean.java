/*
 * Holds a start and an end value as ints from start_at and end_at; no accessor checks that the end
 * is not before the start or converts the values.
 */
package cn.dordator.shequ.bean.cart;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;

public class CountDownBean extends Entity {
    @EntityDescribe(name = "end_at")
    public int endAt;
    @EntityDescribe(name = "start_at")
    public int startAt;

    public int getEndAt() {
        return endAt;
    }

    public int getStartAt() {
        return startAt;
    }

    public void setEndAt(int endAt) {
        this.endAt = endAt;
    }

    public void setStartAt(int startAt) {
        this.startAt = startAt;
    }
}
