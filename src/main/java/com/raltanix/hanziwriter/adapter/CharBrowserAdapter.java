/*
 * Shows a list of HanziChar items as a picker, with each row inflated from the hanzichar layout
 * and bound through HanziCharViewHolder. Tapping a row hands the character shown in that row back
 * to the activity as a result and closes it. All rows share one click listener. That listener
 * reads the text from the tapped row's view rather than from the list, so the result is whatever
 * the holder put on screen.
 */
package com.raltanix.hanziwriter.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltanix.hanziwriter.R;
import com.raltanix.hanziwriter.model.Constants;
import com.raltanix.hanziwriter.model.HanziChar;
import com.raltanix.hanziwriter.view.HanziCharViewHolder;

import java.util.ArrayList;

public class CharBrowserAdapter
		extends RecyclerView.Adapter<HanziCharViewHolder>
{
	private ArrayList<HanziChar> data;
	private Activity activity;
	private View.OnClickListener onClickListener;
	private int itemCount = 0;
	private CharBrowserAdapter adapter = this;

	public CharBrowserAdapter (ArrayList<HanziChar> data, Activity activity)
	{
		this.data = data;
		this.activity = activity;
		// Built once in the constructor and attached to every row in onBindViewHolder, so
		// rebinding a recycled row reuses this listener instead of creating a new one.
		onClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				adapter.findItemWriting(v);
			}
		};
	}

	/**
	 * Takes the text of the row's hanzi_char TextView, stores it under PICK_HANZI_KEY in a result
	 * intent with RESULT_OK, then finishes the activity so the activity that started it for a
	 * result receives the character.
	 */
	private void findItemWriting(View view){
		String text = ((TextView) view.findViewById(R.id.hanzi_char)).getText().toString();
		Bundle bundle = new Bundle();
		bundle.putString(Constants.PICK_HANZI_KEY, text);
		Intent intent = new Intent();
		intent.putExtras(bundle);
		adapter.activity.setResult(Activity.RESULT_OK, intent);
		adapter.activity.finish();
	}

	@Override
	public HanziCharViewHolder
	onCreateViewHolder(ViewGroup parent, int viewType)
	{
		LayoutInflater inflater =
				LayoutInflater.from(parent.getContext());
		View view = inflater.inflate(R.layout.hanzichar, parent, false);
		return new HanziCharViewHolder(view);
	}

	@Override
	public void onBindViewHolder(HanziCharViewHolder vh, int position)
	{
		vh.setModel(getItem(position));
		vh.itemView.setOnClickListener(adapter.onClickListener);
	}

	@Override
	public int getItemCount()
	{
		return data.size();
	}

	private HanziChar getItem(int position)
	{
		return data.get(position);
	}

	public void setItemCount(int count)
	{
		itemCount = count;
	}
}
