/*
 * Backs a dropdown list of strings held in mailList and draws each one into the text1 view of an
 * inflated row. Its Filter never narrows the list: filtering returns the whole current list, then
 * refreshes the adapter when the list is non-empty or invalidates it when empty. Whatever mailList
 * holds at filter time is what the dropdown shows.
 */
package com.mivaro.mobile.ebuy.member.login.common.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.member.R;

import java.util.ArrayList;
import java.util.List;

public class MailAdapter extends BaseAdapter
		implements Filterable
{

	private Context									context;
	List<String>									mailList;

	public MailAdapter(Context context)
	{
		this.context = context;
		mailList = new ArrayList<>();
	}

	@Override
	public int getCount()
	{
		// A null list counts as empty here; performFiltering also replaces a null list with a new
		// empty one.
		return mailList != null ? mailList.size() : 0;
	}

	@Override
	public Object getItem(int position)
	{
		return mailList != null ? mailList.get(position) : null;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup container)
	{
		// A recycled row is reused when one is given. A fresh row is inflated without a parent, so
		// the layout params on the XML root are not applied.
		if(view == null)
			view = LayoutInflater.from(context).inflate(R.layout.view_accountchoose_item, null);
		((TextView) view.findViewById(android.R.id.text1)).setText(mailList.get(position));
		return view;
	}

	private MailFilter		filter;

	@Override
	public Filter getFilter()
	{
		// Created once on first request and reused for every later filter call.
		if(filter == null)
			filter = new MailFilter();
		return filter;
	}

	private final class MailFilter extends Filter
	{

		@Override
		protected final void publishResults(CharSequence constraint, android.widget.Filter.FilterResults results)
		{
			// count is the full list size from performFiltering, so only an empty list invalidates
			// the dropdown.
			if(results.count > 0)
				MailAdapter.this.notifyDataSetChanged();
			else
				MailAdapter.this.notifyDataSetInvalidated();
		}

		@Override
		protected final android.widget.Filter.FilterResults performFiltering(CharSequence constraint)
		{
			android.widget.Filter.FilterResults results = new android.widget.Filter.FilterResults();
			if(MailAdapter.this.mailList == null)
				MailAdapter.this.mailList = new ArrayList<>();
			results.values = MailAdapter.this.mailList;
			results.count = MailAdapter.this.mailList.size();
			return results;
		}

		private MailFilter()
		{
		}
	}

}
