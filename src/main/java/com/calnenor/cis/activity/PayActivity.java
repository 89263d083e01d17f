/*
 * Shows an attendee's conference fee breakdown and takes payment for it through the SDK's PayTask.
 * On creation, three background requests run in parallel: the fee detail, the attendee's paid
 * status and the conference's payment type. When the payment-type request succeeds, it starts a
 * fourth request for the merchant settings. Each worker posts the server's raw JSON text to
 * LoadHandler on the main thread, keyed by msg.what 0 to 5, and a prase method parses it into the
 * Payment, Alipay, AlipayType or PayRecord objects and the views. Tapping pay starts the
 * pay-record request and payV2 together, and a 9000 status from the SDK, delivered through
 * mHandler, triggers the success report with the stored recordID.
 */
package com.calnenor.cis.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.AuthTask;
import com.alipay.sdk.app.PayTask;
import com.calnenor.cis.R;
import com.calnenor.cis.alipay.AuthResult;
import com.calnenor.cis.alipay.H5PayDemoActivity;
import com.calnenor.cis.alipay.PayResult;
import com.calnenor.cis.alipay.util.OrderInfoUtil2_0;
import com.calnenor.cis.bean.Alipay;
import com.calnenor.cis.bean.AlipayType;
import com.calnenor.cis.bean.PayRecord;
import com.calnenor.cis.bean.Payment;
import com.calnenor.cis.service.PayService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付
 */
@SuppressLint("HandlerLeak")
public class PayActivity extends Activity {
    /**
     * These are the what codes for mHandler, which is a separate Handler from LoadHandler, so
     * reusing the values 1 and 2 does not collide with LoadHandler's codes.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;

    RelativeLayout payLeftBtn;
    TextView attendFee;
    TextView pageFee;
    TextView mealFee;
    TextView otherFee;
    TextView eventFee;

    /**
     * payV2 reuses the displayed text of this view as the order amount after stripping the ¥ sign,
     * so the format written by initPaymentInfo becomes part of the order.
     */
    TextView totalFee;

    Button payButton;

    /**
     * These rows wrap each fee line; initPaymentInfo hides a row when its fee parses to zero or
     * less, while the total row stays visible.
     */
    RelativeLayout attendFee_layout;
    RelativeLayout pageFee_layout;
    RelativeLayout mealFee_layout;
    RelativeLayout otherFee_layout;
    RelativeLayout eventFee_layout;


    String attendId;
    /**
     * GetAlipayType sets this from the Intent extra, while the other workers read the extras
     * afresh each time they run.
     */
    String conferenceId;

    /**
     * Holds the id of the pay record the server created; praseAddPayRecord stores it and mHandler
     * hands it to PaySuscess when the SDK reports success.
     */
    String recordID;


    /**
     * Created on the main thread with the activity, so the workers' posted results are handled
     * there and may touch views; msg.what selects the parser.
     */
    LoadHandler handler = new LoadHandler();

    /**
     * These objects are shared state, written by the parsers on the main thread and read by the
     * click handler, payV2 and the worker threads.
     */
    Payment payment = new Payment();
    Alipay alipay = new Alipay();
    AlipayType alipayType = new AlipayType();

