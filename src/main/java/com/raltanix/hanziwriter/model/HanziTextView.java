/*
 * Clickable text view that shows one character from a JSON object and exposes the object's fields
 * through getters. A click hands the view to MainActivity.showCharStrokes. Selection switches
 * between a bold stroke-colored look and the normal look, restoring the color captured after
 * construction. The adInjected flag is only stored here and read back through its accessor.
 */
package com.raltanix.hanziwriter.model;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.raltanix.hanziwriter.MainActivity;
import com.raltanix.hanziwriter.Tools;

import org.json.JSONArray;
import org.json.JSONObject;

public class HanziTextView extends TextView {

    private JSONObject data;

    private MainActivity mainActivity;

    private HanziTextView self;

    private Tools tools;

    private boolean adInjected = false;

    private int textColor;

    public HanziTextView(MainActivity ma, JSONObject d){
        super(ma);
        data = d;
        mainActivity = ma;
        self = this;
        self.tools = new Tools(ma);
        setTextSize(32f);
        setPadding(5,0,2,0);
        setText(d.optString("hanzi"));
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses self because "this" inside the anonymous listener would refer to the
                // listener, not the view.
                mainActivity.showCharStrokes(self);
            }
        });

        // remember the default text color so it can be restored on deselection
        self.post(new Runnable() {
            @Override
            public void run() {
                // This runs when the UI thread handles the posted message, not during
                // construction. Until then textColor stays 0, which a deselect would apply.
                self.textColor = getTextColors().getDefaultColor();
            }
        });
    }

    public String getHanzi(){
        // The org.json opt getters return "" for a missing string key and null for a missing array
        // key, so callers of getStrokes and getRelated must handle null.
        return data.optString("hanzi");
    }

    public JSONArray getStrokes(){
        return data.optJSONArray("strokes");
    }

    public String getTone(){
        // Reads the "tones" key, not "tone".
        return data.optString("tones");
    }

    public String getPinyin(){
        return data.optString("pinyin");
    }

    public String getEnglish(){
        return data.optString("english");
    }

    @Override
    public void setSelected(boolean selected){
        // When selected, the color comes from the hex string Tools returns for the "stroke_color"
        // setting, with DEFAULT_STROKE_COLOR as the fallback. When deselected, the captured
        // default color is restored.
        setTextColor(selected
                ? Color.parseColor(tools.getHexColor("stroke_color", Constants.DEFAULT_STROKE_COLOR))
                : this.textColor);

        if(selected){
            setTypeface(null, Typeface.BOLD);
        }
        else{
            setTypeface(null, Typeface.NORMAL);
        }
    }

    public JSONArray getRelated() {
        return data.optJSONArray("related");
    }

    public void setAdInjected(boolean value){
        adInjected = value;
    }

    public boolean isAdInjected(){
        return adInjected;
    }
}
