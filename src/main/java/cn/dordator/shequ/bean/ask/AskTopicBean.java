/*
 * Holds a topic's title and the URL of its background image, each tagged with its key name and
 * reached through a getter and setter.
 */
package cn.dordator.shequ.bean.ask;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;

public class AskTopicBean extends Entity {
    @EntityDescribe(name = "title")
    public String title;
    @EntityDescribe(name = "background_image_url")
    public String backgroundImageUrl;

    public String getBackgroundImageUrl() {
        return backgroundImageUrl;
    }

    public void setBackgroundImageUrl(String backgroundImageUrl) {
        this.backgroundImageUrl = backgroundImageUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
