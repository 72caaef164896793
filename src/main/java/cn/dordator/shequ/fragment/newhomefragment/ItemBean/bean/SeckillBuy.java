/*
 * Holds one seckill block: params_key, title and type with a list of Seckill entries under "data",
 * and getTitle and getType reply from title5 and type5. Unlike the other beans here, Seckill keeps
 * its two prices as doubles and has start, end and a third time as long values. Its own string
 * type is read through getType8, which keeps it apart from the int getType of the enclosing block.
 */
package cn.dordator.shequ.fragment.newhomefragment.ItemBean.bean;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.fragment.newhomefragment.ItemBean.VLayoutBaseBean;

import java.util.List;

public class SeckillBuy extends VLayoutBaseBean {
    @EntityDescribe(name = "type")
    public int type5;
    @EntityDescribe(name = "title")
    public String title5;
    @EntityDescribe(name = "params_key")
    public String paramsKey;
    @EntityDescribe(name = "data")
    public List<Seckill> seckills;

    @Override
    public String getTitle() {
        return title5;
    }

    @Override
    public int getType() {
        return type5;
    }

    public List<Seckill> getSeckills() {
        return seckills;
    }

    public String getParamsKey() {
        return paramsKey;
    }

    public static class Seckill extends Entity {
        @EntityDescribe(name = "start_time")
        public long startTime;
        @EntityDescribe(name = "end_time")
        public long endTime;
        /**
         * time sits beside startTime and endTime as its own long. No method here derives one from
         * the others, so each must be supplied.
         */
        @EntityDescribe(name = "time")
        public long time;
        @EntityDescribe(name = "pic")
        public String pic;
        /**
         * The prices are doubles, so a sum such as 0.1 + 0.2 gives 0.30000000000000004. Round or
         * format before showing a computed amount.
         */
        @EntityDescribe(name = "price2")
        public double price2;
        @EntityDescribe(name = "price1")
        public double price1;
        @EntityDescribe(name = "link")
        public String link;
        @EntityDescribe(name = "title")
        public String title;
        @EntityDescribe(name = "type")
        public String type;

        public long getEndTime() {
            return endTime;
        }

        public String getLink() {
            return link;
        }

        public String getPic() {
            return pic;
        }

        public double getPrice1() {
            return price1;
        }

        public String getTitle() {
            return title;
        }

        public double getPrice2() {
            return price2;
        }

        public long getStartTime() {
            return startTime;
        }

        public long getTime() {
            return time;
        }

        public String getType8() {
            return type;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public void setPrice1(double price1) {
            this.price1 = price1;
        }

        public void setPrice2(double price2) {
            this.price2 = price2;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
