/*
 * Parses one home-page module from JSON: a name plus an ordered list of items, each with a link,
 * an image address and a text. Missing string fields become empty strings through optString. A
 * missing or non-array moduleData gives an empty list, never null.
 */
package com.elrara.apps.vtr.home.module;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModuleEntity implements Module {
    private String moduleName;
    private List<ModuleItem> moduleData = null;

    ModuleEntity(JSONObject json) throws JSONException {
        moduleName = json.optString("moduleName");
        JSONArray dataArray = json.optJSONArray("moduleData");
        moduleData = new ArrayList<>();
        // With the null check in the loop condition, an absent array ends the loop at once. An
        // element that is not an object throws.
        for(int i = 0; dataArray != null && i < dataArray.length(); i++){
            JSONObject obj = dataArray.getJSONObject(i);
            moduleData.add(new ModuleItem(obj));
        }
    }

    String getModuleName() {
        return moduleName;
    }

    List<ModuleItem> getModuleData() {
        return moduleData;
    }

    class ModuleItem {
        private String url;
        private String imgUrl;
        private String content;

        ModuleItem(JSONObject object) {
            url = object.optString("url");
            imgUrl = object.optString("imgUrl");
            content = object.optString("content");
        }

        public String getUrl() {
            return url;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getContent() {
            return content;
        }
    }

}
