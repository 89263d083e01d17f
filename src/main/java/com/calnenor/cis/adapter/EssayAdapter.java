/*
 * Shows a list of Essay rows, each with presenter, time, topic and place lines that collapse when
 * empty, and a star that marks the row as a favourite. Favourites live in one JSON file of Report
 * objects. getView reads that file to set each row's star and favourite flag.
 * PraiseListener.onClick reads it again, adds or removes the row's entry and writes it back
 * through ReportlistAdapter.writeMethod. The star's tag carries the row position, which the
 * listener uses to index the same list the constructor handed it, and toasts use the context that
 * getView stores in staticContext.
 */
package com.calnenor.cis.adapter;

import android.content.Context;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calnenor.cis.R;
import com.calnenor.cis.bean.Essay;
import com.calnenor.cis.bean.Report;
import com.calnenor.cis.fragment.ScheduleFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class EssayAdapter extends BaseAdapter {

	/**
	 * The rows; the constructor hands them to its PraiseListener too, so a star acts on the rows of
	 * the adapter that drew it.
	 */
	ArrayList<Essay> list;
	Context context;
	TextView id_tv, topicName_tv, essayTitle_tv, favourite, time_tv;
	TextView location_tv;
	TextView presenter_tv;
	LinearLayout presenter_lin, location_lin, topic_lin;
	static Gson gson = new Gson();
	// Favourites are stored as a JSON list of reports on external storage
	static String fileName = getSDPath() + "/HuiTongSchedule.txt";
	/**
	 * Set in getView to the application's context, so that the static click handler has a context
	 * for its toasts without keeping a screen alive. It stays null until at least one row has been
	 * drawn.
	 */
	static Context staticContext;
	RelativeLayout essay_favourite_rl;

	/**
	 * pListener must be non-null, since its list field is written here, and that hands it this
	 * adapter's rows.
	 */
	public EssayAdapter(Context context, ArrayList<Essay> list,
			PraiseListener pListener) {
		this.list = list;
		this.context = context;
		this.pListener = pListener;
		pListener.list = list;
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

	/**
	 * True when the resource locale's language code ends with "zh", for example a plain "zh".
	 */
	private boolean isZh() {
		Locale locale = context.getResources().getConfiguration().locale;
		String language = locale.getLanguage();
		if (language.endsWith("zh"))
			return true;
		else
			return false;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is not reused, so each row starts
		// from the layout's defaults and the view fields end up pointing at the row drawn last.
		LayoutInflater minflater = LayoutInflater.from(context);
		convertView = (RelativeLayout) minflater.inflate(
				R.layout.essay_list_item, null);
		id_tv = (TextView) convertView
				.findViewById(R.id.essayItem_id);
		presenter_lin = (LinearLayout) convertView
				.findViewById(R.id.reportlist_reporter_lin);
		presenter_tv = (TextView) convertView
				.findViewById(R.id.essayItem_reporter_txt);
		essayTitle_tv = (TextView) convertView
				.findViewById(R.id.essayItem_reportname);
		time_tv = (TextView) convertView.findViewById(R.id.essayItem_time);
		topic_lin = (LinearLayout) convertView
				.findViewById(R.id.essayItem_topic_lin);
		topicName_tv = (TextView) convertView
				.findViewById(R.id.essayItem_topic_txt);
		location_lin = (LinearLayout) convertView
				.findViewById(R.id.essayItem_location_lin);
		location_tv = (TextView) convertView
				.findViewById(R.id.essayItem_location_txt);
		favourite = (TextView) convertView.findViewById(R.id.essay_favourite);
		essay_favourite_rl = (RelativeLayout) convertView.findViewById(R.id.essay_favourite_rl);
		
		staticContext = context.getApplicationContext();
		id_tv.setText(list.get(position).getId());
		// The getters compared with "" must not return null, since equals is called on them.
		// Presenter and affiliation are joined with no separator, so "A" and "B" show "AB".
		if (!list.get(position).getPresenter().equals("")) {
			presenter_lin.setVisibility(View.VISIBLE);
			if(!list.get(position).getAffiliationAndCountry().equals("")){
				presenter_tv.setText(list.get(position).getPresenter()+list.get(position).getAffiliationAndCountry());
			}else{
				presenter_tv.setText(list.get(position).getPresenter());
			}
		} else {
			presenter_lin.setVisibility(View.GONE);
		}

		// The time line appears only when a schedule date exists, but its text comes from show
		// day, show week and the start and end times, giving "Day Week 09:00-10:00".
		if (!list.get(position).getScheduleDate().equals("")) {
			time_tv.setVisibility(View.VISIBLE);
			time_tv.setText(list.get(position).getShowDay() + " "
					+ (list.get(position).getShowWeek()) + " "
					+ list.get(position).getStartTime() + "-"
					+ list.get(position).getEndTime());
		} else {
			time_tv.setVisibility(View.GONE);
		}

		// A non-empty report type is appended in brackets, so title "T" with type "Poster" shows
		// "T (Poster)".
		String typeSuffix = "";
		if(!list.get(position).getReportType().equals("")){
			typeSuffix = " ("+list.get(position).getReportType()+")";
		}
		String titleStr = list.get(position).getEssayTitle()+typeSuffix;
		essayTitle_tv.setText(titleStr);
		if (!list.get(position).getTopicName().equals("")) {
			topic_lin.setVisibility(View.VISIBLE);
			topicName_tv.setText(list.get(position).getTopicName());
		} else {
			topic_lin.setVisibility(View.GONE);
		}

		if (!list.get(position).getSchedulePlace().equals("")) {
			location_lin.setVisibility(View.VISIBLE);
			location_tv.setText(list.get(position).getSchedulePlace());
		} else {
			location_lin.setVisibility(View.GONE);
		}

		// The favourites file is read and parsed again for every row that is drawn.
		String favouriteString = ScheduleFragment.readFile(fileName);
		List<Report> lists;
		// A null, empty or "[]" file is treated as having no favourites. The row starts as not
		// favourite, with the layout's default icon, until the file names it.
		list.get(position).setFavourate(false);
		if (favouriteString != null && !favouriteString.equals("[]")
				&& !favouriteString.equals("")) {
			lists = gson.fromJson(favouriteString,
					new TypeToken<List<Report>>() {
					}.getType());
			int i = 0;
			while (i < lists.size()) {
				// An entry matches on either the essay id or the schedule id, because onClick
				// stores the schedule id when there is one. The loop does not stop at a match; a
				// later match only sets the same icon and flag again.
				if (lists.get(i).getId().equals(list.get(position).getId())||lists.get(i).getId().equals(list.get(position).getScheduleId())) {
					favourite
							.setBackgroundResource(R.mipmap.ic_collection_pre);
					list.get(position).setFavourate(true);
				}
				i++;
			}
		}

		// One listener serves every star, and this position tag is how it tells which row was
		// tapped.
		favourite.setTag(position);

		favourite.setOnClickListener(pListener);

		return convertView;
	}

	/**
	 * Gives the external storage root. Its path is known also while storage is not mounted, when
	 * fileName is built from this in a static initializer; the file then reads as empty and
	 * writing it fails.
	 */
	public static String getSDPath() {
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		File sdDir = null;
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory();
		}
		return sdDir != null ? sdDir.toString() : Environment.getExternalStorageDirectory().toString();
	}

	/**
	 * Toggles a row's favourite entry in the file when its star is tapped, then changes the star
	 * icon and shows a toast. Subclasses must supply myOnClick.
	 */
	public abstract static class PraiseListener implements
			View.OnClickListener {
		/** The rows of the adapter this listener was last given to. */
		ArrayList<Essay> list;

		@SuppressWarnings("unchecked")
		@Override
		public void onClick(View v) {
			// The tag is the Integer position set in getView, used to index the list given by the
			// adapter's constructor.
			int position = (Integer) v.getTag();
			// Removing a favourite matches either id, as getView does.
			if (list.get(position).isFavourate()) {
				String favouriteString = ScheduleFragment.readFile(fileName);
				List<Report> lists = new ArrayList<Report>();
				if (favouriteString != null && !favouriteString.equals("[]")
						&& !favouriteString.equals("")) {
					lists = gson.fromJson(favouriteString,
							new TypeToken<List<Report>>() {
							}.getType());
					int i = 0;
					while (i < lists.size()) {
						if (lists.get(i).getId().equals(list.get(position).getId())
								|| lists.get(i).getId().equals(list.get(position).getScheduleId())) {
							// Only the first matching entry is removed, so a second entry with
							// either id would stay in the file.
							lists.remove(i);
							break;
						}
						i++;
					}
				}
				// The flag is cleared before the write and restored if writeMethod returns false.
				// A failed write therefore leaves the row a favourite with its old icon.
				list.get(position).setFavourate(false);
				String str = gson.toJson(lists);
				if (!ReportlistAdapter.writeMethod(fileName, str)) {
					list.get(position).setFavourate(true);
					Toast.makeText(staticContext,
							staticContext.getString(R.string.updateFail), Toast.LENGTH_LONG).show();
					return;
				}
				// The icon changes only on the tapped view; nothing here redraws the list.
				v.setBackgroundResource(R.mipmap.ic_collection_nor);
				Toast.makeText(staticContext,
						staticContext.getString(R.string.cancelCollectionSuccessMsg),
						Toast.LENGTH_LONG).show();
			} else {
				Report report = new Report();
				// The stored id prefers the schedule id and falls back to the essay id. Both
				// getView and the removal branch match either id, so the entry is found later in
				// both cases.
				if (list.get(position).getScheduleId() != null
						&& !list.get(position).getScheduleId().equals("")) {
					report.setId(list.get(position).getScheduleId());
				} else {
					report.setId(list.get(position).getId());
				}
				report.setConferenceName(list.get(position).getConferenceName());
				report.setScheduleDate(list.get(position).getScheduleDate());
				report.setStartTime(list.get(position).getStartTime());
				report.setEndTime(list.get(position).getEndTime());
				report.setTopicName(list.get(position).getTopicName());
				report.setEssayTitle(list.get(position).getEssayTitle());
				report.setReporter(list.get(position).getPresenter());
				report.setContributeId(list.get(position).getContributeId());
				report.setConferenceId(list.get(position).getConferenceId());
				report.setSchedulePlace(list.get(position).getSchedulePlace());
				report.setIsContribute(list.get(position).getIsContribute());
				report.setStatus(list.get(position).getStatus());
				report.setIsFavourate(true);
				report.setReportType(list.get(position).getReportType());
				report.setNickName(list.get(position).getNickName());
				report.setTxtabstract(list.get(position).getAbst());
				report.setSelfIntroduction(list.get(position)
						.getSelfIntroduction());
				list.get(position).setFavourate(true);

				List<Report> lists;
				String favouriteString = ScheduleFragment.readFile(fileName);
				if (favouriteString != null && !favouriteString.equals("[]")
						&& !favouriteString.equals("")) {
					lists = gson.fromJson(favouriteString,
							new TypeToken<List<Report>>() {
							}.getType());
					boolean add = true;
					// Duplicates are checked against either id, as getView does.
					for (int i = 0; i < lists.size(); i++) {
						if (lists.get(i).getId().equals(list.get(position).getId())
								|| lists.get(i).getId().equals(list.get(position).getScheduleId())) {
							add = false;
						}
					}
					if (add) {
						lists.add(report);
					}
				} else {
					// When the file is missing, empty or "[]", a new list holding just this report
					// replaces it.
					lists = new ArrayList<Report>();
					lists.add(report);
				}
				list.get(position).setFavourate(true);
				String str = gson.toJson(lists);
				// On a failed write the flag goes back to false and the star keeps its old icon.
				if (!ReportlistAdapter.writeMethod(fileName, str)) {
					list.get(position).setFavourate(false);
					Toast.makeText(staticContext,
							staticContext.getString(R.string.updateFail), Toast.LENGTH_LONG).show();
					return;
				}
				v.setBackgroundResource(R.mipmap.ic_collection_pre);
				Toast.makeText(staticContext,
						staticContext.getString(R.string.collectionSuccessMsg),
						Toast.LENGTH_LONG).show();
			}
		}

		public abstract void myOnClick(int position, View v);
	}

	private PraiseListener pListener;

}
