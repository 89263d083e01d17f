/*
 * Edits one profile field, chosen by the "flag" extra as family name, first name, affiliation or
 * mobile, and saves it through ProfileService on a background thread. init fills the edit box from
 * the intent. A right-button tap copies the text into message, checks that it is not empty and
 * starts the matching update thread. Each thread posts the service reply to LoadHandler with a
 * what code from 1 to 4, and the handler runs the matching parser on the main thread. On a reply
 * whose code is "1", the parser returns message under RESULT_CANCELED and finishes, and the caller
 * treats that result code as "changed".
 */
package com.calnenor.cis.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnenor.cis.R;
import com.calnenor.cis.service.ProfileService;
import com.calnenor.cis.utils.ClearEditText;

import org.json.JSONException;
import org.json.JSONObject;

public class UsereditActivity extends Activity {

    RelativeLayout leftbtn;
    RelativeLayout rightbtn;
    TextView center;
    ClearEditText edit;
    /**
     * Built when the activity is constructed on the main thread, so it is bound to the main
     * looper. Update threads can therefore send replies here that touch views.
     */
    LoadHandler handler = new LoadHandler();
    String title = "";
    /**
     * Written by whichever update thread runs and read nowhere else in this class.
     */
    String type = "";
    /**
     * Text of the latest right-button tap. The parsers return this field, not the copy held by the
     * thread.
     */
    private String message;
    private String flag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去掉窗口标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_useredit);
        init();
        rightbtn.setOnClickListener(new TitleListener());
        leftbtn.setOnClickListener(new TitleListener());

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void init() {
        leftbtn = (RelativeLayout) this.findViewById(R.id.setnewmessage_leftbtn);
        rightbtn = (RelativeLayout) this.findViewById(R.id.setnewmessage_rightbtn);
        center = (TextView) this.findViewById(R.id.setnewmessage_center);
        edit = (ClearEditText) this.findViewById(R.id.setnewmessage_edit);
        // Extras are read once here. title and flag stay fixed for the life of the screen.
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        flag = intent.getStringExtra("flag");

        // A "value" extra is read besides the flag-specific one and, when present, replaces it.
        String value = intent.getStringExtra("value");
        if ("familyName".equals(flag)) {
            edit.setText(intent.getStringExtra("familyName"));
        } else if ("firstName".equals(flag)) {
            edit.setText(intent.getStringExtra("firstName"));
        } else if ("affiliation".equals(flag)) {
            edit.setText(intent.getStringExtra("affiliation"));
        } else if ("mobile".equals(flag)) {
            edit.setText(intent.getStringExtra("mobile"));
        }

        // Runs after the flag branch, so a non-null "value" always wins. For example, flag
        // "mobile" with both extras set shows "value".
        if (value != null) {
            edit.setText(value);
        }
        center.setText(title);
    }

    /**
     * Back returns RESULT_OK with an empty intent, so the caller updates no view. super then
     * handles the key and closes the screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();

            setResult(RESULT_OK, intent);
        }
        return super.onKeyDown(keyCode, event);
    }

    // 更新用户的姓，并把返回结果发给handler
    public class UpdateUserFamilyThread extends Thread {
        // The text of the tap that made this thread; a later tap sets message anew.
        private final String text = message;

        @Override
        public void run() {
            super.run();
            type = "familyName";
            // Spaces are sent as "~", so "Van Dyke" goes out as "Van~Dyke". The reply hands
            // back message unchanged, so the caller shows the text with spaces.
            String pam = text.replaceAll(" ", "~");
            // Runs on this background thread. If no uid is saved, getuidshared returns "" and that
            // is sent.
            String returndata = ProfileService.updateUser(getuidshared(), pam, type);

            // obtainMessage takes a pooled Message already targeted at handler. sendMessage queues
            // it so the parser runs on the main thread.
            Message msg = handler.obtainMessage();
            msg.what = 1;
            msg.obj = returndata;
            handler.sendMessage(msg);
        }
    }

    // 更新用户的名，并把返回结果发给handler
    public class UpdateUserFirstThread extends Thread {
        /**
         * Captured when the object is built in onClick on the main thread, so a later tap cannot
         * change what this run sends.
         */
        private final String text = message;

        @Override
        public void run() {
            super.run();
            type = "firstName";
            // Same space-to-"~" encoding as the family-name update, for example "Ann Marie"
            // becomes "Ann~Marie".
            String pam = text.replaceAll(" ", "~");
            String returndata = ProfileService.updateUser(getuidshared(), pam, type);

            Message msg = handler.obtainMessage();
            msg.what = 2;
            msg.obj = returndata;
            handler.sendMessage(msg);
        }
    }

    // 更新用户的单位，并把返回结果发给handler
    public class UpdateUserAffiliationThread extends Thread {
        private final String text = message;

        @Override
        public void run() {
            super.run();
            // Shares the type field with the other update threads. Two updates running at once can
            // overwrite each other's value.
            type = "affiliation";
            String pam = text.replaceAll(" ", "~");
            String returndata = ProfileService.updateUser(getuidshared(), pam, type);

            Message msg = handler.obtainMessage();
            msg.what = 3;
            msg.obj = returndata;
            handler.sendMessage(msg);
        }
    }

    // 更新用户的手机号，并把返回结果发给handler
    public class UpdateUserMobileThread extends Thread {
        private final String text = message;

        @Override
        public void run() {
            super.run();
            type = "mobile";
            String pam = text.replaceAll(" ", "~");
            String returndata = ProfileService.updateUser(getuidshared(), pam, type);

            Message msg = handler.obtainMessage();
            // Code 4 routes this reply to praseUserMobile in LoadHandler.
            msg.what = 4;
            msg.obj = returndata;
            handler.sendMessage(msg);
        }
    }

    /**
     * Maps what 1 to 4 onto the family, first, affiliation and mobile parsers. Any other code is
     * ignored.
     */
    public class LoadHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    String familyreturndata = (String) msg.obj;
                    praseUserFamily(familyreturndata);
                    break;
                case 2:
                    String firstreturndata = (String) msg.obj;
                    praseUserFirst(firstreturndata);
                    break;
                case 3:
                    String affiliationreturndata = (String) msg.obj;
                    praseUserAffiliation(affiliationreturndata);
                    break;
                case 4:
                    String mobilereturndata = (String) msg.obj;
                    praseUserMobile(mobilereturndata);
                    break;
            }

        }
    }

    /**
     * Expects a JSON object with string keys "code" and "msg". Bad JSON or a missing key throws
     * JSONException, and the failure toast is shown.
     */
    public void praseUserFamily(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            String code = jsonObject.getString("code");
            // The value is discarded, but the call still makes a missing "msg" key count as a
            // failure.
            jsonObject.getString("msg");
            // Succeeds only when code equals "1". For example, "0" or "01" shows the failure toast
            // and keeps the screen open.
            if (code != "1" && !code.equals("1")) {
                Toast.makeText(UsereditActivity.this, R.string.updateFail, Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent();
                intent.putExtra("message", message);
                // RESULT_CANCELED is the code the caller reads as "saved". It then copies
                // "message" into the matching view.
                setResult(RESULT_CANCELED, intent);
                finish();
            }

        } catch (JSONException e) {
            Toast.makeText(UsereditActivity.this, R.string.updateFail, Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Same reply rules as praseUserFamily. Success hands message back for the first-name view.
     */
    public void praseUserFirst(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            String code = jsonObject.getString("code");
            jsonObject.getString("msg");
            if (code != "1" && !code.equals("1")) {
                Toast.makeText(UsereditActivity.this, R.string.updateFail, Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent();
                intent.putExtra("message", message);
                setResult(RESULT_CANCELED, intent);
                finish();
            }

        } catch (JSONException e) {
            Toast.makeText(UsereditActivity.this, R.string.updateFail, Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Same reply rules as praseUserFamily. Success hands message back for the affiliation view.
     */
    public void praseUserAffiliation(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            String code = jsonObject.getString("code");
            jsonObject.getString("msg");
            if (code != "1" && !code.equals("1")) {
                Toast.makeText(UsereditActivity.this, R.string.updateFail, Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent();
                intent.putExtra("message", message);
                setResult(RESULT_CANCELED, intent);
                finish();
            }

        } catch (JSONException e) {
            Toast.makeText(UsereditActivity.this, R.string.updateFail, Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Same reply rules as praseUserFamily. Success hands message back for the mobile view.
     */
    public void praseUserMobile(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            String code = jsonObject.getString("code");
            jsonObject.getString("msg");
            if (code != "1" && !code.equals("1")) {
                Toast.makeText(UsereditActivity.this, R.string.updateFail, Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent();
                intent.putExtra("message", message);
                setResult(RESULT_CANCELED, intent);
                finish();
            }

        } catch (JSONException e) {
            Toast.makeText(UsereditActivity.this, R.string.updateFail, Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Handles the two title-bar buttons: left leaves unchanged, right validates and saves.
     */
    public class TitleListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            int id = v.getId();
            switch (id) {
                case R.id.setnewmessage_leftbtn:
                    // No intent is attached, so the caller's onActivityResult gets null data and
                    // returns early.
                    setResult(RESULT_OK);
                    finish();
                    break;
                case R.id.setnewmessage_rightbtn:
                    // toString never returns null here, so the emptiness check is what rejects a
                    // blank entry.
                    message = edit.getText().toString();
                    if ("familyName".equals(flag)) {
                        if (!"".equals(message) && message != null) {
                            // The Thread subclass serves only as a Runnable for this new Thread.
                            // Its text field is fixed at this point.
                            Thread t = new Thread(new UpdateUserFamilyThread());
                            t.start();
                        } else {
                            Toast.makeText(UsereditActivity.this, R.string.familyNameInputCheck,
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else if ("firstName".equals(flag)) {
                        if (!"".equals(message) && message != null) {
                            Thread t = new Thread(new UpdateUserFirstThread());
                            t.start();
                        } else {
                            Toast.makeText(UsereditActivity.this, R.string.firstNameInputCheck,
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else if ("affiliation".equals(flag)) {
                        if (!"".equals(message) && message != null) {
                            Thread t = new Thread(new UpdateUserAffiliationThread());
                            t.start();
                        } else {
                            Toast.makeText(UsereditActivity.this, R.string.affiliationInputCheck,
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else if ("mobile".equals(flag)) {
                        if (!"".equals(message) && message != null) {
                            Thread t = new Thread(new UpdateUserMobileThread());
                            t.start();
                        } else {
                            Toast.makeText(UsereditActivity.this, R.string.mobileInputCheck, Toast.LENGTH_SHORT)
                                    .show();
                        }
                    } else {
                        // With no known flag, nothing is sent to the server, and the typed text
                        // goes straight back as a saved result.
                        Intent intent = new Intent();
                        intent.putExtra("message", message);
                        setResult(RESULT_CANCELED, intent);
                        finish();
                    }
                    break;
            }
        }
    }

    // 获取uid
    private String getuidshared() {
        // Reads the private "person" store and yields "" when no uid has been saved.
        SharedPreferences preferences = this.getSharedPreferences("person", MODE_PRIVATE);
        return preferences.getString("uid", "");
    }
}
