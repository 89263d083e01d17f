/*
 * Lets the user choose Chinese or English for the app's resources. init marks the language now in
 * effect, and status mirrors the selection as "cn" or "en"; each row tap moves the check mark and
 * updates status. Submit writes the matching locale into the shared Resources configuration and
 * starts MainActivity with FLAG_ACTIVITY_CLEAR_TOP, so activities above it in the stack are
 * closed.
 */
package com.calnenor.cis.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnenor.cis.MainActivity;
import com.calnenor.cis.R;

import java.util.Locale;

public class SettingLanguageActivity extends Activity {
    RelativeLayout leftbtn,chineseLayout,englishLayout;
    TextView submit,chinese_checked,english_checked;
    /**
     * init always sets "cn" or "en", so the empty starting value is never what submit reads.
     */
    String status = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Here super.onCreate runs first; the no-title request still comes before setContentView,
        // which is what it needs.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_language_setting);
        init();
        leftbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        chineseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chinese_checked.setBackgroundResource(R.drawable.icon_checked);
                english_checked.setBackgroundResource(0);
                status = "cn";
            }
        });
        englishLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chinese_checked.setBackgroundResource(0);
                english_checked.setBackgroundResource(R.drawable.icon_checked);
                status = "en";
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Resources resources = getResources();
                DisplayMetrics dm = resources.getDisplayMetrics();
                Configuration config = resources.getConfiguration();
                // Any status other than the Chinese choice selects Locale.ENGLISH.
                if(status == "cn"){
                    config.locale = Locale.CHINA;
                }else{
                    config.locale = Locale.ENGLISH;
                }
                // updateConfiguration changes the Resources in place for the running process only,
                // and nothing is saved here; views already shown keep their text until recreated.
                resources.updateConfiguration(config,dm);
                Intent intent = new Intent();
                intent.setClass(SettingLanguageActivity.this, MainActivity.class);
                //FLAG_ACTIVITY_CLEAR_TOP：如果要打开的Activity存在于当前的栈，那么该Activity之上的所有Activity都会被关闭
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
    }
    public void init(){
        leftbtn = (RelativeLayout) findViewById(R.id.main_language_leftbtn);
        submit = (TextView) findViewById(R.id.main_language_submit);
        chineseLayout = (RelativeLayout) findViewById(R.id.main_chinese);
        englishLayout = (RelativeLayout) findViewById(R.id.main_english);
        chinese_checked = (TextView) findViewById(R.id.chinese_checked);
        english_checked = (TextView) findViewById(R.id.english_checked);
        // isZh picks the initial check mark, so the screen opens with the language now in effect
        // already selected.
        if(isZh() == false){
            chinese_checked.setBackgroundResource(0);
            english_checked.setBackgroundResource(R.drawable.icon_checked);
            status = "en";
        }else{
            chinese_checked.setBackgroundResource(R.drawable.icon_checked);
            english_checked.setBackgroundResource(0);
            status = "cn";
        }
    }
    //判断language
    private boolean isZh() {
        // getLanguage returns a lowercase code such as "zh" or "en"; endsWith also accepts any
        // longer code that ends in "zh".
        Locale locale = getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        if (language.endsWith("zh"))
            return true;
        else
            return false;
    }
}
