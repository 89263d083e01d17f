/*
 * Screen with a back control and a button that starts the system speech recognizer. The first
 * recognized phrase is shown in a text view, and then a fixed Chinese phrase is spoken aloud.
 * Clicking the button starts recognition. onActivityResult receives the candidates under the
 * RESULT_SPEECH request code. speakText builds a text-to-speech engine that speaks once its
 * asynchronous initialisation reports success.
 */
package com.calnenor.cis.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnenor.cis.R;

import java.util.ArrayList;
import java.util.Locale;

public class AiActivity extends Activity {

	Button btnSpeak;
	TextView txtText;
	RelativeLayout leftBtn = null;
	/**
	 * Request code that links the recognizer launch to the matching branch in onActivityResult.
	 */
	protected static final int RESULT_SPEECH = 1;
	private TextToSpeech textToSpeech;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_ai);
		
		// Must run before the listeners below are attached, because it looks up the views they are
		// set on.
		init();
		
		leftBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		btnSpeak.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
				intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
				intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Speech recognition demo");

				try {
					startActivityForResult(intent, RESULT_SPEECH);
					txtText.setText("");
				} catch (ActivityNotFoundException a) {
					Toast.makeText(getApplicationContext(), "Opps! Your device doesn't support Speech to Text", Toast.LENGTH_SHORT).show();
				}finally{
					
					// The text is cleared right after a successful launch, so this check only
					// finds text when the launch failed and an earlier result is still displayed.
					if (!txtText.getText().toString().equals(""))
					{
						speakText("很好");
					}
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
			
			case RESULT_SPEECH: {
				// A cancelled recognition gives no RESULT_OK or no data, so the shown text stays
				// unchanged.
				if (resultCode == RESULT_OK && null != data) {
					ArrayList<String> text = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
					// The recognizer returns candidates ordered by confidence, and only the first
					// one is displayed.
					txtText.setText(text.get(0));
					speakText("很好");
				}
			break;
			}
		}
	}

	private void init()
	{
		leftBtn = (RelativeLayout) findViewById(R.id.ai_leftbtn);
		btnSpeak = (Button) findViewById(R.id.ai_btn);
		txtText = (TextView) findViewById(R.id.audio_txt);
	}
	
	public void speakText(final String text){
		
		// Each call creates a new engine. The field must be assigned before onInit runs, because
		// the callback reads it back to configure the engine and speak.
		textToSpeech = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
			
			@Override
			public void onInit(int status) {
				
				if (status == TextToSpeech.SUCCESS) {
					// The language is set to Chinese for the phrase passed in, and pitch and rate
					// of 1 are the engine's normal values.
					textToSpeech.setLanguage(Locale.CHINA);
					textToSpeech.setPitch(1);
					textToSpeech.setSpeechRate(1);
					// the engine can only speak once it has been initialised
					textToSpeech.speak(text,TextToSpeech.QUEUE_FLUSH, null);
				}
	        }
		});
	}
	
	
}
