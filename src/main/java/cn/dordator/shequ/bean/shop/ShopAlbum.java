/*
 * Holds one album's picture URLs, share data and market flag, each bound to a JSON key through
 * EntityDescribe, with plain getters and setters over the public fields.
 */
package cn.dordator.shequ.bean.shop;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.share.NetShareBean;

import java.util.List;

public class ShopAlbum extends Entity {
    @EntityDescribe(name = "pics")
    public List<String> pics;

    @EntityDescribe(name = "share")
    public NetShareBean share;

    /**
     * The JSON key is_market fills the field market, which isMarket and setMarket read and write.
     */
    @EntityDescribe(name = "is_market")
    public boolean market;



    public List<String> getPics() {
        return pics;
    }

    public NetShareBean getShare() {
        return share;
    }

    public boolean isMarket() {
        return market;
    }

    public void setMarket(boolean market) {
        this.market = market;
    }

    public void setPics(List<String> pics) {
        this.pics = pics;
    }

    public void setShare(NetShareBean share) {
        this.share = share;
    }
}
