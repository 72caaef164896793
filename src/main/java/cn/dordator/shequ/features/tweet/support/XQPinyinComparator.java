/*
 * Orders XQModel items by their getWebsite marker and then by getCityName, using String.compareTo,
 * which compares UTF-16 code units.
 */
package cn.dordator.shequ.features.tweet.support;

import cn.dordator.shequ.bean.XQModel;

import java.util.Comparator;

/**
 * 对数据源中的汉字进行拼音排序
 */
public class XQPinyinComparator implements Comparator<XQModel> {
	@Override
	public int compare(XQModel o1, XQModel o2) {
		// "@" 排在最前，"~" 排在最后，其余按名称排序
        if(o1.getWebsite().equals(o2.getWebsite())){
            return o1.getCityName().compareTo(o2.getCityName());
        }else if(o1.getWebsite().equals("@")||o2.getWebsite().equals("~")){
            return -1;
        }else if (o1.getWebsite().equals("~")||o2.getWebsite().equals("@")){
            return 1;
        }
		return o1.getCityName().compareTo(o2.getCityName());
	}

}
