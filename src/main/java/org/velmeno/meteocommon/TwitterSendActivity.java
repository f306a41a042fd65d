/*
 * Shows a photo with a tweet editor and posts it to Twitter, with the sender's location when one
 * is known. onCreate reads the image path and coordinates from the launching intent's extras. It
 * then fills in the preview, the account name and the location notice, and wires up the character
 * counter and both buttons. The send button passes the path, the text plus a fixed hashtag and the
 * location to TwitterHelperMethods, whose callback closes the screen; the close button exits
 * without posting.
 */
package org.velmeno.meteocommon;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import org.velmeno.meteofvg.R;

import twitter4j.GeoLocation;

public class TwitterSendActivity extends Activity {
	
	private ProgressBar progressBarLoadingTwitter;
	private EditText edittext;
	private TextView textView1;
	private String filename;
	/**
	 * Built once in onCreate from the intent extras and passed unchanged to each post.
	 */
	private GeoLocation geolocation;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.twitter_send);
		progressBarLoadingTwitter = findViewById(R.id.progressBarLoadingTwitter);
		// The extras must hold "filename"; a missing latitude or longitude reads as 0.0 from
		// Bundle.getDouble.
		Bundle bundle = getIntent().getExtras();
		filename = bundle.getString("filename");
		double latitude = bundle.getDouble("latitude");
		double longitude = bundle.getDouble("longitude");
		geolocation = new GeoLocation(latitude, longitude);
		
		
		Bitmap bmap = BitmapFactory.decodeFile(filename);

		edittext = findViewById(R.id.editText1);
		textView1 = findViewById(R.id.textView1);
		
		TextView txttwittername = findViewById(R.id.txttwittername);
		String twittername = TwitterHelperMethods.getTwitterName(getBaseContext());
		txttwittername.setText("@" + twittername);
		
		
		TextView txtattenzione = findViewById(R.id.txtattenzione);
		// Both coordinates must exceed 0.1, so a missing 0.0 position or any west or south
		// coordinate gets the generic notice; for example, 46.06, 13.23 shows the position.
		if(latitude > 0.1 && longitude > 0.1){
			txtattenzione.setText("Attenzione: sarà inviata a twitter anche la tua posizione geografica: (" + latitude + "°N, " + longitude + "°E)");
		}else{
			txtattenzione.setText("Attenzione: la foto inviata a twitter può essere posizionata su mappa solo se è attiva la localizzazione");
		}

		
		edittext.addTextChangedListener(new TextWatcher() {

		    public void afterTextChanged(Editable s) {

		        // this event is fired immediately after the text is changed, so the
		        // remaining character count is updated right away.

		            textView1.setText(103 - s.toString().length()  + "");
		    }

		    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		    }

		    public void onTextChanged(CharSequence s, int start, int before, int count) {
		        // this event is fired during the actual change 
		    }
		});


		
		ImageView image = findViewById(R.id.imageView1);
		
		image.setImageBitmap(bmap);
		
        final Button btnclosetweet = findViewById(R.id.btnclosetweet);
    	btnclosetweet.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(getBaseContext(), "Tweet non inoltrato.", Toast.LENGTH_SHORT).show();
				TwitterSendActivity.this.finish();				
			}
    	});

    	
        final Button btnsendtweet = findViewById(R.id.btnsendtweet);
    	btnsendtweet.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				progressBarLoadingTwitter.setVisibility(View.VISIBLE);
				// Disabling the button stops repeated taps from starting a second post while the
				// first is running.
				v.setEnabled(false);
				// The two spaces and the hashtag are appended after the user's text, outside the
				// length the counter tracks.
				TwitterHelperMethods.postToTwitterWithImage(getBaseContext(), TwitterSendActivity.this, filename, edittext.getText().toString() + "  #AppMeteoFVG", geolocation, new TwitterHelperMethods.TwitterCallback() {
					
					@Override
					public void onFinsihed(Boolean finished) {
						Toast.makeText(getBaseContext(), "Foto inviata a twitter", Toast.LENGTH_SHORT).show();
				        progressBarLoadingTwitter.setVisibility(View.INVISIBLE);
						TwitterSendActivity.this.finish();				
					}
				});
				
						
			}
    	});
    	

	}
	
	


}
