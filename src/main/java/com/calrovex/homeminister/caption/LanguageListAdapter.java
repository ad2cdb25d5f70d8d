/*
 * Adapts a list of Langauge objects for a list view, one row per language from the
 * child_select_language layout. Rows are recycled through a ViewHolder stored as the view's tag.
 * Each row shows the name and the native name joined by " - ", or only the native name when it is
 * exactly "English".
 */
package com.calrovex.homeminister.caption;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calrovex.homeminister.R;

import java.util.ArrayList;

public class LanguageListAdapter extends BaseAdapter {
	
	Context con;
	ArrayList<Langauge> langList;
	class ViewHolder {
		TextView tv_LangName;

	}

	LayoutInflater inflater;

	public LanguageListAdapter(Context con, ArrayList<Langauge> langList) {
		this.con = con;
		this.langList = langList;
		inflater = LayoutInflater.from(con);
	}

	@Override
	public int getCount() {
		return langList.size();
	}

	@Override
	public Object getItem(int position) {
		return langList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// This new holder is used only for a freshly inflated row; a recycled row replaces it with
		// the holder kept in its tag.
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.child_select_language, null);

			holder.tv_LangName = (TextView) convertView
					.findViewById(R.id.csl_tv_LangNames);
			convertView.setTag(holder);
		}

		else {

			holder = (ViewHolder) convertView.getTag();

		}
		String langName=langList.get(position).getLanguageName();
		String langNative=langList.get(position).getNativeLanguageName();
		
		// Example: name "French" with native name "Français" shows "French - Français", while
		// native name "English" shows just "English"; the match is case-sensitive.
		if(langNative.equals("English")){
			holder.tv_LangName.setText(langNative);
		}else{
		holder.tv_LangName.setText(langName+" - "+langNative);
		}
		return convertView;
	}

}
