/*
 * Shows, as text, a location passed in the intent extra "location". onResume starts a background
 * thread whose run builds the text with LocationUtils and posts an empty message. handleMessage
 * then fills the field and dismisses the progress dialog. The testo field carries the text between
 * the two threads.
 */
package it.lsa.compasscommanderlite;

import android.app.Activity;
import android.app.ProgressDialog;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.EditText;

/**
 * Activity per visualizzare i dati completi della posizione
 */
public class LocationInfo extends Activity implements Runnable{
	private EditText locationInfoTxt;
	private ProgressDialog progress;
	private Location currentLocation; 

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.info);
		locationInfoTxt = (EditText)findViewById(R.id.locationInfoTxt);
		locationInfoTxt.setText("");
	}
	
    @Override
    protected void onResume(){
		Bundle b = getIntent().getExtras();
		// With no extras nothing is shown; a missing location shows the no-location message
		// instead.
		if (b!=null){
			currentLocation = b.getParcelable("location");
	        if (currentLocation!=null){
	        	progress = ProgressDialog.show(this, getString(R.string.wait), "");
	        	// A new thread is started on every resume that has a location.
	        	Thread t = new Thread(this);
	        	t.start();
	        } else {
	        	locationInfoTxt.setText(getString(R.string.nolocation));
	        }
	    }    
        super.onResume();
    }    
    
	@Override
	protected void onPause(){
		if (progress!=null){
			progress.dismiss();
		}
		super.onPause();
	}

	private String testo;
	/**
	 * Created along with the activity on the main thread, so handleMessage runs there, where views
	 * may be updated.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			locationInfoTxt.setText(testo);
	        progress.dismiss();
			super.handleMessage(msg);
		}
	};
	
	@Override
	public void run() {
		testo = LocationUtils.getLocationInfo(this, currentLocation);
		handler .sendEmptyMessage(0);
	}
}
