/*
 * Address search screen: a typed query is geocoded on a worker thread, the matches are listed, and
 * picking one returns its coordinates to the caller. queryAddress shows a progress dialog and
 * starts run on a new thread. run replaces the shared addresses list and posts a message to
 * handler, which dismisses the dialog and either reports failure or calls fillList. List positions
 * match indexes in addresses, and onListItemClick relies on this.
 */
package it.lsa.compasscommanderlite;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SearchAddress extends ListActivity implements Runnable {

	private List<Address> addresses = new ArrayList<Address>();
	private TextView query;
	private ImageView findBtn;
	private double longitude;
	private double latitude;
	private ProgressDialog progress;

	/**
	 * The handler is created with the default constructor while the activity is constructed, so
	 * its messages are handled on the main thread, where the views may be touched; a what value
	 * below zero marks a geocoding IOException.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			progress.dismiss();
			super.handleMessage(msg);

			if (msg.what < 0) {
				Toast.makeText(getApplicationContext(),
						getString(R.string.nogeolocationtxt),
						Toast.LENGTH_LONG).show();
			} else {
				fillList();
			}

		}
	};

	
	private void fillList(){
		ArrayAdapter<String> adapter = (ArrayAdapter<String>) getListAdapter();
		if (!adapter.isEmpty()) {
			adapter.clear();
		}
		for (Address add : addresses) {
			// fill the list
			StringBuffer sb = new StringBuffer();
			// Address lines are indexed from 0 to getMaxAddressLineIndex inclusive, and each line
			// is followed by a space, so two lines give "Line1 Line2 ".
			for (int i = 0; i <= add.getMaxAddressLineIndex(); i++) {
				sb.append(add.getAddressLine(i)).append(" ");
			}
			adapter.add(sb.toString());
		}
	}
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.search);

		query = (TextView) findViewById(R.id.addresstxt);
		query.setHint(R.string.addressHint);

		findBtn = (ImageView) findViewById(R.id.addressbtn);
		findBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (query.getText().length() > 0) {
					queryAddress();
				}
			}
		});

		setListAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, new ArrayList<String>()));

	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// The result extras use the same longitude and latitude keys as SearchCoordinate.
		Address add = addresses.get(position);
		longitude = add.getLongitude();
		latitude = add.getLatitude();

		Intent intent = new Intent();
		intent.putExtra("longitude", longitude);
		intent.putExtra("latitude", latitude);
		setResult(RESULT_OK, intent);

		finish();

	}

	private void queryAddress() {
		progress = ProgressDialog.show(this, getString(R.string.wait), "");

		Thread t = new Thread(this);
		t.start();

	}

	@Override
	public void run() {
		Geocoder geo = new Geocoder(this);
		try {
			// At most 10 matches are requested; the list reference is replaced before the message
			// is sent, so fillList sees the new results.
			addresses = geo.getFromLocationName(query.getText().toString(), 10);
			handler.sendEmptyMessage(0);
		} catch (IOException e) {
			handler.sendEmptyMessage(-1);
		}
	}

	
}
