/*
 * Shows the profile tab: a header with the avatar, name and affiliation of the user whose uid is
 * stored in the "person" preferences, a set of rows that open other screens, and a badge when the
 * server reports a version other than the built-in one. Each onResume rebuilds the header through
 * init, which reads the login state from the stored uid and starts background threads for the
 * profile and the version. Those threads, and the unregister thread, post their raw replies to the
 * shared LoadHandler with what codes 0, 1 and 2. The handler passes each reply to the matching
 * parse method, which updates the views. Logging out or a successful unregister clears the
 * preferences and calls onResume again to redraw the logged-out state.
 */
package com.calnenor.cis.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnenor.cis.R;
import com.calnenor.cis.activity.AttendinfoActivity;
import com.calnenor.cis.activity.LoginActivity;
import com.calnenor.cis.activity.ManageListActivity;
import com.calnenor.cis.activity.ProfileinvoiceActivity;
import com.calnenor.cis.activity.SettingActivity;
import com.calnenor.cis.activity.UserinfoActivity;
import com.calnenor.cis.bean.User;
import com.calnenor.cis.service.LoginService;
import com.calnenor.cis.service.ProfileService;
import com.calnenor.cis.service.VersionService;
import com.calnenor.cis.utils.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileFragment extends Fragment {
	TextView affiliation;
	TextView username;
	RelativeLayout outlogin;
	RelativeLayout unregist;
	RelativeLayout manage;
	RelativeLayout profileinfo;
	RelativeLayout attendinfo;
	RelativeLayout invoiceinfo;
	RelativeLayout setting;
	CircleImageView headimg;
	TextView loginBtn;
	/**
	 * Filled by praseperson from each profile reply; every field that praseperson reads is
	 * overwritten each time, so the header shows the latest reply parsed.
	 */
	User user = new User();
	/**
	 * Created with the fragment, so it runs its messages on the Looper of the thread that
	 * constructs the fragment; the parse methods it calls touch views, so that has to be the main
	 * thread.
	 */
	LoadHandler handler = new LoadHandler();
	TextView find_version;// 发现新的版本
	/**
	 * Stays "" until a version reply is parsed, and is passed as is to the settings screen.
	 */
	String gotVersion = "";// 从版本检索接口获取的版本号
	Boolean needToUpdate = false;// 是否需要更新，默认为不需要更新

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// attachToRoot is false because the fragment manager adds the returned view to container
		// itself; the views are looked up later, in init, once getView returns this view.
		return inflater.inflate(R.layout.activity_profile, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	/**
	 * Looks up the views afresh on each call and switches the header between its logged-in and
	 * logged-out layouts. It must run before onResume sets the click listeners, since those fields
	 * stay null until here. Both branches start the version fetch, so the badge is refreshed on
	 * every resume.
	 */
	private void init() {
		headimg = (CircleImageView) getView().findViewById(R.id.me_person_image);
		username = (TextView) getView().findViewById(R.id.my_name);
		affiliation = (TextView) getView().findViewById(R.id.my_affiliation);
		loginBtn = (TextView) getView().findViewById(R.id.my_loginBtn);
		profileinfo = (RelativeLayout) getView().findViewById(
				R.id.profile_info_layout);
		attendinfo = (RelativeLayout) getView().findViewById(
				R.id.profile_attend_layout);
		invoiceinfo = (RelativeLayout) getView().findViewById(
				R.id.profile_invoice_layout);
		setting = (RelativeLayout) getView()
				.findViewById(R.id.profile_setting_layout);
		outlogin = (RelativeLayout) getView().findViewById(
				R.id.me_person_outlogin);
		unregist = (RelativeLayout) getView().findViewById(
				R.id.me_person_unregist);
		manage = (RelativeLayout) getView().findViewById(
				R.id.profile_manage_layout);
		find_version = (TextView) getView()
				.findViewById(R.id.find_version_image);// 发现新版本

		// Logged in means a non-empty stored uid; the header text is filled later, when the
		// profile reply reaches praseperson.
		if (checklogin()) {// 已经登录
			outlogin.setVisibility(View.VISIBLE);
			unregist.setVisibility(View.VISIBLE);
			username.setVisibility(View.VISIBLE);
			affiliation.setVisibility(View.VISIBLE);
			loginBtn.setVisibility(View.GONE);
			// 获取个人信息
			new Thread(new PersonInfoThread()).start();
		} else {
			outlogin.setVisibility(View.GONE);
			unregist.setVisibility(View.GONE);
			username.setVisibility(View.GONE);
			affiliation.setVisibility(View.GONE);
			loginBtn.setVisibility(View.VISIBLE);
			loginBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					presentLogin();
				}
			});
			// Resets the avatar, since an earlier logged-in render may have loaded a user's image
			// into the same view.
			headimg.setImageResource(R.mipmap.ic_avatar_nor);

		}
		// 刷新当前的版本号
		new Thread(new GetVersionThread()).start();
	}

	/**
	 * Copies the parsed user into the header. Affiliation is shown only when it is neither null,
	 * the text "null", nor empty, so a missing or JSON-null value leaves the line blank.
	 */
	private void initPersonalInfo() {
		if (user.getUsername() != null) {
			username.setText(user.getUsername());
		} else {
			username.setText("");
		}

		if (user.getAffiliation() != null
				&& !user.getAffiliation().equals("null")
				&& !user.getAffiliation().isEmpty()) {
			affiliation.setText(user.getAffiliation());
		} else {
			affiliation.setText("");
		}

		// optString gives "" for a missing key and "null" for a JSON null, so an absent headImg
		// falls back to the default avatar instead of loading an empty URL.
		if (user.getHeadimg() != null) {
			if (user.getHeadimg().equals("") || user.getHeadimg().equals("null")) {
				headimg.setImageResource(R.mipmap.ic_avatar_nor);
			} else {
				// RGB_565 stores two bytes per pixel instead of four, halving the memory of the
				// decoded avatar, and cacheInMemory lets later resumes show the same URL from
				// memory.
				DisplayImageOptions options = new DisplayImageOptions.Builder()
						.cacheInMemory(true)
						.bitmapConfig(Bitmap.Config.RGB_565).build();
				ImageLoader.getInstance().displayImage(user.getHeadimg(),
						headimg, options);
			}
		} else {
			headimg.setImageResource(R.mipmap.ic_avatar_nor);
		}
	}

	/**
	 * Returns the stored uid, or "" when none is saved; this value alone decides the login state
	 * and is the id sent to the profile and unregister services.
	 */
	private String getuseruidshared() {
		SharedPreferences preferences = getActivity().getSharedPreferences(
				"person", Context.MODE_PRIVATE);
		return preferences.getString("uid", "");
	}

	/**
	 * 检测用户是否登录
	 */
	public boolean checklogin() {
		// Example: after a logout the cleared file has no "uid" key, getString yields the default
		// "" and this returns false; any non-empty uid returns true.
		String uid = getuseruidshared();
		if (uid != null) {
			if (!"".equals(uid)) {
				return true;
			}
			return false;
		} else {
			return false;
		}
	}

	private void presentLogin() {
		Intent i = new Intent(getActivity(), LoginActivity.class);
		startActivity(i);
		// Must follow startActivity, since it sets the animation of the transition just started:
		// pop_in for the login screen coming in and pop_out for the current screen going out.
		getActivity().overridePendingTransition(R.anim.pop_in, R.anim.pop_out);
	}

	/**
	 * 解析个人信息返回结果
	 * 
	 * @param result
	 */
	public void praseperson(String result) {
		// Runs on the handler's thread with the raw reply of PersonInfoThread. Every field is read
		// with optString, so a missing key becomes "" instead of an exception; only a malformed
		// reply or a missing data object is dropped, and the header then stays as it was.
		try {
			JSONObject root = new JSONObject(result);
			// A reply without a data object is treated as one that cannot be parsed.
			JSONObject data = root.getJSONObject("data");
			String id = data.optString("id");
			String userName = data.optString("userName");
			String password = data.optString("password");
			String mail = data.optString("mail");
			String familyName = data.optString("familyName");
			String firstName = data.optString("firstName");
			String fullName = data.optString("fullName");
			String language = data.optString("language");
			String mobile = data.optString("mobile");
			String nickName = data.optString("nickName");
			String telephone = data.optString("telephone");
			String zipCode = data.optString("zipCode");
			String address = data.optString("address");
			String affiliation = data.optString("affiliation");
			String birthday = data.optString("birthday");
			String gender = data.optString("gender");
			String headImg = data.optString("headImg");

			user.setId(id);
			user.setUsername(userName);
			user.setPassword(password);
			user.setMail(mail);
			user.setFamilyname(familyName);
			user.setFirstname(firstName);
			user.setFullname(fullName);
			user.setLanguage(language);
			user.setMobile(mobile);
			user.setNickname(nickName);
			user.setTelephone(telephone);
			user.setZipcode(zipCode);
			user.setAddress(address);
			user.setAffiliation(affiliation);
			user.setBirthday(birthday);
			user.setGender(gender);
			user.setHeadimg(headImg);
			// Redraws the header only after all fields are set, so the views do not show a partly
			// updated user.
			initPersonalInfo();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * 解析返回的最新版本号
	 * 
	 */
	public void praseVersion(String result) {
		try {
			// Example: a reply with versionNo "1.5.0" sets needToUpdate and shows the badge; the
			// settings screen then receives "1" and "1.5.0".
			JSONObject root = new JSONObject(result);
			JSONObject data = root.getJSONObject("data");
			// Any versionNo other than "1.4.0" counts as a newer version, including "" when the
			// key is missing. Each reply sets needToUpdate again, so a later reply of the current
			// version clears it. A reply without a data object changes nothing.
			gotVersion = data.optString("versionNo");
			if(!gotVersion.equals("1.4.0")){
				needToUpdate = true;
			   find_version.setVisibility(View.VISIBLE);
			}else{
				needToUpdate = false;
				find_version.setVisibility(View.GONE);
			}
	
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only a msg of "success" clears the stored login. Any other reply keeps the user logged in
	 * and shows a failure toast, while a reply that cannot be parsed shows a connection error
	 * instead.
	 */
	private void praseUnregistResult(String result) {
		try {
			JSONObject root = new JSONObject(result);

			if ("success".equals(root.optString("msg"))) {// 注销成功
				// 清除共享文件中的用户信息
				deleteshared();
				// Calls the lifecycle method directly to redraw the header in its logged-out state
				// after the preferences are cleared, unless the user has left the tab meanwhile.
				if (getView() != null) {
					onResume();
				}
			} else {
				Toast.makeText(headimg.getContext(), R.string.unregisterFailed,
						Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(headimg.getContext(), R.string.connectionError,
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		// Also called directly after logout and unregister to redraw the header; each call
		// replaces the listeners with new ClickListener instances, which dispatch on the view id.
		init();
		profileinfo.setOnClickListener(new ClickListener());
		attendinfo.setOnClickListener(new ClickListener());
		invoiceinfo.setOnClickListener(new ClickListener());
		setting.setOnClickListener(new ClickListener());
		outlogin.setOnClickListener(new ClickListener());
		manage.setOnClickListener(new ClickListener());
		unregist.setOnClickListener(new ClickListener());

		// This fetch is in addition to the one init starts for a logged-in user, so two profile
		// replies arrive and each is parsed and drawn in turn.
		if (checklogin()) {
			// 获取个人信息
			new Thread(new PersonInfoThread()).start();
		}
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	/**
	 * Routes each reply by what: 0 for the profile, 1 for the version, 2 for the unregister
	 * result, with obj carrying the raw reply string. Any other code is ignored.
	 */
	public class LoadHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:// 获取个人信息
				praseperson((String) msg.obj);
				break;
			case 1:// 获取最新版本
				praseVersion((String) msg.obj);
				break;
			case 2:// 注销用户
				praseUnregistResult((String) msg.obj);
				break;
			}
		}
	}

	/**
	 * Calls the version service on its own thread and hands the reply to the handler as message 1,
	 * so the parsing and view changes happen on the handler's thread.
	 */
	public class GetVersionThread extends Thread {
		@Override
		public void run() {
			super.run();
			String got = VersionService.getHistoryVersion();
			Message msg = handler.obtainMessage();
			msg.what = 1;
			msg.obj = got;
			handler.sendMessage(msg);
		}
	}

	public class PersonInfoThread extends Thread {
		@Override
		public void run() {
			super.run();
			// Reads the uid when the thread runs, not when it is created, so a logout that clears
			// it first sends "" to the profile service.
			String uid = getuseruidshared();
			String result = ProfileService.getUserDataById(uid);
			Message msg = handler.obtainMessage();
			msg.what = 0;
			msg.obj = result;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Clears the share.
	 */
	public void deleteshared() {
		// Clears every key in "person", not only "uid". commit() is synchronous, so the checklogin
		// call that follows already sees the user as logged out. The views keep their screen, so
		// this also works when the reply comes after the fragment was detached.
		SharedPreferences userinfo = headimg.getContext().getSharedPreferences(
				"person", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = userinfo.edit(); // 获取编辑器
		editor.clear(); // 删除所有值
		editor.commit(); // 提交修改
	}

	private class UnregistThread extends Thread {
		@Override
		public void run() {
			super.run();
			// Uses the stored uid of the logged-in user, so it does not wait for the profile fetch.
			String result = LoginService.unregist(getuseruidshared());
			// Message 2 makes the handler call praseUnregistResult, which clears the login only on
			// a success reply.
			Message msg = handler.obtainMessage();
			msg.what = 2;
			msg.obj = result;
			handler.sendMessage(msg);
		}
	}

	/**
	 * One listener class serves every row set in onResume; each case picks its action from the id
	 * of the tapped view.
	 */
	private class ClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.me_person_outlogin:// 点击退出登陆
				AlertDialog.Builder builder = new AlertDialog.Builder(
						getActivity());
				builder.setTitle(R.string.logoutConfirm);

				builder.setPositiveButton(R.string.yes,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								// Logout only clears the local preferences, with no service call;
								// onResume then redraws the header from the now-empty uid.
								deleteshared();
								onResume();
							}
						});
				builder.setNegativeButton(R.string.no,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.create().show();
				break;
			case R.id.me_person_unregist:// 点击注销
				AlertDialog.Builder builder2 = new AlertDialog.Builder(
						getActivity());
				builder2.setTitle(R.string.unregistConfirm);

				builder2.setPositiveButton(R.string.yes,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The thread starts before the dialog closes; the stored login is
								// cleared later, and only when a success reply is parsed.
								new UnregistThread().start();
								dialog.dismiss();
							}
						});
				builder2.setNegativeButton(R.string.no,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder2.create().show();
				break;
			case R.id.profile_info_layout:// 个人信息
				// Rows that need a user open the login screen instead when no uid is stored,
				// checked at tap time rather than when the header was drawn.
				if (checklogin()) {
					Intent intent = new Intent(getActivity(),
							UserinfoActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(getActivity(),
							LoginActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.profile_attend_layout:// 我要参会
				if (checklogin()) {
					Intent intent = new Intent(getActivity(),
							AttendinfoActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(getActivity(),
							LoginActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.profile_invoice_layout:// 我的发票
				if (checklogin()) {
					Intent intent = new Intent(getActivity(),
							ProfileinvoiceActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(getActivity(),
							LoginActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.profile_setting_layout:// 设置
				Intent intent = new Intent(getActivity(),
						SettingActivity.class);
                // Both extras are strings, and needToUpdate is "1" or "0". Example: if the row is
                // tapped before the version reply arrives, the screen gets "0" and a gotVersion of
                // "".
                if(needToUpdate){
                	intent.putExtra("needToUpdate", "1");
                }else{
                	intent.putExtra("needToUpdate", "0");
                }
                intent.putExtra("gotVersion", gotVersion);
				startActivity(intent);
				break;
			case R.id.profile_manage_layout:// 投稿管理
				if (checklogin()) {
					Intent intent2 = new Intent(getActivity(),
							ManageListActivity.class);
					startActivity(intent2);
				} else {
					Intent intent2 = new Intent(getActivity(),
							LoginActivity.class);
					startActivity(intent2);
				}
				break;
			}
		}
	}

}
