/*
 * Lists RelatedTranslation entries, some of which may be ad items, and lets the user search them
 * and act on one. The full list stays in data, while the RecyclerView shows filteredDataList,
 * which starts as a copy of data and is refilled by DataFilter on each search. Every position
 * refers to the filtered list. A short tap only shows a hint. A long press opens an options dialog
 * that can return the hanzi to the calling activity, copy fields to the clipboard or speak the
 * word. Ad entries get their own view type, are switched to ad mode when their holder is created
 * and skip normal binding.
 */
package com.raltanix.hanziwriter.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.raltanix.hanziwriter.R;
import com.raltanix.hanziwriter.RelatedTranslationActivity;
import com.raltanix.hanziwriter.TextToSpeechWrapper;
import com.raltanix.hanziwriter.Tools;
import com.raltanix.hanziwriter.model.AdModelRelatedTranslation;
import com.raltanix.hanziwriter.model.Constants;
import com.raltanix.hanziwriter.model.RelatedTranslation;
import com.raltanix.hanziwriter.view.RelatedTranslationViewHolder;

import java.util.ArrayList;

public class TranslationListAdapter extends RecyclerView.Adapter<RelatedTranslationViewHolder>
        implements Filterable {
    private DataFilter filter;
    /**
     * data is the unfiltered list from the caller and is what DataFilter searches;
     * filteredDataList belongs to the adapter and is the list that getItem and getItemCount read.
     */
    private ArrayList<RelatedTranslation> data, filteredDataList;

    /**
     * View type codes returned by getItemViewType and checked in onCreateViewHolder; they only
     * need to differ from each other.
     */
    private static int CONTENT_TYPE = 10;
    private static int AD_TYPE = 15;
    private Activity activity;
    private TranslationListAdapter adapter;
    private TextToSpeechWrapper tts;
    private View.OnLongClickListener viewOnLongClickListener;
    private View.OnClickListener viewOnClickListener;
    private Tools tools;

    public TranslationListAdapter (ArrayList<RelatedTranslation> data, Activity activity)
    {
        tools = new Tools (activity);
        this.data = data;
        this.filteredDataList = new ArrayList<RelatedTranslation> ();
        // Copying every entry up front means the whole list is visible before any search has run.
        this.filteredDataList.addAll(this.data);
        this.activity = activity;
        adapter = this;

        this.viewOnLongClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Any exception from building or showing the options dialog is printed instead of
                // propagating; returning true consumes the long press so no click is delivered
                // after it.
                try {
                    adapter.showItemOptions (v);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        };
        // A short tap only shows a snackbar pointing the user to the long press, because all
        // actions live in the options dialog.
        this.viewOnClickListener =
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tools.snackbar(activity.getString(R.string.longclick_hint));
                    }
                };
    }

    /**
     * Reads the hanzi from the pressed row's own TextView, so the dialog title and actions use the
     * text the holder displayed. The switch below relies on the order of this array: 0 find
     * writing, 1 copy hanzi, 2 copy pinyin, 3 copy translation, 4 copy all, 5 speak. Index 6,
     * cancel, matches no case, so nothing else happens.
     */
    private void showItemOptions(View view){
        final String hanzi=((TextView)view.findViewById (R.id.txtHanzi)).getText().toString();
        String[] options={
                activity.getString(R.string.str_find_writing),
                activity.getString (R.string.str_copy_hanzi),
                activity.getString (R.string.str_copy_pinyin),
                activity.getString (R.string.str_copy_translation),
                activity.getString (R.string.str_copy_all),
                activity.getString (R.string.str_btn_sayit),
                activity.getString(R.string.cancel)
        };

        this.tools.optionDialog(activity.getString( R.string.str_related_options)+" - "+hanzi , options,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        switch (which) {
                            case 0:
                                adapter.findItemWriting (view);
                                break;
                            case 1:
                                tools.putClipboard (hanzi);
                                tools.snackbar (activity.getString (R.string.str_copied));
                                break;
                            case 2:
                                String pinyin = ((TextView)view.findViewById (R.id.txtPinyin)).getText().toString();
                                tools.putClipboard (pinyin);
                                tools.snackbar (activity.getString (R.string.str_copied));
                                break;
                            case 3:
                                String translation = ((TextView)view.findViewById (R.id.theTranslation)).getText().toString();
                                tools.putClipboard (translation);
                                tools.snackbar (activity.getString (R.string.str_copied));
                                break;
                            case 4:
                                String _pinyin = ((TextView)view.findViewById (R.id.txtPinyin)).getText().toString();
                                String _translation = ((TextView)view.findViewById (R.id.theTranslation)).getText().toString();
                                // Joins the three fields on separate lines; for hanzi 你好, pinyin
                                // nǐ hǎo and translation hello the clipboard gets "你好\nnǐ
                                // hǎo\nhello".
                                String text=String.format("%s\n%s\n%s",hanzi,_pinyin, _translation);
                                tools.putClipboard (text);
                                tools.snackbar (activity.getString (R.string.str_copied));
                                break;
                            case 5:
                                // Speech uses the TextToSpeechWrapper held by
                                // RelatedTranslationActivity. Any other host activity gets a
                                // not-ready alert instead. A false return from sayWord shows the
                                // not-ready message.
                                if(activity instanceof RelatedTranslationActivity ){
                                    tts = ((RelatedTranslationActivity)activity).getTts ();
                                    if(!tts.sayWord(hanzi)){
                                        tools.ttsNotReadyMessage ();
                                    }
                                } else {
                                    tools.alert (activity.getString (R.string.str_tts_not_ready));
                                }
                                break;
                        }
                    }
                });
    }

    /**
     * Puts the text of the row's txtHanzi view under PICK_HANZI_KEY with RESULT_OK and finishes
     * the activity, so picking an entry ends this screen.
     */
    private void findItemWriting(View view){
        String text = ((TextView) view.findViewById(R.id.txtHanzi)).getText().toString();
        Bundle bundle = new Bundle();
        bundle.putString(Constants.PICK_HANZI_KEY, text);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        adapter.activity.setResult(Activity.RESULT_OK, intent);
        adapter.activity.finish();
    }

    /**
     * Changes the activity used for strings, dialogs, ad setup and results; tools keeps the
     * activity given to the constructor and is not rebuilt here.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public RelatedTranslation getItem(int position)
    {
        return filteredDataList.get(position);
    }

    @Override
    public int getItemViewType(int position)
    {
        // Ad entries are recognised only by their runtime class being AdModelRelatedTranslation.
        if (getItem(position) instanceof AdModelRelatedTranslation)
        {
            return AD_TYPE;
        }

        return CONTENT_TYPE;
    }

    @Override
    public RelatedTranslationViewHolder
    onCreateViewHolder(ViewGroup parent, int viewType)
    {
        LayoutInflater inflater =
                LayoutInflater.from(parent.getContext());

        View view = inflater.inflate(
                R.layout.translation_item, parent, false);
        RelatedTranslationViewHolder holder =
                new RelatedTranslationViewHolder(view, this);

        // Both view types inflate translation_item. An ad holder is switched to ad mode once,
        // here, and RecyclerView only reuses holders within the same view type, so it stays an ad
        // holder when recycled.
        if (viewType == AD_TYPE)
        {
            holder.setToDisplayAd(activity);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(
            RelatedTranslationViewHolder vh, int position)
    {
        // Ad holders are left without listeners or a model.
        if (vh.isToDisplayAd())
        {
            return;
        }

        vh.itemView.setOnClickListener(adapter.viewOnClickListener);
        vh.itemView.setOnLongClickListener(adapter.viewOnLongClickListener);
        vh.setModel(getItem(position));
    }

    @Override
    public int getItemCount()
    {
        return filteredDataList.size();
    }

    @Override
    public Filter getFilter()
    {
        // Created on first request and reused afterwards; it holds the same data list object, so
        // entries added to data later are seen by the next search.
        if (filter == null)
        {
            filter = new DataFilter(this, this.data);
        }

        return filter;
    }

    /**
     * Static, so it reaches the adapter only through the reference it is given. Filter runs
     * performFiltering on a worker thread and publishResults on the UI thread.
     */
    static private class DataFilter extends Filter
    {
        private final ArrayList<RelatedTranslation> orilist;
        private final TranslationListAdapter adapter;

        public DataFilter (TranslationListAdapter adapter, ArrayList<RelatedTranslation> orilist)
        {
            this.adapter = adapter;
            this.orilist = orilist;
        }

        @Override
        protected FilterResults
        performFiltering(CharSequence constraint)
        {
            final ArrayList<RelatedTranslation> filteredList = new ArrayList<RelatedTranslation> ();
            final FilterResults results = new FilterResults();
            // An empty query brings back every entry of the unfiltered list.
            if(constraint.length() ==0){
                filteredList.addAll (this.orilist);
            }else{
                // The query is lowercased and trimmed, then an entry is kept if its hanzi, tones
                // or pinyin contains it; for example "HAO " becomes "hao" and matches an entry
                // whose pinyin contains "hao".
                final String _text = constraint.toString ().toLowerCase().trim ();

                for (final RelatedTranslation data : this.orilist) {
                    if (data.getHanzi().contains(_text)
                            || data.getTones().contains(_text)
                            || data.getPinyin().contains(_text)) {
                        filteredList.add(data);
                    }
                }
            }

            // A new list is returned so the worker thread never touches filteredDataList.
            results.values = filteredList;
            results.count = filteredList.size();
            return results;
        }

        @Override
        protected void
        publishResults(
                CharSequence constraint, FilterResults results)
        {
            // The results are copied into the list the adapter shows, here on the UI thread.
            adapter.filteredDataList.clear();
            adapter.filteredDataList.addAll(
                    (ArrayList<RelatedTranslation>) results.values);
            // The filtered contents can change in any way, so the whole list is redrawn.
            adapter.notifyDataSetChanged();
        }
    }
}
