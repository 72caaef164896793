/*
 * Reads a titled package of named entries from JSON. The annotated title goes through the base
 * Entity parsing, then setDataFromJson walks the "entitys" array by hand and builds one PackEntity
 * per element.
 */
package cn.dordator.shequ.bean.lifeservice.special;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Pack extends Entity {
    public List<PackEntity> getEntities() {
        return entities;
    }

    public String getTitle() {
        return title;
    }

    @EntityDescribe(name = "title", needOpt = true)
    public String title;

    @Override
    public void setDataFromJson(JSONObject json) throws JSONException {
        // The base parse runs first; the entries are filled separately because the entities field
        // carries no annotation.
        super.setDataFromJson(json);
        // A fresh list is made on each call, so a missing "entitys" array leaves an empty list
        // rather than null, and parsing again doesn't append to old entries.
        entities = new ArrayList<>();
        JSONArray entityArray = json.optJSONArray("entitys");
        if (entityArray != null) {
            for (int i = 0; i < entityArray.length(); i++) {
                PackEntity entity = new PackEntity();
                // getJSONObject throws JSONException for an element that isn't an object, which
                // leaves entities holding only the entries before it.
                entity.setDataFromJson(entityArray.getJSONObject(i));
                entities.add(entity);
            }
        }
    }

    public List<PackEntity> entities;

    public static class PackEntity extends Entity {
        @EntityDescribe(name = "name", needOpt = true)
        public String name;
        @EntityDescribe(name = "price", needOpt = true)
        public String price;
        @EntityDescribe(name = "mount", needOpt = true)
        public String mount;

        public String getMount() {
            return mount;
        }

        public String getPrice() {
            return price;
        }

        public String getName() {
            return name;
        }
    }
}
