package cn.dordator.shequ.utils;

import org.kymjs.kjframe.KJHttp;

//自定义HTTP
public class CommonHttp extends KJHttp {
}
