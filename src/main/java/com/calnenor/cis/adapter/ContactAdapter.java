/*
 * Builds one contact row per author, with the name and role labels, mobile number, mail address
 * and a call button. Rows without a usable mobile number hide both the number and the call button.
 * Tapping call opens a confirmation dialog that shows the number. Confirming dismisses it and
 * starts a direct phone call, and cancelling only dismisses it. Each call inflates a new row and
 * ignores convertView.
 */
package com.calnenor.cis.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnenor.cis.R;
import com.calnenor.cis.bean.Author;

import java.util.ArrayList;

public class ContactAdapter extends BaseAdapter {
	TextView name;
	TextView mobile;
	TextView mail;
	TextView call;
	ArrayList<Author> list;
	Context context;

	public ContactAdapter(Context context, ArrayList<Author> list) {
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
	public View getView(final int index, View convertView, ViewGroup parent) {
		RelativeLayout rl = (RelativeLayout) LayoutInflater.from(context)
				.inflate(R.layout.author_connection_item, null);

		name = (TextView) rl.findViewById(R.id.author_connection_name);
		mobile = (TextView) rl.findViewById(R.id.author_connection_phone);
		mail = (TextView) rl.findViewById(R.id.author_connection_mail);
		call = (TextView) rl.findViewById(R.id.call_tv);

		String presenterTitle = context.getResources().getString(R.string.presenter);
		String contAuthorTitle =context.getResources().getString(R.string.contactAuthor);
		String fullName = list.get(index).getFullName();
		
		// Both roles are checked first so that neither single-role branch catches them. The
		// combined label lists presenter, then contact author, joined by a comma.
		if (list.get(index).isPresenter() && list.get(index).isContactAuthor()) {
			name.setText(fullName + " (" + presenterTitle + "," + contAuthorTitle + ")");
		} else if (list.get(index).isPresenter()) {
			name.setText(fullName + " (" + presenterTitle + ")");
		} else if (list.get(index).isContactAuthor()) {
			name.setText(fullName + " (" + contAuthorTitle + ")");
		} else {
			name.setText(fullName);
		}

		// Null, empty and the text "null" all count as no number, and visibility is set in both
		// branches.
		if(list.get(index).getMobile()==null||list.get(index).getMobile().equals("")||
				list.get(index).getMobile().equals("null")){
			mobile.setVisibility(View.GONE);
			call.setVisibility(View.GONE);
		}else{
		mobile.setVisibility(View.VISIBLE);
		call.setVisibility(View.VISIBLE);
		mobile.setText(list.get(index).getMobile());
		}
		mail.setText(list.get(index).getMail());
		call.setTag(index);
		call.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog and the call both read the number from the list when clicked, through
				// the index captured when the row was built.
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(context.getResources().getString(R.string.callMsg));
				builder.setMessage(list.get(index).getMobile());
				builder.setPositiveButton(context.getResources().getString(R.string.call),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								String phone = list.get(index).getMobile();
								// ACTION_CALL places the call without showing the dialer and needs
								// the CALL_PHONE permission; without it, startActivity throws a
								// SecurityException.
								Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
								context.startActivity(intent);
							}
						});
				builder.setNegativeButton(context.getResources().getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});

				builder.create().show();
			}

		});

		return rl;
	}
}
