/*
 * Recycler row for a related translation that can be turned permanently into a banner ad. setModel
 * fills the character, tones and English views until setToDisplayAd replaces the row's children
 * with an AdView. From then on, setModel only stores the model. The adapter argument is not used.
 */
package com.raltanix.hanziwriter.view;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.raltanix.hanziwriter.R;
import com.raltanix.hanziwriter.Tools;
import com.raltanix.hanziwriter.adapter.TranslationListAdapter;
import com.raltanix.hanziwriter.model.Constants;
import com.raltanix.hanziwriter.model.RelatedTranslation;

public class RelatedTranslationViewHolder extends RecyclerView.ViewHolder {

    private TextView txtHanzi;

    private TextView txtPinyin;

    private TextView txtTranslation;

    private RelatedTranslation model;

    private boolean toDisplayAd = false;

    public RelatedTranslationViewHolder(View itemView, TranslationListAdapter adapter) {
        super(itemView);

        txtHanzi = itemView.findViewById(R.id.txtHanzi);
        txtPinyin = itemView.findViewById(R.id.txtPinyin);
        txtTranslation = itemView.findViewById(R.id.theTranslation);
    }

    public void setModel(RelatedTranslation model){
        this.model = model;
        // After the switch, the text views are detached from the row, so they are not updated.
        if(this.toDisplayAd){
            return;
        }
        txtHanzi.setText(model.getHanzi());
        // The pinyin view receives the tones string.
        txtPinyin.setText(model.getTones());
        txtTranslation.setText(model.getTrans());
    }

    // replaces the row's content with a banner ad
    public void setToDisplayAd(Activity activity){
        // Nothing here resets this flag, so a recycled holder stays an ad row.
        this.toDisplayAd = true;
        AdView newAdView =
                new AdView(activity);

        newAdView.setAdUnitId(Constants.getRelatedAdUnit());
        newAdView.setAdSize(AdSize.SMART_BANNER);

        float scale = activity.getResources().getDisplayMetrics().density;
        // Converts the banner's density-independent height to pixels; for example, a height of 50
        // at density 2.0 gives 100 px, and at 1.5 gives 75 px.
        int pixelAdHeight = Math.round(AdSize.BANNER.getHeight() * scale);

        newAdView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, pixelAdHeight));
        // Each call creates a new AdView and Tools instance and starts a fresh ad load.
        newAdView.loadAd(new Tools(activity).getAdRequest());

        ((ViewGroup) this.itemView).removeAllViews();
        ((ViewGroup) this.itemView).addView(newAdView);
    }

    public boolean isToDisplayAd(){
        return this.toDisplayAd;
    }
}
