package com.calnenor.cis.widgets;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.calnenor.cis.R;

/**
 * The gender choice popup (layout popup_gender), shown by the caller at the bottom of the
 * screen. A tap on tv_man or tv_women goes to the caller's listener, which dismisses the popup;
 * cancel or a touch outside only dismisses it.
 */
public class SelectPicPopupWindow extends PopupWindow {

	public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		// Inflated without a parent, so the root's layout size is ignored; the size is set below.
		View view = LayoutInflater.from(context).inflate(R.layout.popup_gender, null);
		// Both choices share the caller's listener, which must tell them apart and dismiss the
		// popup; nothing here does that for them.
		view.findViewById(R.id.tv_man).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.tv_women).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.tv_gender_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable, so the back key dismisses the popup instead of reaching the screen below.
		setFocusable(true);
		setOutsideTouchable(true);
		// A background is what lets a touch outside dismiss the popup on older releases.
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

}
