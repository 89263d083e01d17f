package com.calnenor.cis;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.calnenor.cis.activity.AgreementActivity;
import com.calnenor.cis.activity.FirstpopActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** A new install: the consent dialog over the main screen, its answers and its links. */
@RunWith(RobolectricTestRunner.class)
public class FirstRunTest extends AppTestBase {

	private static final String AGREEMENT = "http://www.conference-app.example/Agreement.html";
	private static final String PRIVACY = "http://www.conference-app.example/PrivacyPolicy.html";

	private IntentForResult asked;

	@Before
	public void newInstall() {
		// Clearing this store before every test makes each start look like a new install, so the
		// main screen always opens the consent dialog, whatever an earlier start stored.
		prefs("guidewelcome").edit().clear().commit();
	}

	@Test
	public void okStoresTheChoiceAndTheNextStartAsksNoMore() {
		MainActivity main = start(MainActivity.class, null);
		FirstpopActivity pop = consent(main);
		pop.findViewById(R.id.tv_ok).performClick();
		assertTrue(pop.isFinishing());
		// 1001 is the OK result and 1002 the cancel one. Only the cancel result makes the main
		// screen finish.
		assertEquals(1001, shadowOf(pop).getResultCode());
		assertFalse(prefs("guidewelcome").getBoolean("isFirstIn", true));
		answer(main, pop);
		assertFalse(main.isFinishing());

		// After OK, a second start must not start anything for a result.
		assertNull(shadowOf(start(MainActivity.class, null)).getNextStartedActivityForResult());
	}

	/** The warning's link goes back to the agreement, after which a cancel warns again. */
	@Test
	public void cancelWarnsAndASecondCancelClosesTheApp() {
		MainActivity main = start(MainActivity.class, null);
		FirstpopActivity pop = consent(main);
		TextView title = (TextView) pop.findViewById(R.id.title_text);
		TextView content = (TextView) pop.findViewById(R.id.context_text);
		assertEquals(text(R.string.firstPopTitle), title.getText().toString());
		pop.findViewById(R.id.tv_cancel).performClick();
		assertEquals(text(R.string.firstPopTip), title.getText().toString());
		assertEquals(text(R.string.firstPopTipContent), content.getText().toString());
		spans(content).get(0).onClick(content);
		assertEquals(text(R.string.firstPopTitle), title.getText().toString());
		assertEquals(text(R.string.firstPopContent), content.getText().toString());
		pop.findViewById(R.id.tv_cancel).performClick();
		assertEquals(text(R.string.firstPopTip), title.getText().toString());
		assertFalse(pop.isFinishing());

		// A cancel on the warning, rather than on the agreement text, closes the dialog. isFirstIn
		// stays true, so the next start asks again.
		pop.findViewById(R.id.tv_cancel).performClick();
		assertTrue(pop.isFinishing());
		assertEquals(1002, shadowOf(pop).getResultCode());
		answer(main, pop);
		assertTrue(main.isFinishing());
		assertTrue(prefs("guidewelcome").getBoolean("isFirstIn", true));
	}

