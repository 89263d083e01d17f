/*
 * Shows a first-launch consent dialog whose texts contain clickable spans that open
 * AgreementActivity with the user agreement or the privacy policy. Confirming stores isFirstIn as
 * false in the guidewelcome preferences and finishes with result 1001. The first cancel swaps in a
 * tip text, whose span returns to the original content; a cancel while the tip is shown finishes
 * with result 1002. Back presses are ignored, so one of the two buttons must be used.
 */
package com.calnenor.cis.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.calnenor.cis.R;
import com.calnenor.cis.base.BaseActivity;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class FirstpopActivity extends BaseActivity {
    private SpannableStringBuilder contentSpannable;

    TextView tv_cancel,tv_ok;
    TextView contextText,titleText,dy;
    /**
     * 0 while the main content is shown and 1 while the tip is shown; the cancel button and
     * TextClick3 move it between the two.
     */
    int cancleClickCount;

    /**
     * Static list that each instance joins in onCreate; this class never removes entries.
     */
    public static List<Activity> activityList = new LinkedList<Activity>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_firstpop);
        tv_cancel = (TextView)findViewById(R.id.tv_cancel);
        tv_ok = (TextView)findViewById(R.id.tv_ok);
        dy = (TextView)findViewById(R.id.dy);
        contextText = (TextView)findViewById(R.id.context_text);
        titleText = (TextView)findViewById(R.id.title_text);

        SpannableStringBuilder spannable = new SpannableStringBuilder(getString(R.string.firstPopFastEnter));
        // Span offsets are fixed character positions in the localized string, so the Chinese and
        // English texts need their own ranges, and any change to those strings must keep the
        // ranges in step; an end past the text length makes setSpan throw.
        if(isZh()){
            spannable.setSpan(new TextClick(), 6, 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new TextClicks(), 15, 21, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }else{
            spannable.setSpan(new TextClick(), 27, 42, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new TextClicks(), 46, 60, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // LinkMovementMethod is what makes the spans respond to taps.
        dy.setMovementMethod(LinkMovementMethod.getInstance());
        dy.setText(spannable);

        contentSpannable = new SpannableStringBuilder(getString(R.string.firstPopContent));
        // These four ranges are applied in every locale, so the firstPopContent text in each
        // language must be at least 401 characters long.
        contentSpannable.setSpan(new TextClicks(), 8, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentSpannable.setSpan(new TextClick(), 15, 21, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        contentSpannable.setSpan(new TextClicks(), 367, 382, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentSpannable.setSpan(new TextClick(), 387, 401, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        contextText.setMovementMethod(LinkMovementMethod.getInstance());
        contextText.setText(contentSpannable);
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // commit writes synchronously, so the flag is stored before the result is set and
                // the activity finishes.
                SharedPreferences preferences = getSharedPreferences("guidewelcome", MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("isFirstIn", false);
                editor.commit();
                FirstpopActivity.this.setResult(1001);
                FirstpopActivity.this.finish();
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On the first cancel, the tip is shown instead of leaving.
                if(cancleClickCount < 1){
                    cancleClickCount++;
                    titleText.setText(getString(R.string.firstPopTip));

                    SpannableStringBuilder tipSpannable = new SpannableStringBuilder(getString(R.string.firstPopTipContent));
                    if(isZh()){
                        tipSpannable.setSpan(new TextClick3(), 12, 20, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }else{
                        tipSpannable.setSpan(new TextClick3(), 48, 90, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    contextText.setText(tipSpannable);
                    // Scrolls the text view back to the top, since it may have been scrolled
                    // through the long main content.
                    contextText.scrollTo(0,0);
                }else{
                    FirstpopActivity.this.setResult(1002);
                    FirstpopActivity.this.finish();
                }
            }
        });

        activityList.add(this);
        overridePendingTransition(R.anim.popup_enter, 0);

    }

    /**
     * Opens AgreementActivity titled with the user agreement string.
     */
    private class TextClick extends ClickableSpan {

        @Override
        public void onClick(View widget) {
            dy.setHighlightColor(getResources().getColor(R.color.white));
            Intent intent = new Intent(FirstpopActivity.this,
                    AgreementActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("title", getString(R.string.userAgreement));
            bundle.putString("url", "http://www.conference-app.example/Agreement.html");
            intent.putExtras(bundle);
            startActivity(intent);

        }

        /**
         * Only the colour is set and super isn't called, so the link text is drawn without an
         * underline.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(getResources().getColor(R.color.colorAccent));
        }
    }

    /**
     * Same as TextClick, but titled with the privacy policy string.
     */
    private class TextClicks extends ClickableSpan {

        @Override
        public void onClick(View widget) {
            dy.setHighlightColor(getResources().getColor(R.color.white));
            Intent intent = new Intent(FirstpopActivity.this,
                    AgreementActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("title", getString(R.string.privacyPolicy));
            bundle.putString("url", "http://www.conference-app.example/PrivacyPolicy.html");
            intent.putExtras(bundle);
            startActivity(intent);

        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(getResources().getColor(R.color.colorAccent));
        }
    }

    /**
     * Link in the tip text: restores the main title and content and resets the count, so the next
     * cancel shows the tip again rather than finishing.
     */
    private class TextClick3 extends ClickableSpan {

        @Override
        public void onClick(View widget) {
            cancleClickCount--;
            titleText.setText(getResources().getString(R.string.firstPopTitle));
            contextText.setText(contentSpannable);

        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(getResources().getColor(R.color.colorAccent));
        }
    }

    /**
     * Left empty, so Back can't dismiss the dialog without a choice.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void finish() {
        // The close animation is set right after super.finish() so it replaces the default exit
        // transition.
        super.finish();
        overridePendingTransition(R.anim.activity_close, 0);
    }

    private boolean isZh() {
        Locale locale = getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        if (language.endsWith("zh"))
            return true;
        else
            return false;
    }

}
