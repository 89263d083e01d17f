/*
 * Settings screen that sends each row to another screen: language, cache, user agreement and
 * privacy policy, the last two through AgreementActivity with a title and page address. init reads
 * "needToUpdate" and "gotVersion" from the starting Intent. That flag decides both the version
 * label text and what a tap on the version row does. With an update flagged, the tap opens the
 * install package address in an external app; otherwise a toast says the app is already current.
 */
package com.calnenor.cis.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnenor.cis.R;

import java.io.File;

public class SettingActivity extends Activity {
    RelativeLayout leftbtn,languageBtn,cacheBtn,agreementBtn,privacyPolicyBtn,versionLayout;
    TextView versionLabel;
    /**
     * Set once in init from the "needToUpdate" extra; only the value "1" makes it true.
     */
    Boolean needToUpdate = false;
    public static long downloadUpdateApkId = -1;
    public static String downloadUpdateApkFilePath;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requested before setContentView, which it must precede to take effect.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // init has to run first: it binds every view the listeners below use and sets
        // needToUpdate, which the version row reads.
        init();
        leftbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        languageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SettingActivity.this, SettingLanguageActivity.class);
                startActivity(intent);
            }
        });
        cacheBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SettingActivity.this, CacheActivity.class);
                startActivity(intent);
            }
        });
        versionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(needToUpdate == true){
                    // The address goes to whichever app handles ACTION_VIEW for it, normally a
                    // browser, and that app does the download.
                    downloadByWeb(SettingActivity.this,"https://www.conference-app.example/InstallFile/app.apk");

                }else{
                    Toast.makeText(SettingActivity.this, getResources().getString(R.string.AlreadyLatestVersion), Toast.LENGTH_LONG).show();
                }
            }
        });
        agreementBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SettingActivity.this, AgreementActivity.class);
                // AgreementActivity is given the page through the "title" and "url" extras; the
                // privacy policy row below uses the same two keys.
                Bundle bundle = new Bundle();
                bundle.putString("title",getString(R.string.userAgreement));
                bundle.putString("url","http://www.conference-app.example/Agreement.html");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        privacyPolicyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SettingActivity.this, AgreementActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("title",getString(R.string.privacyPolicy));
                bundle.putString("url","http://www.conference-app.example/PrivacyPolicy.html");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }


    //用浏览器打开下载链接
    private void downloadByWeb(Context context,String downloadUrl) {
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work from any Context, not only an Activity;
        // if no app can handle the URI, startActivity throws ActivityNotFoundException.
        Uri uri = Uri.parse(downloadUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW,uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
    //选择APK安装包
    public void installFile(){
        // Lets the user pick an APK file through the system content picker; the pick comes back
        // with request code 1.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("application/vnd.android.package-archive");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent, 1);
    }
    @Override
    public boolean deleteFile(String fileName){
        File file = new File(fileName);
        return file.delete();
    }

    private void init(){
        Intent intent = getIntent();
        leftbtn = (RelativeLayout) findViewById(R.id.setting_leftbtn);
        languageBtn = (RelativeLayout) findViewById(R.id.setting_language);
        cacheBtn = (RelativeLayout) findViewById(R.id.setting_cache);
        agreementBtn = (RelativeLayout) findViewById(R.id.setting_agreement);
        privacyPolicyBtn = (RelativeLayout) findViewById(R.id.setting_privacy_policy);
        versionLayout = (RelativeLayout) findViewById(R.id.setting_update);
        versionLabel = (TextView) findViewById(R.id.setting_update_label);

        // The "needToUpdate" extra must be present, since getStringExtra returns null for a
        // missing key and equals is called on the result; only exactly "1" sets the flag.
        if(intent.getStringExtra("needToUpdate").equals("1")){
            needToUpdate = true;
        }else{
            needToUpdate = false;
        }


        // With an update flagged, the label reads LatestVersion, the "gotVersion" value, then
        // VersionDownload, e.g. "2.0" gives "<LatestVersion> 2.0 <VersionDownload>"; otherwise it
        // reads CurrentVersion followed by the fixed version string.
        String curVersion = intent.getStringExtra("gotVersion");
        if(needToUpdate == true){
            versionLabel.setText(getResources().getString(R.string.LatestVersion) + " " + curVersion + " " + getResources().getString(R.string.VersionDownload));
        }else{
            versionLabel.setText(getResources().getString(R.string.CurrentVersion) + " " + "1.4.0");
        }



    }


}
