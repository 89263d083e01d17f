/*
 * Runs the sign-up screen: the form is checked on the main thread and, when every check passes, a
 * background thread submits it and reacts to the server's JSON reply. onCreate calls init, which
 * looks up the views, creates the MsgHandler and builds the agreement sentence with two clickable
 * spans that open AgreementActivity. RegisterListener checks the fields in a fixed order and shows
 * a toast for the first one that fails; only a fully valid form with the agreement box ticked
 * starts RegisterThread. RegisterThread reads the fields again, calls LoginService.Register,
 * passes the reply to ParseJson, and on code "1" finishes the activity and sends a message with
 * arg1 set to 1 through the handler.
 */
package com.calnenor.cis.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnenor.cis.R;
import com.calnenor.cis.handler.MsgHandler;
import com.calnenor.cis.service.LoginService;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

public class RegisterActivity extends Activity{

    Context context;
    RelativeLayout leftbtn;
    EditText nameedit,familyedit,firstedit,affiliationedit,mobileedit,mailedit,passedit,repeatpassedit;
    CheckBox cb_agreement;
    TextView rightbtn,tv_agreement;
    Button register;
    /**
     * Created in init and used by ParseJson and RegisterThread, which both run on the background
     * thread and send their messages through it.
     */
    private Handler handler;
    /**
     * Written only by RegisterThread, for the success message.
     */
    private Message msg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, because requesting a window feature after content has
        // been added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // init must run before the listeners below are set, because it assigns leftbtn, register
        // and rightbtn.
        init();
        leftbtn.setOnClickListener(new TitleListener());
        register.setOnClickListener(new RegisterListener());
        // This button finishes without the dismiss animation that closeRegister adds for leftbtn.
        rightbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Binds every view field and the handler, then builds the agreement text; the listeners and
     * threads read these fields, so init has to finish before any of them run.
     */
    private void init(){

        context = this;
        handler = new MsgHandler(RegisterActivity.this);
        leftbtn = (RelativeLayout)findViewById(R.id.register_leftbtn);
        nameedit = (EditText)findViewById(R.id.reg_user_edit);
        familyedit = (EditText)findViewById(R.id.reg_familyname_edit);
        firstedit = (EditText)findViewById(R.id.reg_firstname_edit);
        affiliationedit = (EditText)findViewById(R.id.reg_affiliation_edit);
        mobileedit = (EditText)findViewById(R.id.reg_mobile_edit);
        mailedit = (EditText)findViewById(R.id.reg_mail_edit);
        passedit = (EditText)findViewById(R.id.reg_password_edit);
        repeatpassedit = (EditText)findViewById(R.id.reg_repassword_edit);
        register = (Button) findViewById(R.id.reg_button);
        rightbtn = (TextView)findViewById(R.id.register_rightbtn);

        cb_agreement = (CheckBox) findViewById(R.id.cb_agreement);
        tv_agreement = (TextView) findViewById(R.id.tv_agreement);

        int start1;
        int end1;
        int start2;
        int end2;
        // Character offsets of the two links inside the localized iAccept string, one pair per
        // language; the end offset is exclusive, so in the Chinese text the first link covers
        // characters 3 to 8. If that string's wording changes these must move with it, and an
        // offset past its length makes setSpan throw IndexOutOfBoundsException.
        if (isZh()) {
            start1 = 3;
            end1 = 9;
            start2 = 10;
            end2 = 16;
        }else {
            start1 = 13;
            end1 = 27;
            start2 = 32;
            end2 = 46;
        }

        SpannableStringBuilder style = new SpannableStringBuilder(getString(R.string.iAccept));
        style.setSpan(new ClickableSpan() {


            @Override
            public void onClick(@NonNull View widget) {

                // Sets the tap highlight to the white color resource so the pressed link does not
                // show the default highlight background.
                tv_agreement.setHighlightColor(getResources().getColor(R.color.white));
                Intent intent = new Intent(RegisterActivity.this, AgreementActivity.class);
                Bundle bundle = new Bundle();
                // AgreementActivity receives a title and a url extra; the second span differs from
                // this one only in these two values.
                bundle.putString("title", getString(R.string.userAgreement));
                bundle.putString("url", "http://www.conference.example/Agreement.html");
                intent.putExtras(bundle);
                startActivity(intent);

            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {

                // super applies the standard link look, including the underline, before the text
                // color is replaced with layout_hightlight, so the underline is kept.
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.layout_hightlight));

            }
        },start1 ,end1 ,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Without LinkMovementMethod the TextView does not pass taps to ClickableSpan, so neither
        // link would respond.
        tv_agreement.setMovementMethod(LinkMovementMethod.getInstance());

        style.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {

                tv_agreement.setHighlightColor(getResources().getColor(R.color.white));
                Intent intent = new Intent(RegisterActivity.this, AgreementActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("title", getString(R.string.privacyPolicy));
                bundle.putString("url", "http://www.conference.example/PrivacyPolicy.html");
                intent.putExtras(bundle);
                startActivity(intent);

            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.layout_hightlight));
            }

        }, start2, end2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        tv_agreement.setText(style);
    }

    /**
     * Reads the code field of the register reply: "1" returns true, "0" and "2" post the username
     * or mail error string through the handler and return false, and any other code returns false
     * with no message. The "msg" key must exist even though its value is dropped, since getString
     * throws on a missing key; that and malformed JSON are caught and also give false.
     */
    public boolean ParseJson(String jsondata)
    {
        try {

            JSONObject jsonobject = new JSONObject(jsondata);
            String code = jsonobject.getString("code");
            jsonobject.getString("msg");
            if (code.equals("1") || code == "1") {
                return true;
            }
            else if (code.equals("0") || code == "0")
            {
                // This runs on the worker thread, so MsgHandler shows the text (arg1 = 0, obj) on
                // the main looper and the thread ends.
                handler.obtainMessage(0, 0, 0, getResources().getString(R.string.usernameErrorMsg)).sendToTarget();
                return false;
            }
            else if (code.equals("2") || code == "2")
            {
                // Code "2" posts the mail error in the same way code "0" posts the username error.
                handler.obtainMessage(0, 0, 0, getResources().getString(R.string.mailErrorMsg)).sendToTarget();
                return false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        // Reached for any code other than "0", "1" or "2".
        return false;
    }

    /**
     * Called by RegisterThread right after a "1" reply; finish does not stop that thread, which
     * goes on to send its success message.
     */
    private void registersucess() {
        finish();
    }

    private class RegisterListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            String name = nameedit.getText().toString();
            String familyname = familyedit.getText().toString();
            String firstname = firstedit.getText().toString();
            String affiliation = affiliationedit.getText().toString();
            String mobile = mobileedit.getText().toString();
            String mail = mailedit.getText().toString();
            String pass = passedit.getText().toString();
            String repass = repeatpassedit.getText().toString();
            // Checks run in form order and stop at the first failure, so one tap shows one toast;
            // for example an empty family name together with a bad mobile number reports only the
            // family name.
            if (name != null && !name.equals("")) {
                if (familyname != null && !familyname.equals("")) {
                    if (firstname != null && !firstname.equals("")) {
                        if (affiliation != null && !affiliation.equals("")) {
                            if (mobile != null && !mobile.equals("")) {
                                if (isMobileNO(mobile)) {
                                    if (mail != null && !mail.equals("")) {
                                        if (isMailBox(mail)) {
                                            if (pass != null && !pass.equals("")) {
                                                if (repass != null && !repass.equals("")) {
                                                    // Exact comparison, so case and any trailing space
                                                    // must match.
                                                    if (pass.equals(repass)) {
                                                        if (cb_agreement.isChecked()) {
                                                            // The thread reads the EditTexts again instead of
                                                            // receiving these strings, so it sends whatever the
                                                            // fields hold when it runs.
                                                            new Thread(new RegisterThread()).start();
                                                        } else {
                                                            Toast.makeText(RegisterActivity.this, R.string.acceptInputCheck, Toast.LENGTH_SHORT).show();
                                                        }
                                                    } else {
                                                        Toast.makeText(RegisterActivity.this, R.string.passwordCheck, Toast.LENGTH_SHORT).show();
                                                    }
                                                } else {
                                                    Toast.makeText(RegisterActivity.this, R.string.repassInputCheck, Toast.LENGTH_SHORT).show();
                                                }
                                            } else {
                                                Toast.makeText(RegisterActivity.this, R.string.passInputCheck, Toast.LENGTH_SHORT).show();
                                            }
                                        } else {
                                            Toast.makeText(RegisterActivity.this, R.string.mailCheck, Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        Toast.makeText(RegisterActivity.this, R.string.mailInputCheck, Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(RegisterActivity.this, R.string.mobileCheck, Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(RegisterActivity.this, R.string.mobileInputCheck, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(RegisterActivity.this, R.string.affiliationInputCheck, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(RegisterActivity.this, R.string.firstNameInputCheck, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(RegisterActivity.this, R.string.familyNameInputCheck, Toast.LENGTH_SHORT).show();
                }
            }else{
                Toast.makeText(RegisterActivity.this, R.string.userNameCheck, Toast.LENGTH_SHORT).show();
            }


        }

    }

    /**
     * Started wrapped in a new Thread, so only its run method is used.
     */
    public class RegisterThread extends Thread{

        @Override
        public void run() {
            // Spaces in the username, family name, first name and affiliation are replaced with
            // "~" before sending, while mobile, mail and password go as typed; for example the
            // affiliation "Test Lab" is sent as "Test~Lab".
            String jsondata = LoginService.Register(nameedit.getText().toString().replaceAll(" ", "~"),familyedit.getText().toString().replaceAll(" ", "~"),firstedit.getText().toString().replaceAll(" ", "~"),affiliationedit.getText().toString().replaceAll(" ", "~"),mobileedit.getText().toString(),mailedit.getText().toString(),passedit.getText().toString());
            // On a false result nothing more happens here; codes "0" and "2" have already posted
            // their message inside ParseJson.
            if (ParseJson(jsondata)) {
                registersucess();
                msg = handler.obtainMessage();
                // arg1 = 1 marks this as the success message for the handler.
                msg.arg1 = 1;
                handler.sendMessage(msg);
            }
        }

    }

    /**
     * Accepts exactly 11 digits starting with 1 and then 3, 5 or 8: "13812345678" passes, while
     * "12812345678" and the 10-digit "1381234567" fail. matches tests the whole string, so spaces
     * or a leading plus sign are rejected.
     */
    public static boolean isMobileNO(String mobiles) {
        if (TextUtils.isEmpty(mobiles))
            return false;
        else
            return mobiles.matches("[1][358]\\d{9}");
    }

    /**
     * Needs a word-character local part, an @, and a domain ending in a dot and word characters:
     * "a.b@c-d.com" passes, "a@b" fails for lack of a dot after the @, and an empty string returns
     * false before the regex runs.
     */
    public static boolean isMailBox(String mail) {
        if (TextUtils.isEmpty(mail))
            return false;
        else
            return mail.matches("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
    }

    private class TitleListener implements View.OnClickListener {

        public void onClick(View v) {
            // 返回按钮事件
            closeRegister();
        }

    }

    /**
     * overridePendingTransition is called right after finish so the dismiss_in and dismiss_out
     * pair replaces the default exit animation.
     */
    public void closeRegister() {
        RegisterActivity.this.finish();
        overridePendingTransition(R.anim.dismiss_in,R.anim.dismiss_out);
    }

    /**
     * True when the configuration's language code ends with "zh", so "zh" gives true and "en"
     * false; init uses it to pick the span offsets.
     */
    private boolean isZh() {
        Locale locale = this.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        if (language.endsWith("zh"))
            return true;
        else
            return false;
    }

}
