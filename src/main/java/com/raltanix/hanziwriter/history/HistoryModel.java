/*
 * Keeps a short list of past entries as a JSON array of strings in the app-private file
 * history.json. The constructor loads the file into memory, and each append or clear rewrites the
 * whole file. Searches read only the in-memory array. New entries go to the end and the oldest are
 * dropped from the front once the count passes maxItem, while search returns newest first.
 */
package com.raltanix.hanziwriter.history;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

import org.json.JSONArray;

public class HistoryModel
{
	private Context context;
	private final String HISTORY_FILENAME = "history.json";
	private JSONArray historyData;
	/**
	 * Cap on stored entries; a new value is applied at the next append.
	 */
	private int maxItem = 15;

	public HistoryModel (Context context)
	{
		this.context = context;
		this.loadHistoryData();
	}

	public void setMaxItem (int maxItem)
	{
		this.maxItem = maxItem;
	}

	public void loadHistoryData ()
	{
		// If the file cannot be opened or read, the exception is printed and this empty array text
		// is parsed instead, so history starts empty.
		String data = "[]";

		try {
			FileInputStream fis = context.openFileInput (HISTORY_FILENAME);
			if(fis==null){
				historyData= new JSONArray ();
				return;
			}
			byte[] _buff = new byte[1024];
			int read;
			// collect raw bytes first so multi-byte characters are not split between chunks
			ByteArrayOutputStream bos = new ByteArrayOutputStream ();
			while( (read=fis.read (_buff))!=-1){
				bos.write (_buff, 0, read);
			}
			fis.close ();

			data = bos.toString ("UTF-8");
		} catch (Exception e) {
			e.printStackTrace ();
		}

		try {
			historyData = new JSONArray (data);
		} catch (Exception e) {
			historyData = new JSONArray ();
			this.saveData ();
		}
	}

	private void saveData ()
	{
		String jsonString = this.historyData.toString ();
		Log.d ("HISTORY", "write size:" + jsonString.length () + " data: " + jsonString);

		try {
			OutputStreamWriter oWriter = new OutputStreamWriter (context.openFileOutput (HISTORY_FILENAME, Context.MODE_PRIVATE));
			oWriter.write (jsonString);
			oWriter.close ();
		} catch (Exception e) {
			e.printStackTrace ();
		}
	}

	public void appendHistory (String data)
	{
		if (data == null) {
			return;
		}
		// Duplicates are compared after trimming, and the stored value is trimmed too, so " 你 " is
		// not added when "你" already exists.
		if(this.exists (data)){
			return;
		}

		this.historyData.put (data.trim ());

		// With maxItem 15 and 15 entries stored, adding a 16th removes index 0, the oldest.
		while (this.historyData.length () > this.maxItem) {
			this.historyData.remove (0);
		}

		this.saveData ();
	}

	public ArrayList<String> search (String keyword)
	{
		Log.d ("HISTORY", "Searching: " + keyword);

		ArrayList<String> result = new ArrayList<String> ();
		// A null or blank keyword returns every entry; otherwise the match is a case-sensitive
		// substring test on the keyword as given. Walking from the end puts the newest entries
		// first.
		boolean all = keyword == null || keyword.trim ().isEmpty ();
		for (int i = historyData.length () - 1; i >= 0; i--) {
			String data = historyData.optString (i);
			if (all || data.contains (keyword)) {
				result.add (data);
			}
		}
		Log.d ("HISTORY", "result: " + result.toString ());
		return result;
	}

	public void clearHistory ()
	{
		this.historyData = new JSONArray ();
		this.saveData ();
	}

	public boolean exists (String hanzi){
		if(this.historyData.length ()<1 || hanzi==null) return false;

		for (int i = historyData.length () - 1; i >= 0; i--) {
			String data = historyData.optString (i);
			if (data!=null && data.trim ().equals (hanzi.trim ())) {
				return true;
			}
		}

		return false;
	}
}
