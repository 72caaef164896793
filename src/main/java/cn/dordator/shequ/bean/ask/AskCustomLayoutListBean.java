/*
 * Builds a list of layout blocks from a JSON array. Each block has a string type, an integer
 * weight and a list of data items. setDataFromJson(JSONArray) is the only code shown that fills
 * layouts. getChildData returns that list unchanged, so it is null until a non-null array has been
 * parsed.
 */
package cn.dordator.shequ.bean.ask;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.ListEntityImpl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AskCustomLayoutListBean extends ListEntityImpl<AskCustomLayoutListBean.AskCustomLayoutBean> {
    /**
     * Has no EntityDescribe name and is set only by setDataFromJson below.
     */
    public List<AskCustomLayoutBean> layouts;

    @Override
    public List<AskCustomLayoutBean> getChildData() {
        // Can return null, unlike the other list classes, which substitute an empty list.
        return layouts;
    }

    @Override
    public void setDataFromJson(JSONArray jsonArray) throws JSONException {
        // A null array returns early and keeps the previous layouts, including null if parsing
        // never happened.
        if (jsonArray == null) {
            return;
        }
        if (layouts == null) {
            layouts = new ArrayList<AskCustomLayoutBean>();
        }
        // The existing list is cleared and reused. A reference obtained earlier from getChildData
        // will see the new contents.
        layouts.clear();
        for (int i = 0; i < jsonArray.length(); i++) {
            // Elements that are not JSON objects are skipped silently. For example, [{...}, 5,
            // {...}] yields two beans.
            if (jsonArray.get(i) instanceof JSONObject) {
                AskCustomLayoutBean bean = new AskCustomLayoutBean();
                bean.setDataFromJson(jsonArray.getJSONObject(i));
                layouts.add(bean);
            }
        }
    }

    /**
     * One layout block. Its type is a String here, while DataBean's type is an int.
     */
    public static class AskCustomLayoutBean extends Entity {
        //type标识、weight权重、data数据
        @EntityDescribe(name = "type")
        public String type;
        /**
         * A primitive int, so the weight reads 0 when never set. Nothing here sorts by it.
         */
        @EntityDescribe(name = "weight")
        public int weight;

        @EntityDescribe(name = "data")
        public List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        /**
         * Accessors for type are named getType2 and setType2. They read and write the type field
         * directly.
         */
        public String getType2() {
            return type;
        }

        public int getWeight() {
            return weight;
        }

        public void setData(List<DataBean> data) {
            this.data = data;
        }

        public void setType2(String type) {
            this.type = type;
        }

        public void setWeight(int weight) {
            this.weight = weight;
        }

        /**
         * One item within a block. Its login flag comes from the islogin key and reads false when
         * never set.
         */
        public static class DataBean extends Entity {


            @EntityDescribe(name = "islogin")
            public boolean login;

            public boolean isLogin() {
                return login;
            }

            public void setLogin(boolean login) {
                this.login = login;
            }

            //"title": "最新话题最新话题最新话题",
            @EntityDescribe(name = "title")
            public String title;

            /**
             * Integer type code for the item, defaulting to 0.
             */
            @EntityDescribe(name = "type")
            public int type;
            //"link": "/lawyer/phone.html"
            @EntityDescribe(name = "link")
            public String link;

            /**
             * img and pic are separate string keys. Both may be null independently.
             */
            @EntityDescribe(name = "img")
            public String img;
            @EntityDescribe(name = "pic")
            public String pic;

            public String getImg() {
                return img;
            }

            public String getLink() {
                return link;
            }

            public String getPic() {
                return pic;
            }

            public String getTitle() {
                return title;
            }

            public int getType() {
                return type;
            }

            public void setImg(String img) {
                this.img = img;
            }

            public void setLink(String link) {
                this.link = link;
            }

            public void setPic(String pic) {
                this.pic = pic;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setType(int type) {
                this.type = type;
            }
        }
    }
}
