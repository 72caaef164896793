/*
 * Stand-in for the Umeng share SDK's WeChat mini program card (com.umeng.socialize.media.UMMin),
 * which no registry serves: a web link with the mini program's page path and user name.
 */
package com.umeng.socialize.media;

public class UMMin extends BaseMediaObject {

    private String path;
    private String userName;

    public UMMin(String url) {
        super(url);
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
