/*
 * Lists presenters grouped by the first letter of each nid, with a letter header only on the first
 * row of each group. getSectionForPosition uses the upper-cased first character as the section
 * number, and getPositionForSection scans for the first row starting with that character. Headers
 * therefore come out right only when rows with equal first letters sit together; a nid of "#"
 * shows "#" as its header.
 */
package com.calnenor.cis.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.calnenor.cis.R;
import com.calnenor.cis.bean.Presenter;

import java.util.List;

public class PresenterAdapter extends BaseAdapter implements SectionIndexer {

	private List<Presenter> list = null;
	private Context context;

	public PresenterAdapter(Context context, List<Presenter> list) {
		this.context = context;
		this.list = list;
	}

	public void updateListView(List<Presenter> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public int getCount() {
		return this.list == null ? 0 : this.list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder viewHolder = null;
		Presenter info = list.get(position);
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.presenterlist_item, null);
			viewHolder.tvTitle = (TextView) view.findViewById(R.id.tvTitle);
			viewHolder.tvLetter = (TextView) view.findViewById(R.id.tvLetter);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		int section = getSectionForPosition(position);
		// With nids apple, avocado and banana, rows 0 and 1 are in section 'A' (65), whose first
		// position is 0, so only rows 0 and 2 show a letter.
		if (position == getPositionForSection(section)) {
			viewHolder.tvLetter.setVisibility(View.VISIBLE);
			if("#".equals(info.getNid())){
				viewHolder.tvLetter.setText("#");
			}else{
				viewHolder.tvLetter.setText(String.valueOf(info.getNid().charAt(0)).toUpperCase());
			}
		} else {
			viewHolder.tvLetter.setVisibility(View.GONE);
		}
		viewHolder.tvTitle.setText(info.getName());
		return view;
	}

    final static class ViewHolder {
		TextView tvLetter;
		TextView tvTitle;
	}

	@Override
	public int getSectionForPosition(int position) {
		return String.valueOf(list.get(position).getNid().charAt(0)).toUpperCase().charAt(0);
	}

	@Override
	public int getPositionForSection(int section) {
		// Linear scan from the top; gives -1 when no row starts with that character.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = String.valueOf(list.get(i).getNid()).toUpperCase();
			if (sortStr.charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

}
