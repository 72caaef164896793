/*
 * Converts coordinate pairs between two forms with banded polynomial tables. It computes
 * great-circle distances in metres with the haversine formula. It turns "latitude,longitude" text
 * into a distance or label measured from the app's own location or from the selected community,
 * both read from AppContext. convertToMercator and convertToLatLng each pick one coefficient row
 * by comparing an input value with a descending threshold array, then pass that row to
 * applyConversion. getDistanceMeters and buildDistanceText fall back from the self location to the
 * community when no self location is stored.
 */
package cn.dordator.shequ.utils;

import android.location.Location;

import cn.dordator.shequ.AppContext;
import cn.dordator.shequ.bean.XQModel;

public class GeoUtils {
    /**
     * The thresholds descend; row i of MC_BAND_COEFFICIENTS serves values from
     * MC_BAND_THRESHOLDS[i] up to the previous threshold. These arrays are public and not final,
     * so any code can change them.
     */
    public static double[] MC_BAND_THRESHOLDS = {12890594.86, 8362377.87, 5591021, 3481989.83, 1678043.12, 0};
    /**
     * These are paired row by row with LL_BAND_COEFFICIENTS in the same way. The last entry, 0,
     * catches every non-negative value.
     */
    public static double[] LL_BAND_THRESHOLDS = {75, 60, 45, 30, 15, 0};
    /**
     * Each row holds ten values read by applyConversion. Indices 0 and 1 map the first element
     * linearly, 2 to 8 are polynomial coefficients for the second, and 9 divides the second before
     * the polynomial.
     */
    public static double[][] MC_BAND_COEFFICIENTS = {{1.410526172116255e-8, 0.00000898305509648872, -1.9939833816331, 200.9824383106796, -187.2403703815547, 91.6087516669843, -23.38765649603339, 2.57121317296198, -0.03801003308653, 1.73379812E7},
            {-7.435856389565537e-9, 0.000008983055097726239, -0.78625201886289, 96.32687599759846, -1.85204757529826, -59.36935905485877, 47.40033549296737, -16.50741931063887, 2.28786674699375, 1.026014486E7},
            {-3.030883460898826e-8, 0.00000898305509983578, 0.30071316287616, 59.74293618442277, 7.357984074871, -25.38371002664745, 13.45380521110908, -3.29883767235584, 0.32710905363475, 6856817.37},
            {-1.981981304930552e-8, 0.000008983055099779535, 0.03278182852591, 40.31678527705744, 0.65659298677277, -4.44255534477492, 0.85341911805263, 0.12923347998204, -0.04625736007561, 4482777.06},
            {3.09191371068437e-9, 0.000008983055096812155, 0.00006995724062, 23.10934304144901, -0.00023663490511, -0.6321817810242, -0.00663494467273, 0.03430082397953, -0.00466043876332, 2555164.4},
            {2.890871144776878e-9, 0.000008983055095805407, -3.068298e-8, 7.47137025468032, -0.00000353937994, -0.02145144861037, -0.00001234426596, 0.00010322952773, -0.00000323890364, 826088.5}
    };
    /**
     * Uses the same ten-value row layout as MC_BAND_COEFFICIENTS.
     */
    public static double[][] LL_BAND_COEFFICIENTS = {{-0.0015702102444, 111320.7020616939, 1.704480524535203E15, -1.033898737604234E16, 2.611266785660388E16, -3.51496691766537E16, 2.659570071840392E16, -1.072501245418824E16, 1.800819912950474E15, 82.5},
            {0.0008277824516172526, 111320.7020463578, 6.477955746671607E8, -4.082003173641316E9, 1.077490566351142E10, -1.517187553151559E10, 1.205306533862167E10, -5.124939663577472E9, 9.133119359512032E8, 67.5},
            {0.00337398766765, 111320.7020202162, 4481351.045890365, -23393751.19931662, 79682215.47186455, -115964993.2797253, 97236711.15602145, -43661946.33752821, 8477230.501135234, 52.5},
            {0.00220636496208, 111320.7020209128, 51751.86112841131, 3796837.749470245, 992013.7397791013, -1221952.21711287, 1340652.697009075, -620943.6990984312, 144416.9293806241, 37.5},
            {-0.0003441963504368392, 111320.7020576856, 278.2353980772752, 2485758.690035394, 6070.750963243378, 54821.18345352118, 9540.606633304236, -2710.55326746645, 1405.483844121726, 22.5},
            {-0.0003218135878613132, 111320.7020701615, 0.00369383431289, 823725.6402795718, 0.46104986909093, 2351.343141331292, 1.58060784298199, 8.77738589078284, 0.37238884252424, 7.45}
    };

