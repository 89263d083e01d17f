/*
 * Lets the user pick Chinese or English and applies the choice to the app's resources. Tapping a
 * row moves the check mark and sets status to cn or en, and init starts from the current locale.
 * Submit writes the chosen locale into the Resources configuration, then starts MainActivity with
 * FLAG_ACTIVITY_CLEAR_TOP.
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

public class LanguageActivity extends Activity {

    RelativeLayout leftbtn, chineseLayout, englishLayout;
    TextView chinese_checked, english_checked, submit;
    /**
     * Either cn or en after init; submit treats any value other than cn as English.
     */
    String status = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_language);
        init();

        leftbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LanguageActivity.this.finish();
            }

        });

        chineseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chinese_checked.setBackgroundResource(R.drawable.icon_checked);
                // A resource id of 0 clears the background, which removes the check mark from the
                // other row.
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
                // 获取当前的Resources
                Resources resources = getResources();
                //设置成和当前资源文件一样大小的DisplayMetrics
                DisplayMetrics dm = resources.getDisplayMetrics();
                // 取得配置对象
                Configuration config = resources.getConfiguration();
                // Locale.CHINA for cn and Locale.ENGLISH otherwise; updateConfiguration applies
                // the change to this Resources object with the current display metrics.
                if (status == "cn") {
                    config.locale = Locale.CHINA;
                } else
                    config.locale = Locale.ENGLISH;
                // 更新配置
                resources.updateConfiguration(config, dm);
                Intent intent = new Intent();
                intent.setClass(LanguageActivity.this, MainActivity.class);
                // If MainActivity is already in the task, the activities above it, this one
                // included, are closed.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }

        });

    }

    public void init() {
        leftbtn = (RelativeLayout) findViewById(R.id.main_language_leftbtn);
        submit = (TextView) findViewById(R.id.main_language_submit);
        chineseLayout = (RelativeLayout) findViewById(R.id.main_chinese);
        englishLayout = (RelativeLayout) findViewById(R.id.main_english);
        chinese_checked = (TextView) findViewById(R.id.chinese_checked);
        english_checked = (TextView) findViewById(R.id.english_checked);


        // The check mark and status start from the current locale, so submitting without a tap
        // reapplies Chinese or English to match it.
        if (!isZh()) {
            chinese_checked.setBackgroundResource(0);
            english_checked.setBackgroundResource(R.drawable.icon_checked);
            status = "en";
        } else {
            chinese_checked.setBackgroundResource(R.drawable.icon_checked);
            english_checked.setBackgroundResource(0);
            status = "cn";
        }
    }

    /**
     * True when the current language code ends with zh.
     */
    private boolean isZh() {
        Locale locale = getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        if (language.endsWith("zh"))
            return true;
        else
            return false;
    }
}
