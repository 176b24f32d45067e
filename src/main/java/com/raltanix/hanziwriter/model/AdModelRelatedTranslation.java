/*
 * Related translation backed by empty data, so every getter returns an empty string.
 */
package com.raltanix.hanziwriter.model;

import org.json.JSONObject;

public class AdModelRelatedTranslation extends RelatedTranslation {
    public AdModelRelatedTranslation(){
        super(new JSONObject());
    }
}