    public static final int LOCATION_TYPE_SELF = 0;
    public static final int LOCATION_TYPE_COMMUNITY = 1;

    public static final double EARTH_RADIUS = 6370996.81;

    public static double[] convertToMercator(double[] latLng) {
        double[] factor = {};
        // Element 1 picks the band by its signed value: 50 stops at threshold 45, row 2.
        for (int i = 0; i < LL_BAND_THRESHOLDS.length; i++) {
            if (latLng[1] >= LL_BAND_THRESHOLDS[i]) {
                factor = LL_BAND_COEFFICIENTS[i];
                break;
            }
        }
        // 从高纬度寻找，找不到递减纬度找因子
        if (factor == null || factor.length == 0) {
            for (int i = LL_BAND_THRESHOLDS.length - 1; i >= 0; i--) {
                if (latLng[1] <= LL_BAND_THRESHOLDS[i]) {
                    factor = LL_BAND_COEFFICIENTS[i];
                    break;
                }
            }
        }
        return applyConversion(latLng, factor);
    }

    public static double[] convertToLatLng(double[] point) {
        // Unlike convertToMercator, the band is chosen by the absolute value of element 1, so any
        // finite value finds a row.
        double[] temp = new double[]{Math.abs(point[0]), Math.abs(point[1])};
        double[] factor = {};
        for (int i = 0; i < MC_BAND_THRESHOLDS.length; i++) {
            if (temp[1] >= MC_BAND_THRESHOLDS[i]) {
                factor = MC_BAND_COEFFICIENTS[i];
                break;
            }
        }
        // The signed point is passed on; applyConversion takes absolute values itself and restores
        // the signs.
        return applyConversion(point, factor);
    }

    public static double[] applyConversion(double[] point, double[] factor) {
        // Both inputs enter as magnitudes, so (-x, y) and (x, y) compute the same values until the
        // signs are restored below.
        double lng = factor[0] + factor[1] * Math.abs(point[0]);
        // factor[9] scales the second element before it enters the sixth-degree polynomial with
        // coefficients factor[2] to factor[8].
        double temp = Math.abs(point[1]) / factor[9];
        double lat = factor[2] + factor[3] * temp + factor[4] * temp * temp + factor[5] * temp * temp * temp
                + factor[6] * temp * temp * temp * temp + factor[7] * temp * temp * temp * temp * temp
                + factor[8] * temp * temp * temp * temp * temp * temp;
        // Each output takes the sign of the matching input.
        lng *= (point[0] < 0 ? -1 : 1);
        lat *= (point[1] < 0 ? -1 : 1);
        return new double[]{lng, lat};
    }

    public static double degreesToRadians(double degrees) {
        return degrees * Math.PI / 180;
    }

    public static double radiansToDegrees(double radians) {
        return radians * 180 / Math.PI;
    }

    public static long haversineDistance(double lat1, double lon1, double lat2, double lon2) {
        // The inputs are in degrees. The differences are halved before conversion, giving the
        // half-angle sines of the haversine term.
        double dLat = (lat2 - lat1) / 2;
        double dLon = (lon2 - lon1) / 2;
        double a = Math.sin(degreesToRadians(dLat)) * Math.sin(degreesToRadians(dLat)) + Math.cos(degreesToRadians(lat1)) * Math.cos(degreesToRadians(lat2)) * Math.sin(degreesToRadians(dLon)) * Math.sin(degreesToRadians(dLon));
        // min(1, ...) keeps rounding error from pushing asin outside its domain. One degree of
        // latitude along a meridian gives c = π/180, about 111,195 m.
        double c = 2 * Math.asin(Math.min(1, Math.sqrt(a)));
        double distance = EARTH_RADIUS * c;
        return Math.round(distance);
    }


    /**
     * @param currentLoc 当前位置
     * @param targetLoc  目标位置
     * @return 返回两个坐标之间的真实距离，单位米
     */
    public static long distanceBetween(Location currentLoc, Location targetLoc) {
        return haversineDistance(currentLoc.getLatitude(), currentLoc.getLongitude(), targetLoc.getLatitude(), targetLoc.getLongitude());
    }

