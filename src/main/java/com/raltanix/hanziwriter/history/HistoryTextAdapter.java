/*
 * Supplies history suggestions through filtering: each filter pass asks HistoryModel.search for
 * entries containing the typed text and swaps the adapter's data list for the result. getCount,
 * getItem and getView are overridden to read only that data list, which is empty until the first
 * pass.
 */
package com.raltanix.hanziwriter.history;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.raltanix.hanziwriter.R;

import java.util.ArrayList;

public class HistoryTextAdapter extends ArrayAdapter implements Filterable
{
	private ArrayList<String> data;
	private HistoryModel model;

	public HistoryTextAdapter (Context context, int textViewResourceId, HistoryModel model)
	{
		super (context, textViewResourceId);
		this.model = model;
		this.data = new ArrayList<String> ();
		this.setNotifyOnChange (true);
	}

	@Override
	public int getCount ()
	{
		return this.data.size ();
	}

	@Override
	public String getItem (int index)
	{
		return this.data.get (index);
	}

	@Override
	public Filter getFilter ()
	{
		// Each call returns a new Filter that reads the model through the outer adapter.
		return new Filter ()
		{
			@Override
			protected Filter.FilterResults performFiltering (CharSequence constraints)
			{
				Filter.FilterResults filterResults = new Filter.FilterResults ();
				// A null constraint leaves count at 0, so publishResults invalidates the list and
				// no suggestions appear. Otherwise the search result replaces data when
				// publishResults runs on the UI thread.
				if (constraints != null) {
					ArrayList<String> found = HistoryTextAdapter.this.model.search (constraints.toString ());

					filterResults.values = found;
					filterResults.count = found.size ();
				}

				return filterResults;
			}

			@Override
			protected void publishResults (CharSequence constraints, FilterResults results)
			{
				// When no values come back, the previous suggestions are kept.
				if (results != null && results.values != null) {
					HistoryTextAdapter.this.data = (ArrayList<String>) results.values;
				}
				// Zero results invalidates the list instead of reporting a change, so no
				// suggestions stay shown.
				if (results != null && results.count > 0) {
					HistoryTextAdapter.this.notifyDataSetChanged ();
				} else {
					notifyDataSetInvalidated ();
				}
			}
		};
	}

	@Override
	public View getView (int position, View convertView, ViewGroup parent)
	{
		// A new row is inflated on every call and convertView is not reused.
		LayoutInflater inflater =
				LayoutInflater.from(getContext()
						);
		View rowView = inflater.inflate(R.layout.history_autocomplete_line, parent, false);
		TextView tv = rowView.findViewById (R.id.history_item);
		tv.setText (this.data.get (position));

		return rowView;
	}
}
