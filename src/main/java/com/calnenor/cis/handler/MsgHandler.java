package com.calnenor.cis.handler;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.calnenor.cis.R;

/**
 * Shows the outcome toasts of the account screens. It runs on the main looper, so messages may
 * be sent from any thread, and it switches on msg.arg1: 0 the server's message in obj, 1
 * registered, 2 logged in, 3 password mail sent, 7 record submitted; other codes show nothing.
 * The senders close their screen right away, so only toasts are shown, on the application
 * context; the texts are read through the given screen, which carries the language chosen in
 * the app.
 */
public class MsgHandler extends Handler {
	private final Context context;

	public MsgHandler(Context context) {
		// Bound to the main looper rather than the sender's, so a message sent from a worker
		// thread still makes its toast on the UI thread.
		super(Looper.getMainLooper());
		this.context = context;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.arg1) {
		case 0:
			// A code 0 without an object shows nothing, rather than the text "null".
			if (msg.obj != null) {
				show(msg.obj.toString());
			}
			break;
		case 1:
			show(context.getString(R.string.msg_registered));
			break;
		case 2:
			show(context.getString(R.string.msg_logged_in));
			break;
		case 3:
			show(context.getString(R.string.msg_password_mail_sent));
			break;
		case 7:
			show(context.getString(R.string.msg_record_submitted));
			break;
		// Codes 4 to 6 and any others are ignored, so a sender using them gets no toast.
		default:
			break;
		}
	}

	private void show(String text) {
		Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
	}

}
