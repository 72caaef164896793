/*
 * Static, stateless entry points for an advertisement view: one takes a list of ads, the other a
 * single ad with its count and position.
 */
package app.advertisement;

import cn.dordator.shequ.bean.advertisement.Advertisement;
import cn.dordator.shequ.features.advertisement.AdvertisementPresenter;

import java.util.List;

public final class AdvertisementHelper {
    public static void showAdvertisementList(AdvertisementPresenter.IAdvertisementView view, List adList, int subjectId) {}
    public static void showAdvertisement(AdvertisementPresenter.IAdvertisementView view, Advertisement ad, int subjectId, int count, int position) {}
}
