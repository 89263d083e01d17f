package com.calnenor.cis.fragment;

import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calnenor.cis.R;
import com.calnenor.cis.adapter.MyScheduleAdapter;
import com.calnenor.cis.adapter.ReportlistAdapter;
import com.calnenor.cis.bean.Report;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The "My schedule" tab: lists the favourites file HuiTongSchedule.txt (a Gson array of Report on
 * the external storage root, written by the report, essay and presenter screens).
 */
public class ScheduleFragment extends Fragment {

	ListView schedule_list;
	TextView schedule_empty;
	ArrayList<Report> schedulelist = new ArrayList<Report>();
	MyScheduleAdapter adapter;
	static Gson gson = new Gson();
	/**
	 * The list as loaded or last written, in JSON. The adapter's clock icon flips isClock on the
	 * shown list only; onPause writes the list back when it differs, so a reminder is not added
	 * twice.
	 */
	String savedJson = "[]";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_myschedule, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Views are looked up here, after onCreateView has inflated them, so that loadSchedule in
		// onResume finds them set.
		schedule_list = (ListView) getView().findViewById(R.id.myschedule_list);
		schedule_empty = (TextView) getView().findViewById(R.id.myschedule_empty);
	}

	/**
	 * Reloads on every return, since the other screens change the file while this tab is away.
	 */
	@Override
	public void onResume() {
		super.onResume();
		loadSchedule();
	}

	@Override
	public void onPause() {
		super.onPause();
		// adapter is null while the storage is unmounted, and then nothing is written. Comparing
		// JSON rather than keeping a dirty flag catches every isClock flip the adapter made.
		if (adapter != null && !gson.toJson(schedulelist).equals(savedJson)) {
			saveSchedule();
		}
	}

	/**
	 * The file's path on the external storage root, or null while the storage is not mounted.
	 */
	private static String getFileName() {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return null;
		}
		return ReportlistAdapter.getSDPath() + "/HuiTongSchedule.txt";
	}

	private void loadSchedule() {
		// A fresh list on each load, so addAll below never appends to rows from the previous
		// visit, and the old adapter keeps its own list.
		schedulelist = new ArrayList<Report>();
		String fileName = getFileName();
		if (fileName != null) {
			String result = readFile(fileName);
			// Empty text means no file or a failed read, and "[]" is an empty list. Both leave the
			// list empty without parsing.
			if (!result.equals("") && !result.equals("[]")) {
				try {
					List<Report> reportList = gson.fromJson(result, new TypeToken<List<Report>>(){}.getType());
					if (reportList != null) {
						schedulelist.addAll(reportList);
					}
				} catch (JsonParseException e) {
					e.printStackTrace();
				}
			}
			// The adapter, whose rows come from the file, is only made while the storage is
			// mounted.
			adapter = new MyScheduleAdapter(getActivity(), schedulelist, new DeleteScheduleListener());
			schedule_list.setAdapter(adapter);
		} else {
			adapter = null;
			schedule_list.setAdapter(null);
		}
		// Set after every load, mounted or not, so that onPause compares against what was just
		// read.
		savedJson = gson.toJson(schedulelist);
		showEmpty();
	}

	/**
	 * Overwrites the file with the shown list, flags included; false when it can't be written.
	 */
	private boolean saveSchedule() {
		String fileName = getFileName();
		String json = gson.toJson(schedulelist);
		// savedJson moves only after a successful write, so a failed write differs again at the
		// next onPause and is retried.
		if (fileName != null && ReportlistAdapter.writeMethod(fileName, json)) {
			savedJson = json;
			return true;
		}
		return false;
	}

	private void showEmpty() {
		if (schedulelist.size() == 0) {
			schedule_list.setVisibility(View.GONE);
			schedule_empty.setVisibility(View.VISIBLE);
		} else {
			schedule_list.setVisibility(View.VISIBLE);
			schedule_empty.setVisibility(View.GONE);
		}
	}

	/**
	 * The star of a row: removes the report from the list and the file, and its calendar event
	 * when the reminder was on. When the file can't be written, the row and its event stay.
	 */
	public class DeleteScheduleListener extends MyScheduleAdapter.DeleteListener {

		@Override
		public void myOnClick(int position, View v) {
			// Out-of-range positions are ignored rather than thrown.
			if (position < 0 || position >= schedulelist.size()) {
				return;
			}
			// Removed before saving so the written JSON lacks the row. On failure it goes back at
			// the same index.
			Report report = schedulelist.remove(position);
			if (!saveSchedule()) {
				schedulelist.add(position, report);
				Toast.makeText(getActivity(), getString(R.string.updateFail), Toast.LENGTH_SHORT).show();
				return;
			}
			// The calendar event is removed only after the file write has succeeded, so list, file
			// and calendar change together or not at all.
			if (report.getIsClock()) {
				MyScheduleAdapter.deleteCalendarEvent(getActivity(), report.getEssayTitle(), report.getId());
			}
			// Reached only after saveSchedule succeeded, which needs mounted storage, so adapter
			// was set by loadSchedule.
			adapter.notifyDataSetChanged();
			showEmpty();
			Toast.makeText(getActivity(), getString(R.string.cancelCollectionSuccessMsg), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Returns the file's text exactly as ReportlistAdapter.writeMethod wrote it (same default
	 * charset, nothing added), or "" when there is no file or it cannot be read. Never throws.
	 */
	public static String readFile(String fileName) {
		FileInputStream fis = null;
		try {
			File file = new File(fileName);
			if (!file.isFile()) {
				return "";
			}
			fis = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			// read returns -1 at end of file. Stopping on 0 as well is harmless, since a blocking
			// read into a non-empty buffer does not return 0.
			while ((n = fis.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			return new String(out.toByteArray());
		} catch (Exception e) {
			return "";
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
