/*
 * Wraps one related-word JSON object and reads its character, tones, pinyin and English fields.
 * Any missing key yields an empty string.
 */
package com.raltanix.hanziwriter.model;

import org.json.JSONObject;

public class RelatedTranslation {
    private JSONObject data;

    public RelatedTranslation(JSONObject d){
        data = d;
    }

    public String getHanzi(){
        return data.optString("hanzi");
    }

    public String getTones(){
        return data.optString("tones");
    }

    // pinyin without tone numbers
    public String getPinyin(){
        // Strips every ASCII digit, so "ni3 hao3" becomes "ni hao" and a missing key gives "".
        return data.optString("pinyin", "").replaceAll("[0-9]", "");
    }

    public String getTrans(){
        return data.optString("english");
    }
}