    /**
     * 根据点的坐标和位置类型，计算对应距离，单位米
     * locationType为0，使用自身坐标，没有自身坐标时使用小区坐标
     * locationType为1，使用所选小区的坐标
     *
     * @param pointLatlng  "纬度,经度"
     * @param locationType 位置类型
     * @return 距离，无法计算时为0
     */
    public static long getDistanceMeters(String pointLatlng, int locationType) {
        // Expects "latitude,longitude"; text without a comma returns 0. Non-numeric parts throw
        // NumberFormatException from Double.parseDouble, which is not caught.
        String[] pointPos = pointLatlng.split(",");
        if (pointPos.length < 2) {
            return 0;
        }
        switch (locationType) {
            case LOCATION_TYPE_SELF:
                double[] selfLatlng = AppContext.getAppContext().getSelfLatlng();
                // The self location needs at least two entries, read as latitude then longitude.
                // Otherwise the call repeats with LOCATION_TYPE_COMMUNITY.
                if (null != selfLatlng && selfLatlng.length >= 2) {
                    return haversineDistance(selfLatlng[0], selfLatlng[1], Double.parseDouble(pointPos[0]), Double.parseDouble(pointPos[1]));
                }
                // 使用小区距离
                return getDistanceMeters(pointLatlng, LOCATION_TYPE_COMMUNITY);
            case LOCATION_TYPE_COMMUNITY:
                XQModel GEOMessage = AppContext.getAppContext().getSelectedXiaoQu();
                if (GEOMessage != null) {
                    // The community's nickname is read as its latitude and its remark as its
                    // longitude; a null field counts as 0.
                    double lat = Double.parseDouble(null != GEOMessage.getNickname() ? GEOMessage.getNickname() : "0");
                    double lon = Double.parseDouble(null != GEOMessage.getRemark() ? GEOMessage.getRemark() : "0");
                    return haversineDistance(lat, lon, Double.parseDouble(pointPos[0]), Double.parseDouble(pointPos[1]));
                }
                // No selected community, or an unknown locationType, gives 0.
                break;
            default:
                break;
        }
        return 0;
    }


    public static String formatDistance(double distance) {
        if (distance < 1000) {
            // Below 1000 the metres are truncated, so 999.9 shows "999米". From 1000 up it shows
            // one decimal of kilometres in the default locale, so 1234 gives "1.2公里".
            return (int) distance + "米";
        } else {
            return String.format("%.1f公里", distance / 1000.0);
        }
    }

    public static String formatDistanceText(String pointLatlng, int locationType) {
        return buildDistanceText(pointLatlng, locationType);
    }


    /**
     * locationType为0，取自身坐标和目的地坐标，没有自身坐标时使用小区坐标
     * locationType为1，取所选小区坐标和目的地坐标
     *
     * @param pointLatlng  "纬度,经度"
     * @param locationType 位置类型
     * @return 距离文字
     */
    public static String buildDistanceText(String pointLatlng, int locationType) {
        // Holds only the origin; distance stays 0 when no origin is found.
        double[] currentLocation = {0, 0};
        long distance = 0;
        String[] pointPos = pointLatlng.split(",");
        if (pointPos.length < 2) {
            return "";
        }
        // Follows the same choice of origin as getDistanceMeters, but returns a label instead of
        // metres.
        switch (locationType) {
            case LOCATION_TYPE_SELF:
                double[] selfLatlng = AppContext.getAppContext().getSelfLatlng();
                if (null != selfLatlng && selfLatlng.length >= 2) {
                    currentLocation = selfLatlng;
                    distance = haversineDistance(currentLocation[0], currentLocation[1], Double.parseDouble(pointPos[0]), Double.parseDouble(pointPos[1]));
                } else {
                    // 使用小区距离
                    return buildDistanceText(pointLatlng, LOCATION_TYPE_COMMUNITY);
                }
                break;
            case LOCATION_TYPE_COMMUNITY:
                XQModel GEOMessage = AppContext.getAppContext().getSelectedXiaoQu();
                if (GEOMessage != null) {
                    double lat = Double.parseDouble(null != GEOMessage.getNickname() ? GEOMessage.getNickname() : "0");
                    double lon = Double.parseDouble(null != GEOMessage.getRemark() ? GEOMessage.getRemark() : "0");
                    currentLocation = new double[]{lat, lon};
                    distance = haversineDistance(currentLocation[0], currentLocation[1], Double.parseDouble(pointPos[0]), Double.parseDouble(pointPos[1]));
                }
                break;
            default:
                break;
        }
        // A distance of 0, from a missing community or an unknown locationType, also shows
        // "<100m". 2345 gives "2.3km" and 350 gives "350m".
        if (distance < 100) {
            return "<100m";
        } else if (distance >= 1000) {
            return String.format("%.1fkm", distance / 1000.0F);
        } else {
            return distance + "m";
        }
    }

    public static String formatDistanceLong(long distance) {
        // 0 returns an empty string and 1 to 999 show metres. Other values show one decimal of
        // kilometres, so 1500 gives "1.5km".
        if (distance < 1000 && distance > 0) {
            return (int) distance + "m";
        } else if (distance == 0) {
            return "";
        } else {
            return String.format("%.1fkm", (float) distance / 1000);
        }
    }
}