    PayRecord payRecord = new PayRecord();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature has to be requested before setContentView, because Android rejects
        // feature requests once the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_pay);
        init();

    }

    private void init() {
        payLeftBtn = (RelativeLayout) findViewById(R.id.pay_leftbtn);
        attendFee = (TextView) findViewById(R.id.pay_attendFee_fee);
        pageFee = (TextView) findViewById(R.id.pay_pageFee_fee);
        mealFee = (TextView) findViewById(R.id.pay_mealFee_fee);
        otherFee = (TextView) findViewById(R.id.pay_otherFee_fee);
        eventFee = (TextView) findViewById(R.id.pay_eventFee_fee);

        attendFee_layout = (RelativeLayout) findViewById(R.id.pay_attendFee_layout);
        pageFee_layout = (RelativeLayout) findViewById(R.id.pay_pageFee_layout);
        mealFee_layout = (RelativeLayout) findViewById(R.id.pay_mealFee_layout);
        otherFee_layout = (RelativeLayout) findViewById(R.id.pay_otherFee_layout);
        eventFee_layout = (RelativeLayout) findViewById(R.id.pay_eventFee_layout);

        totalFee = (TextView) findViewById(R.id.pay_total_fee);

        payButton = (Button) findViewById(R.id.pay_btn);
        // The button stays hidden until prasePayStatus reports that the attendee has not paid.
        payButton.setVisibility(View.GONE);

        payLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //当未付款，或者付款失败后，付款按钮会显示
        payButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String total = totalFee.getText().toString();
                // Only the ¥ currency goes through in-app payment; any other currency gets a
                // message pointing to the web. The record request and payV2 start at the same
                // moment, so the record id arrives separately through LoadHandler code 3.
                if (payment.getCurrency().equals("¥")) {
                    new Thread(new AddPayRecord()).start();
                    payV2(v);
                } else {
                    Toast.makeText(PayActivity.this, getResources().getString(R.string.PayOnWeb), Toast.LENGTH_LONG).show();
                }
            }
        });

        //初始化页面
        new Thread(new FeeThread()).start();

        //初始化页面时需获取此参会人是否已经付过款，若已经付过款，则直接隐藏掉付款按钮
        new Thread(new GetPayStatus()).start();

        //初始化付款信息
        new Thread(new GetAlipayType()).start();

    }

    /**
     * The workers extend Thread, but init and the parsers wrap each one in a new Thread and use it
     * only as a Runnable. This one fetches the fee detail for the attendId extra and posts the
     * response with code 0.
     */
    public class FeeThread extends Thread {
        public void run() {
            super.run();
            Intent intent = getIntent();
            String attendId = intent.getStringExtra("attendId");
            String feeDetail = PayService.getFeeDetail(attendId);
            Message msg = handler.obtainMessage();
            msg.what = 0;
            msg.obj = feeDetail;
            handler.sendMessage(msg);
        }
    }

    /**
     * Only praseAlipayType starts this, after a successful payment-type lookup. Its response,
     * posted with code 1, fills the merchant fields that payV2 checks.
     */
    public class AplipaySetting extends Thread {
        public void run() {
            super.run();
            Intent intent = getIntent();
            String tempconferenceId = intent.getStringExtra("conferenceId");
            String alipaySetting = PayService.getAlipaySetting(tempconferenceId);
            Message msg = handler.obtainMessage();
            msg.what = 1;
            msg.obj = alipaySetting;
            handler.sendMessage(msg);
        }
    }

    /**
     * Besides posting the payment-type response with code 2, this stores the conferenceId extra in
     * the activity field.
     */
    public class GetAlipayType extends Thread {
        public void run() {
            super.run();
            Intent intent = getIntent();
            conferenceId = intent.getStringExtra("conferenceId");
            String alipaySetting = PayService.getAliPayType(conferenceId);
            Message msg = handler.obtainMessage();
            msg.what = 2;
            msg.obj = alipaySetting;
            handler.sendMessage(msg);
        }
    }

    /**
     * Posts with code 3. It reads payment's total and currency when it runs, so it depends on the
     * fee detail having been parsed first. The user id comes from getuidshared and is empty when
     * none was saved.
     */
    public class AddPayRecord extends Thread {
        public void run() {
            super.run();
            Intent intent = getIntent();
            //传入参会人id
            String attendId = intent.getStringExtra("attendId");
            String result = PayService.addPayRecord(getuidshared(), payment.getTotalFee(), attendId, payment.getCurrency());
            Message msg = handler.obtainMessage();
            msg.what = 3;
            msg.obj = result;
            handler.sendMessage(msg);
        }
    }

    /**
     * Reports a completed payment for the given record id, the conference and attendee extras, and
     * the current total, then posts the response with code 4.
     */
    public class PaySuscess extends Thread {
        private String record_Id;

        public PaySuscess(String record_Id) {
            super();
            this.record_Id = record_Id;
        }

        public void run() {
            super.run();
            Intent intent = getIntent();
            String tempconferenceId = intent.getStringExtra("conferenceId");
            String tempattendId = intent.getStringExtra("attendId");

            String payFee = payment.getTotalFee();
            String result = PayService.paySuccess(tempconferenceId, record_Id, tempattendId, payFee);
            Message msg = handler.obtainMessage();
            msg.what = 4;
            msg.obj = result;
            handler.sendMessage(msg);
        }
    }

    /**
     * Asks whether the attendee has already paid and posts the answer with code 5.
     */
    public class GetPayStatus extends Thread {
        public void run() {
            super.run();
            Intent intent = getIntent();
            String tempattendId = intent.getStringExtra("attendId");

            String result = PayService.getPayStatus(tempattendId);
            Message msg = handler.obtainMessage();
            msg.what = 5;
            msg.obj = result;
            handler.sendMessage(msg);
        }
    }

    public class LoadHandler extends Handler {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    prase((String) msg.obj);
                    break;
                case 1:
                    praseAlipay((String) msg.obj);
                    break;
                case 2:
                    //获取付款类型
                    praseAlipayType((String) msg.obj);
                    break;
                case 3:
                    //添加付款记录
                    praseAddPayRecord((String) msg.obj);
                    break;
                case 4:
                    //付款成功
                    prasePaySuccess((String) msg.obj);
                    break;
                case 5:
                    prasePayStatus((String) msg.obj);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * All prase methods share one pattern: parse the JSON, require code "1", then read data with
     * opt getters, which give an empty string for an absent key. A missing code or msg throws
     * JSONException, which is only logged and leaves state unchanged. LoadHandler ignores the
     * boolean result, which is false on every path.
     */
    public boolean prase(String result) {

        JSONObject jsonobj = null;
        try {
            jsonobj = new JSONObject(result);
            String code = jsonobj.getString("code");
            String errormsg = jsonobj.getString("msg");
            if (code.equals("1") || code == "1") {
                JSONObject data = jsonobj.optJSONObject("data");
                String tempattendFee = data.optString("attendFee");
                String temppageFee = data.optString("pageFee");
                String tempmealFee = data.optString("mealFee");
                String tempotherFee = data.optString("otherFee");
                String tempeventFee = data.optString("eventFee");
                String temptotalFee = data.optString("totalFee");
                String tempcurrency = data.optString("currency");
                payment.setAttendFee(tempattendFee);
                payment.setPageFee(temppageFee);
                payment.setMealFee(tempmealFee);
                payment.setOtherFee(tempotherFee);
                payment.setEventFee(tempeventFee);
                payment.setTotalFee(temptotalFee);
                payment.setCurrency(tempcurrency);

                // The views are refreshed only after all seven fields are stored, because
                // initPaymentInfo reads them all from payment.
                initPaymentInfo();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean praseAlipay(String result) {
        JSONObject jsonobj = null;
        try {
            jsonobj = new JSONObject(result);
            String code = jsonobj.getString("code");
            String msg = jsonobj.getString("msg");
            if (code.equals("1") || code == "1") {
                JSONObject data = jsonobj.optJSONObject("data");
                String temppartner = data.optString("partner");
                String tempaccountName = data.optString("accountName");
                String tempsellerMail = data.optString("sellerMail");
                String tempappId = data.optString("appId");
                String temprsa = data.optString("rsa");

                alipay.setPartner(temppartner);
                alipay.setAccountName(tempaccountName);
                alipay.setSellerMail(tempsellerMail);
                alipay.setAppId(tempappId);
                alipay.setRsa(temprsa);

                // payV2 and authV2 read these four fields, not the alipay bean, so the settings
                // have to be copied here as well for payment to work.
                APPID = tempappId;
                PID = temppartner;
                TARGET_ID = tempaccountName;
                RSA_PRIVATE = temprsa;

            } else {
                // On a non-success code this shows the server's own msg text.
                Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean praseAlipayType(String result) {
        JSONObject jsonobj = null;
        try {
            jsonobj = new JSONObject(result);
            String code = jsonobj.getString("code");
            String msg = jsonobj.getString("msg");
            if (code.equals("1") || code == "1") {
                JSONObject data = jsonobj.optJSONObject("data");
                String tempPayType = data.optString("payType");
                alipayType.setAlipayType(tempPayType);
                // The merchant settings are fetched only after the payment type succeeds, which
                // chains the two requests one after the other.
                new Thread(new AplipaySetting()).start();
            } else {
                // On failure this shows a fixed resource string, not the server's msg.
                Toast.makeText(this, getResources().getString(R.string.payTypeIdSetting), Toast.LENGTH_SHORT).show();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean prasePayStatus(String result) {
        JSONObject jsonobj = null;
        try {
            jsonobj = new JSONObject(result);
            String code = jsonobj.getString("code");
            String msg = jsonobj.getString("msg");
            if (code.equals("1") || code == "1") {
                JSONObject data = jsonobj.optJSONObject("data");
                // optBoolean returns false when hasPaid is absent, which shows the button; a non-1
                // code hides it instead.
                Boolean hasPaid = data.optBoolean("hasPaid");
                if (hasPaid) {
                    payButton.setVisibility(View.GONE);
                } else {
                    payButton.setVisibility(View.VISIBLE);
                }
            } else {
                payButton.setVisibility(View.GONE);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean praseAddPayRecord(String result) {

        JSONObject jsonobj = null;
        try {
            jsonobj = new JSONObject(result);
            String code = jsonobj.getString("code");
            String msg = jsonobj.getString("msg");
            if (code.equals("1") || code == "1") {
                JSONObject data = jsonobj.optJSONObject("data");
                String recordId = data.optString("id");
                payRecord.setRecordId(recordId);

                // The id goes both into the PayRecord bean and into recordID, which is the copy
                // mHandler passes to PaySuscess.
                recordID = recordId;

            } else {
                Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;

    }

    public void prasePaySuccess(String result) {
        JSONObject jsonobj = null;
        try {
            jsonobj = new JSONObject(result);
            String code = jsonobj.getString("code");
            String msg = jsonobj.getString("msg");
            if (code.equals("1") || code == "1") {
                // Hiding the button after the server confirms success keeps the user from paying
                // twice from this screen.
                Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
                payButton.setVisibility(View.GONE);
            } else {
                Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Prefixes every fee with the currency: currency "¥" and attendFee "300.00" give "¥300.00".
     */
    public void initPaymentInfo() {

        String attendFeeText = payment.getCurrency() + payment.getAttendFee();
        String pageFeeText = payment.getCurrency() + payment.getPageFee();
        String mealFeeText = payment.getCurrency() + payment.getMealFee();
        String otherFeeText = payment.getCurrency() + payment.getOtherFee();
        String eventFeeText = payment.getCurrency() + payment.getEventFee();
        String totalFeeText = payment.getCurrency() + payment.getTotalFee();

        attendFee.setText(attendFeeText);
        pageFee.setText(pageFeeText);
        mealFee.setText(mealFeeText);
        otherFee.setText(otherFeeText);
        eventFee.setText(eventFeeText);
        totalFee.setText(totalFeeText);
        // Each fee is parsed as a double, so "0.00" gives 0.0 and hides its row, while "120" keeps
        // its row visible.
        if (Double.parseDouble(payment.getAttendFee()) <= 0.00) {
            attendFee_layout.setVisibility(View.GONE);
        }
        if (Double.parseDouble(payment.getPageFee()) <= 0.00) {
            pageFee_layout.setVisibility(View.GONE);
        }
        if (Double.parseDouble(payment.getMealFee()) <= 0.00) {
            mealFee_layout.setVisibility(View.GONE);
        }
        if (Double.parseDouble(payment.getEventFee()) <= 0.00) {
            eventFee_layout.setVisibility(View.GONE);
        }
        if (Double.parseDouble(payment.getOtherFee()) <= 0.00) {
            otherFee_layout.setVisibility(View.GONE);
        }
    }

    private String getuidshared() {
        String uid = "";
        // Reads the "uid" key from the private "person" preferences and returns an empty string
        // when the key was never written.
        SharedPreferences share = getSharedPreferences("person", MODE_PRIVATE);
        uid = share.getString("uid", "");
        return uid;
    }


    // 商户PID
    String PID = "";
    // 商户收款账号
    String TARGET_ID = "20171115-APMT-00000001";
    // 商户私钥
    String RSA_PRIVATE = "";
    // 支付宝应用APPID
    String APPID = "";

    public void payV2(View v) {
        // The merchant settings come from praseAlipay. If any of the three is null or empty, the
        // warning dialog's OK button closes the activity.
        if (TextUtils.isEmpty(APPID) || (TextUtils.isEmpty(RSA_PRIVATE))
                || (TextUtils.isEmpty(PID)) || APPID.equals("") || RSA_PRIVATE.equals("")
                || PID.equals("")) {
            new AlertDialog.Builder(this).setTitle("警告").setMessage("需要配置APPID | RSA_PRIVATE | PID")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialoginterface, int i) {
                            finish();
                        }
                    }).show();
            return;
        }
        String total = totalFee.getText().toString();

        // With a total of "¥450.00", total becomes "450.00" and feeStr becomes "参会费共计450.00元".
        total = total.replace("¥","");
        String feeStr = "参会费共计"+total+"元";
        Date dateTime = new Date();
        String dateTimeStr = new SimpleDateFormat("yyyy-MM-dd").format(dateTime);
        Intent intent = getIntent();
        String attendeeName = intent.getStringExtra("attendeeName");
        String conferenceNickName = intent.getStringExtra("conferenceNickName");
        // The body joins three parts with commas: the yyyy-MM-dd date with its dashes removed (an
        // eight-digit yyyyMMdd stamp), the attendeeName extra and the conferenceNickName extra.
        String body = dateTimeStr.replace("-","") + ","+ attendeeName +","+ conferenceNickName;

        // buildOrderParam turns the map into the unsigned parameter string, and getSign signs that
        // same map with the private key. The two are joined with "&" to form the order string
        // passed to PayTask.
        Map<String, String> params = OrderInfoUtil2_0.buildOrderParamMap(APPID, total, feeStr, body);
        String orderParam = OrderInfoUtil2_0.buildOrderParam(params);

        String sign = OrderInfoUtil2_0.getSign(params, RSA_PRIVATE);
        final String orderInfo = orderParam + "&" + sign;

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {

                // PayTask.payV2 blocks until the payment flow ends, so it runs on its own thread
                // rather than on the main thread.
                PayTask alipay = new PayTask(PayActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Log.i("msp", result.toString());

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // The result map goes back to the main thread through mHandler with SDK_PAY_FLAG.
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Follows the payV2 pattern for the SDK's authorization. It checks four settings, signs an
     * auth-info map built from PID, APPID and TARGET_ID, runs AuthTask.authV2 on a worker thread
     * and delivers the map with SDK_AUTH_FLAG. Unlike payV2, the dialog's OK button only dismisses
     * the dialog.
     */
    public void authV2(View v) {
        if (TextUtils.isEmpty(PID) || (TextUtils.isEmpty(APPID))
                || (TextUtils.isEmpty(RSA_PRIVATE))
                || TextUtils.isEmpty(TARGET_ID)) {
            new AlertDialog.Builder(this).setTitle("警告").setMessage("需要配置PARTNER |" +
                    "APP_ID| RSA_PRIVATE| TARGET_ID")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialoginterface, int i) {
                        }
                    }).show();
            return;
        }

        Map<String, String> authInfoMap = OrderInfoUtil2_0.buildAuthInfoMap(PID, APPID, TARGET_ID);
        String info = OrderInfoUtil2_0.buildOrderParam(authInfoMap);

        String privateKey = RSA_PRIVATE;
        String sign = OrderInfoUtil2_0.getSign(authInfoMap, privateKey);
        final String authInfo = info + "&" + sign;
        Runnable authRunnable = new Runnable() {

            @Override
            public void run() {
                //构造AuthTask对象
                AuthTask authTask = new AuthTask(PayActivity.this);
                //调用授权接口，获取授权结果
                Map<String, String> result = authTask.authV2(authInfo, true);

                Message msg = new Message();
                msg.what = SDK_AUTH_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread authThread = new Thread(authRunnable);
        authThread.start();
    }

    /**
     * Handles SDK results on the main thread. A pay success changes no views here; it starts
     * PaySuscess, and that request's code-4 response on LoadHandler hides the button.
     */
    @SuppressWarnings("unused")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();

                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // recordID holds whatever praseAddPayRecord stored from the record request
                        // that started on the same click.
                        new Thread(new PaySuscess(recordID)).start();
                    } else {
                        Toast.makeText(PayActivity.this, "支付失败",
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();
                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        // The toast shows the auth code whether authorization succeeds or fails.
                        Toast.makeText(PayActivity.this, "授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();
                    } else {
                        // 其他状态值则为授权失败
                        Toast.makeText(PayActivity.this, "授权失败" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default:
                    break;
            }
        }

            ;
    };

    /**
     * 获取SDK版本号
     */
    public void getSDKVersion() {
        // Queries the SDK version on the calling thread and shows it in a toast.
        PayTask payTask = new PayTask(this);
        String version = payTask.getVersion();
        Toast.makeText(this, version, Toast.LENGTH_SHORT).show();
    }

    /**
     * 打开H5网页支付页面
     */
    public void h5Pay(View v) {
        // Opens H5PayDemoActivity and passes it a fixed page address in the "url" extra.
        Intent intent = new Intent(this, H5PayDemoActivity.class);
        Bundle extras = new Bundle();
        String url = "http://m.taobao.com";
        extras.putString("url", url);
        intent.putExtras(extras);
        startActivity(intent);
    }


}
