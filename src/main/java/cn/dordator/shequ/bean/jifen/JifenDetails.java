/*
 * Holds one row of a points history: title, amount, time, point value, description, remark and
 * note, all set through setters.
 */
package cn.dordator.shequ.bean.jifen;

import cn.dordator.shequ.bean.Entity;

public class JifenDetails extends Entity {
    public String title;
    public String amount;
    public String time;
    public int jifen;
    public String description;
    /**
     * remark and note start as empty strings, so their getters return a non-null value unless they
     * are set to null. title, amount, time and description start as null.
     */
    public String remark = "";
    public String note = "";

    public String getAmount() {
        return amount;
    }

    public int getJifen() {
        return jifen;
    }

    public String getNote() {
        return note;
    }

    public String getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getRemark() {
        return remark;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setJifen(int jifen) {
        this.jifen = jifen;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
