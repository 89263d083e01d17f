/*
 * Builds the rows of a list that mixes section titles, an abstract, a self-introduction and author
 * entries, and picks the row kind from each entry's id. Title rows get a grey background, the
 * abstract is rendered from HTML, and author rows show the name, any affiliation and role labels.
 * Every call inflates a fresh row and ignores convertView, so the widget fields only point at the
 * last row built.
 */
package com.calnenor.cis.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnenor.cis.R;
import com.calnenor.cis.bean.Presenter;

import java.util.ArrayList;

public class AuthorAdapter extends BaseAdapter {
	RelativeLayout authorList_rl;
	TextView authorInfo;
	ArrayList<Presenter> list;
	Context context;
	TextView type;

	public AuthorAdapter(Context context, ArrayList<Presenter> list) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		RelativeLayout rl = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.author_item,
				null);

		authorList_rl = (RelativeLayout) rl.findViewById(R.id.authorList_rl);
		authorInfo = (TextView) rl.findViewById(R.id.author_baseInfo);
		type = (TextView) rl.findViewById(R.id.author_type);
		// These three ids mark heading rows, and their full-name field holds the heading text.
		if (list.get(position).getId().equals("abstractTitle") || list.get(position).getId().equals("selfIntroductionTitle")
				|| list.get(position).getId().equals("authorTitle")) {
			authorList_rl.setBackgroundColor(Color.parseColor("#f0f0f0"));
			authorInfo.setText(list.get(position).getFullName());
		} else {
			// The abstract text is passed through Html.fromHtml so its markup is rendered, while
			// the self-introduction is shown as plain text.
			if (list.get(position).getId().equals("abstract")) {
				authorInfo.setText(Html.fromHtml(list.get(position).getFullName()));
			} else if (list.get(position).getId().equals("selfIntroduction")) {
				authorInfo.setText(list.get(position).getFullName());
			} else {
				String name;
				
				// An affiliation that is null or the text "null" is left out; otherwise it is
				// appended straight after the name with no separator.
				if ((list.get(position).getAffiliation() != null) && !list.get(position).getAffiliation().equals("null")) {
					name = list.get(position).getFullName() + list.get(position).getAffiliation();
				} else {
					name = list.get(position).getFullName();
				}
				boolean isCont = list.get(position).getIsContactAuthor();
				boolean isPre = list.get(position).getIsPresenter();
				
				// Role suffix from the two flags: presenter only adds the presenter label, contact
				// only adds the contact-author label, and both add contact author then presenter
				// joined by ';'. Neither flag adds nothing.
				if (isPre && !isCont) {
					name = name + " (" + context.getString(R.string.presenter) + ")";
				} else if (!isPre && isCont) {
					name = name + " (" + context.getString(R.string.contactAuthor) + ")";
				} else if (isPre && isCont) {
					name = name + " (" + context.getString(R.string.contactAuthor) + ";"
							+ context.getString(R.string.presenter) + ")";
				}
				authorInfo.setText(name);
			}
		}
		return rl;
	}

}
