/*
 * Shows the signed-in user's profile and lets each field be changed. init starts PersonsThread,
 * which fetches the profile by the uid saved in the "person" preferences and posts the JSON to
 * LoadHandler. prasePersons then copies it into user, and initPersonalInfo writes it to the views
 * on the main thread. Tapping a name, affiliation or mobile row opens UsereditActivity for a
 * result, and onActivityResult writes the returned text into the matching view by request code.
 * The gender row instead opens a popup, whose choice UpdateSexThread sends without reading the
 * reply.
 */
package com.calnenor.cis.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnenor.cis.R;
import com.calnenor.cis.bean.User;
import com.calnenor.cis.service.ProfileService;
import com.calnenor.cis.utils.CircleImageView;
import com.calnenor.cis.widgets.SelectPicPopupWindow;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class UserinfoActivity extends Activity {

    RelativeLayout userleftbtn, user_qr_lay;
    RelativeLayout family_lay, first_lay, gender_lay, affiliation_lay, mobile_lay;
    CircleImageView imagehead;
    TextView fullname, mail, familyname, firstname, gender, affiliation, mobile;

    /**
     * Created on the main thread during construction, so profile replies are handled where views
     * may be touched.
     */
    LoadHandler handler = new LoadHandler();// 创建消息处理器对象
    PopupWindow popupWindow;
    /**
     * Set by UpdateSexThread together with type just before the update call.
     */
    String pam;
    /**
     * Filled by prasePersons and read only by initPersonalInfo.
     */
    User user = new User();
    String type;
    /**
     * A new popup is built on each gender tap, and itemsOnClick dismisses it.
     */
    SelectPicPopupWindow menuWindow;
    /**
     * "1" for male and "2" for female, as set by itemsOnClick.
     */
    private String sex;
    private String bir;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 去掉窗口标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature must come before setContentView, or the framework throws.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinfo);
        init();
        userleftbtn.setOnClickListener(new TitleListener());
        family_lay.setOnClickListener(new SetListener());
        first_lay.setOnClickListener(new SetListener());
        gender_lay.setOnClickListener(new SetListener());
        affiliation_lay.setOnClickListener(new SetListener());
        mobile_lay.setOnClickListener(new SetListener());
    }

    private void init() {
        imagehead = (CircleImageView) findViewById(R.id.user_head_image);
        userleftbtn = (RelativeLayout) findViewById(R.id.userinfo_leftbtn);

        fullname = (TextView) findViewById(R.id.user_name_txt);
        mail = (TextView) findViewById(R.id.user_mail_txt);
        familyname = (TextView) findViewById(R.id.user_familyname_txt);

        firstname = (TextView) findViewById(R.id.user_firstname_txt);
        gender = (TextView) findViewById(R.id.user_gender_txt);
        affiliation = (TextView) findViewById(R.id.user_affiliation_txt);
        mobile = (TextView) findViewById(R.id.user_mobile_txt);

        user_qr_lay = (RelativeLayout) findViewById(R.id.user_layout);

        family_lay = (RelativeLayout) findViewById(R.id.user_familyname);
        first_lay = (RelativeLayout) findViewById(R.id.user_firstname);
        gender_lay = (RelativeLayout) findViewById(R.id.user_gender);
        affiliation_lay = (RelativeLayout) findViewById(R.id.user_affiliation);
        mobile_lay = (RelativeLayout) findViewById(R.id.user_mobile);

        // Started after every view is found, so the reply can fill them.
        Thread t = new Thread(new PersonsThread());
        t.start();

    }

    // 获取uid
    private String getuidshared() {
        SharedPreferences preferences = this.getSharedPreferences("person", MODE_PRIVATE);
        return preferences.getString("uid", "");
    }

    // 判断是否登录
    public boolean checklogin() {
        // True only when a non-empty uid is stored.
        boolean b = false;
        String uid = getuidshared();
        if (uid != null && !"".equals(uid)) {
            b = true;
        }
        return b;
    }

    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The popup closes before the choice is handled.
            menuWindow.dismiss();
            switch (v.getId()) {
                case R.id.tv_man:
                    // The view changes at once, before the server call, and is not reverted if
                    // that call fails.
                    gender.setText(R.string.male);
                    sex = "1";
                    break;
                case R.id.tv_women:
                    gender.setText(R.string.female);
                    sex = "2";
                    break;
            }
            // If the tap came from neither option, sex keeps its earlier value, which is null
            // before any pick, and the update still starts.
            setSex(sex);
        }
    };

    public void setSex(String sex) {
        // UpdateSexThread reads the sex field itself, not this argument.
        Thread t = new Thread(new UpdateSexThread());
        t.start();
    }

    // 获取个人信息数据
    public class PersonsThread extends Thread {
        @Override
        public void run() {
            super.run();
            // Blocks this background thread until the service returns the profile JSON as a
            // string.
            String returndata = ProfileService.getUserDataById(getuidshared());

            Message msg = new Message(); // 创建消息对象
            msg.what = 0; // 为消息对象的what字段赋值
            msg.obj = returndata; // 返回结果字符串

            handler.sendMessage(msg);

        }

    }

    // 更改用户性别
    private class UpdateSexThread extends Thread {

        @Override
        public void run() {
            super.run();
            type = "gender";
            pam = sex;
            // The reply is discarded, so no message is shown on failure.
            ProfileService.updateUser(getuidshared(), pam, type);

        }
    }

    public class LoadHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only code 0, the profile reply, is handled.
            if (msg.what == 0) {
                String returndata = (String) msg.obj;
                prasePersons(returndata);
            }
        }
    }

    // 个人信息数据
    public void prasePersons(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // A missing "data" object throws JSONException, which shows the connection-error toast
            // and leaves the views empty.
            JSONObject data = jsonObject.getJSONObject("data");
            // optString gives "" for a missing key and "null" for a JSON null. That is why
            // initPersonalInfo checks for the text "null".
            String userId = data.optString("id");
            String username = data.optString("userName");
            String useremail = data.optString("mail");
            String userfamilyname = data.optString("familyName");
            String userfirstname = data.optString("firstName");
            String userfullname = data.optString("fullName");
            String usermobile = data.optString("mobile");
            String usernickname = data.optString("nickName");
            String usertelephone = data.optString("telephone");
            String useraddress = data.optString("address");
            String useraffiliation = data.optString("affiliation");
            String userbirthday = data.optString("birthday");
            // Required, unlike the other fields. A missing gender throws and abandons the whole
            // update.
            boolean usergender = data.getBoolean("gender");
            String userheadimg = data.optString("headImg");

            user.setUsername(username);
            user.setFullname(userfullname);
            user.setId(userId);
            user.setMail(useremail);
            user.setFamilyname(userfamilyname);
            user.setFirstname(userfirstname);
            user.setMobile(usermobile);
            user.setNickname(usernickname);
            user.setTelephone(usertelephone);
            user.setAddress(useraddress);
            user.setAffiliation(useraffiliation);
            user.setBirthday(userbirthday);
            // true becomes "1", which is shown as male, and false becomes "0", which is shown as
            // female.
            if (usergender) {
                user.setGender("1");
            } else {
                user.setGender("0");
            }
            user.setHeadimg(userheadimg);
            initPersonalInfo();

        } catch (JSONException e) {
            Toast.makeText(UserinfoActivity.this, R.string.connectionError, Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    private void initPersonalInfo() {

        if (user.getHeadimg() != null) {
            // An empty headImg shows the default avatar. Any other value is loaded as an image
            // URL.
            if (user.getHeadimg().equals("")) {
                imagehead.setImageResource(R.mipmap.ic_avatar_nor);
            } else {
                // 网络图片的显示
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .cacheInMemory(true)// 内存缓存
                        .cacheOnDisc(true) // sd卡缓存
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .build();
                // Loads the image with memory and disk caching. RGB_565 uses 2 bytes per pixel
                // instead of 4 for ARGB_8888.
                ImageLoader.getInstance().displayImage(user.getHeadimg(), imagehead, options);
            }
        } else {
            Toast.makeText(UserinfoActivity.this, R.string.connectionError, Toast.LENGTH_SHORT).show();
        }

        // A null or "null" field shows as blank instead of the literal word.
        if (user.getUsername() == null || user.getUsername().equals("null")) {
            fullname.setText("");
        } else {
            fullname.setText(user.getUsername());
        }
        if (user.getMail() == null || user.getMail().equals("null")) {
            mail.setText("");
        } else {
            mail.setText(user.getMail());
        }
        if (user.getFamilyname() == null || user.getFamilyname().equals("null")) {
            familyname.setText("");
        } else {
            familyname.setText(user.getFamilyname());
        }
        if (user.getFirstname() == null || user.getFirstname().equals("null")) {
            firstname.setText("");
        } else {
            firstname.setText(user.getFirstname());
        }
        // Null or "null" falls back to male. "0" shows female, "1" shows male, and any other value
        // shows the unknown label.
        if (user.getGender() == null || user.getGender().equals("null")) {
            gender.setText(R.string.male);
        } else {
            if (user.getGender().equals("0")) {
                gender.setText(R.string.female);
            } else if (user.getGender().equals("1")) {
                gender.setText(R.string.male);
            } else {
                gender.setText(R.string.unknownGender);
            }
        }
        if (user.getAffiliation() == null || user.getAffiliation().equals("null")) {
            affiliation.setText("");
        } else {
            affiliation.setText(user.getAffiliation());
        }
        if (user.getMobile() == null || user.getMobile().equals("null")) {
            mobile.setText("");
        } else {
            mobile.setText(user.getMobile());
        }

    }

    public class SetListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Built on every tap, although the gender case never starts it.
            Intent intent = new Intent(UserinfoActivity.this, UsereditActivity.class);

            switch (v.getId()) {
                case R.id.user_familyname:
                    intent.putExtra("title", getString(R.string.titleFamilyName));
                    intent.putExtra("flag", "familyName");
                    // The row's current text becomes the editor's starting value.
                    intent.putExtra("familyName", familyname.getText());
                    // Request code 0 routes the result to familyname in onActivityResult. First
                    // name, affiliation and mobile use 1, 3 and 4.
                    startActivityForResult(intent, 0);
                    break;
                case R.id.user_firstname:
                    intent.putExtra("title", getString(R.string.titleFirstName));
                    intent.putExtra("flag", "firstName");
                    intent.putExtra("firstName", firstname.getText());
                    startActivityForResult(intent, 1);
                    break;
                // Gender is picked in a popup and saved here, without opening the editor.
                case R.id.user_gender:
                    // 实例化SelectPicPopupWindow
                    menuWindow = new SelectPicPopupWindow(UserinfoActivity.this, itemsOnClick);

                    // 显示窗口
                    menuWindow.showAtLocation(v, Gravity.BOTTOM
                            | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
                    break;
                case R.id.user_affiliation:
                    intent.putExtra("title", getString(R.string.titleAffiliation));
                    intent.putExtra("flag", "affiliation");
                    intent.putExtra("affiliation", affiliation.getText());
                    startActivityForResult(intent, 3);
                    break;
                case R.id.user_mobile:
                    intent.putExtra("title", getString(R.string.titleMobile));
                    intent.putExtra("flag", "mobile");
                    intent.putExtra("mobile", mobile.getText());
                    startActivityForResult(intent, 4);
                    break;
            }
        }
    }

    // 监听事件
    private class TitleListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            int id = v.getId();
            switch (id) {
                case R.id.userinfo_leftbtn:
                    finish();
                    break;
            }
        }
    }

    // startActivityForResult返回值
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The editor's left button returns no intent, so nothing changes.
        if (data == null) {
            return;
        }
        // RESULT_OK means nothing was saved. Any other code carries the saved text. For example, a
        // saved family name "Van Dyke" returns RESULT_CANCELED with message "Van Dyke" under
        // request 0, and familyname shows it.
        if (resultCode != RESULT_OK) {
            String message = data.getStringExtra("message");
            switch (requestCode) {
                case 0:
                    familyname.setText(message);
                    break;
                case 1:
                    firstname.setText(message);
                    break;
                case 2:
                    gender.setText(message);
                    break;
                case 3:
                    affiliation.setText(message);
                    break;
                case 4:
                    mobile.setText(message);
                    break;
            }
        }
    }
}
