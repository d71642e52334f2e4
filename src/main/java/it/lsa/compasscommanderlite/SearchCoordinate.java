/*
 * Coordinate entry screen that reads a latitude and longitude typed as signed decimals, checks
 * them and returns them to the caller as extras. The button calls queryAddress only when both
 * fields have text. queryAddress parses and range-checks the values and marks bad fields with an
 * error. Only fully valid input reaches returnResults, which sets RESULT_OK and finishes.
 */
package it.lsa.compasscommanderlite;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class SearchCoordinate extends Activity {

	private TextView queryLatitude;
	private TextView queryLongitude;
	private ImageView findBtn;
	private double longitude;
	private double latitude;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.searchcoordinate);

		queryLatitude = (TextView) findViewById(R.id.latitudetxt);
		queryLatitude.setHint(R.string.coordinateLatHint);
		queryLatitude.setInputType(InputType.TYPE_CLASS_NUMBER |InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL );

		
		queryLongitude = (TextView) findViewById(R.id.longitudetxt);
		queryLongitude.setHint(R.string.coordinateLonHint);
		queryLongitude.setInputType(InputType.TYPE_CLASS_NUMBER |InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL );

		
		findBtn = (ImageView) findViewById(R.id.addressbtn);
		findBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if ((queryLatitude.getText().length() > 0)
						&& (queryLongitude.getText().length() > 0)) {
					queryAddress();
				}

			}
		});

	}

	private void returnResults(){
		Intent intent = new Intent();
		// These keys match those written by SearchAddress.
		intent.putExtra("longitude", longitude);
		intent.putExtra("latitude", latitude);
		setResult(RESULT_OK, intent);

		finish();
	}
	
	private void queryAddress() {

		// A lone sign or decimal point passes the input type but is no number: error on its field.
		TextView field = queryLongitude;
		try {
			longitude = Double.parseDouble(field.getText().toString());
			field = queryLatitude;
			latitude = Double.parseDouble(field.getText().toString());
		} catch (NumberFormatException e) {
			field.setError(getString(R.string.coordinateError));
			return;
		}
		// Bounds are inclusive: 90 and -180 pass, while 90.1 fails. Both checks run, so each bad
		// field gets its own error.
		boolean error = false;
		// check latitude and longitude ranges
		if ((latitude < -90) || (latitude > 90)) {
			queryLatitude.setError(getString(R.string.coordinateError));
			error = true;
		}
		if ((longitude < -180) || (longitude > 180)) {
			queryLongitude.setError(getString(R.string.coordinateError));
			error = true;
		}
		if(!error){
			returnResults();
		}

	}

}