	/** Each link, as "shown text>title of the page it opens", in both languages' fixed offsets. */
	@Test
	public void linksOpenTheDocumentsTheyName() {
		FirstpopActivity pop = start(FirstpopActivity.class, null);
		assertEquals(asList("User Agreement>User Agreement", "Privacy Policy>Privacy Policy"), links(pop, R.id.dy));
		assertEquals(asList("Policy>Privacy Policy", "Terms>User Agreement", "Privacy Policy>Privacy Policy",
				"User Agreement>User Agreement"), links(pop, R.id.context_text));
		pop.findViewById(R.id.tv_cancel).performClick();
		assertEquals(asList("read the User Agreement and Privacy Policy>back"), links(pop, R.id.context_text));

		// The qualifier applies only to activities started after it, so the dialog is built again
		// to show the Chinese texts.
		RuntimeEnvironment.setQualifiers("zh");
		pop = start(FirstpopActivity.class, null);
		assertEquals(asList("《用户协议》>用户协议", "《隐私政策》>隐私政策"), links(pop, R.id.dy));
		assertEquals(asList("《隐私政策》>隐私政策", "《用户协议》>用户协议", "《会议服务平台隐私权保护政策》>隐私政策",
				"《会议服务平台用户服务协议》>用户协议"), links(pop, R.id.context_text));
		pop.findViewById(R.id.tv_cancel).performClick();
		assertEquals(asList("返回查看协议内容>back"), links(pop, R.id.context_text));

		// The Chinese link opens the same agreement url. Only the title shown follows the
		// language.
		Intent page = clickLink(pop, R.id.dy, 0);
		AgreementActivity agreement = start(AgreementActivity.class, page);
		assertEquals("用户协议", ((TextView) agreement.findViewById(R.id.agreement_center)).getText().toString());
		assertEquals(AGREEMENT, shadowOf((WebView) agreement.findViewById(R.id.agreement_webview)).getLastLoadedUrl());
	}

	/** The dialog the main screen started for a result, shown. */
	private FirstpopActivity consent(MainActivity main) {
		// Kept in a field because answer() has to hand the result back against this same request.
		asked = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(FirstpopActivity.class.getName(), asked.intent.getComponent().getClassName());
		return Robolectric.buildActivity(FirstpopActivity.class, asked.intent).setup().get();
	}

	/** Hands the dialog's result back to the main screen, as the system does when it closes. */
	private void answer(MainActivity main, FirstpopActivity pop) {
		// The dialog's result reaches the main screen only through this call, so the main screen's
		// reaction (staying open, or finishing) is checked only after it.
		shadowOf(main).receiveResult(asked.intent, shadowOf(pop).getResultCode(), shadowOf(pop).getResultIntent());
	}

	/** The view's links in text order. */
	private static List<ClickableSpan> spans(final TextView view) {
		final Spanned shown = (Spanned) view.getText();
		List<ClickableSpan> spans = new ArrayList<ClickableSpan>(asList(shown.getSpans(0, shown.length(), ClickableSpan.class)));
		// getSpans does not promise text order, so the spans are sorted by start offset and index
		// 0 is the first link as read. Offsets are never negative, so the subtraction cannot
		// overflow.
		spans.sort((a, b) -> shown.getSpanStart(a) - shown.getSpanStart(b));
		return spans;
	}

	/** Clicks the index-th link of the view; the page it opened, or null. */
	private static Intent clickLink(FirstpopActivity pop, int viewId, int index) {
		TextView view = (TextView) pop.findViewById(viewId);
		spans(view).get(index).onClick(view);
		return shadowOf(pop).getNextStartedActivity();
	}

	/**
	 * Every link of the view in text order, as its text and the title of the page it opened; the
	 * page's url must be the one of that title. A link that opens nothing shows as "back".
	 */
	private static List<String> links(FirstpopActivity pop, int viewId) {
		TextView view = (TextView) pop.findViewById(viewId);
		Spanned shown = (Spanned) view.getText();
		List<String> links = new ArrayList<String>();
		for (ClickableSpan span : spans(view)) {
			// Trimmed so the expected texts do not depend on spaces around the link in the string
			// resources.
			String link = shown.subSequence(shown.getSpanStart(span), shown.getSpanEnd(span)).toString().trim();
			span.onClick(view);
			// Taking the next started activity consumes it, so each click is checked only against
			// the page it opened. Null means the link changed the dialog in place.
			Intent page = shadowOf(pop).getNextStartedActivity();
			if (page == null) {
				links.add(link + ">back");
				continue;
			}
			assertEquals(AgreementActivity.class.getName(), page.getComponent().getClassName());
			String title = page.getExtras().getString("title");
			// There are only two documents, so any title other than the user agreement's must
			// carry the privacy url.
			assertEquals(title.equals(text(R.string.userAgreement)) ? AGREEMENT : PRIVACY, page.getExtras().getString("url"));
			links.add(link + ">" + title);
		}
		return links;
	}
}
