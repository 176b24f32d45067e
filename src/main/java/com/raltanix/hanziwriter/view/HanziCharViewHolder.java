/*
 * Recycler row that binds one HanziChar into two text views. The item layout must contain both
 * ids; otherwise the fields are null and setModel fails.
 */
package com.raltanix.hanziwriter.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.raltanix.hanziwriter.R;
import com.raltanix.hanziwriter.model.HanziChar;

public class HanziCharViewHolder extends RecyclerView.ViewHolder {
    private TextView hanzi;

    private TextView tone;

    private HanziChar model;

    public HanziCharViewHolder(View itemView) {
        super(itemView);
        hanzi = itemView.findViewById(R.id.hanzi_char);
        tone = itemView.findViewById(R.id.hanzi_tone);
    }

    public void setModel(HanziChar model){
        // The model is kept so that the holder still refers to the bound character after the text
        // is set.
        this.model = model;
        hanzi.setText(model.getHanzi());
        tone.setText(model.getTone());
    }
}
