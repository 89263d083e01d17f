package com.calnenor.cis.alipay;

import com.calnenor.cis.activity.AgreementActivity;

/**
 * The web-page pay screen of PayActivity.h5Pay: the same page screen as AgreementActivity, showing
 * the Bundle extra "url" (no title is passed).
 */
public class H5PayDemoActivity extends AgreementActivity {
}
