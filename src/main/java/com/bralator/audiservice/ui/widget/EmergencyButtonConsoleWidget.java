/*
 * Turns four rows of the inflated console layout into call buttons, each dialing a fixed number
 * written in its own click listener. Every listener repeats the same steps: it checks the
 * CALL_PHONE permission at click time, then either starts an ACTION_CALL intent for a tel: URI or
 * shows a short toast saying calling permission was not granted. The rows are made clickable and
 * selected in init, and nothing in the widget changes them afterwards.
 */
package com.bralator.audiservice.ui.widget;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bralator.audiservice.R;

public class EmergencyButtonConsoleWidget extends BaseWidget {

	public EmergencyButtonConsoleWidget(Context context) {
		super(context);
	}

	public EmergencyButtonConsoleWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EmergencyButtonConsoleWidget(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.widget_emergency_console;
	}

	@Override
	protected void init() {

		LinearLayout n112 = (LinearLayout) findViewById(R.id.number_112);
		n112.setClickable(true);
		// Selected once here and never cleared in this class, so the row stays in the selected
		// state.
		n112.setSelected(true);
		n112.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checked on every tap, so a permission granted or revoked while the widget is
				// shown takes effect on the next click; no permission request is made when it is
				// missing.
				if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
					String number = "112";
					String uri = "tel:" + number.trim();
					// ACTION_CALL dials at once instead of opening the dialer, which is why the
					// CALL_PHONE check comes first.
					Intent intent = new Intent(Intent.ACTION_CALL);
					intent.setData(Uri.parse(uri));
					mContext.startActivity(intent);
				} else {
					Toast.makeText(mContext, "Non hai concesso all'app i permessi per le chiamate", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		// Same pattern as the first row with its own number; a change to the call logic has to be
		// made in all four listeners.
		LinearLayout n115 = (LinearLayout) findViewById(R.id.number_115);
		n115.setClickable(true);
		n115.setSelected(true);
		n115.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
					String number = "115";
					String uri = "tel:" + number.trim();
					Intent intent = new Intent(Intent.ACTION_CALL);
					intent.setData(Uri.parse(uri));
					mContext.startActivity(intent);
				} else {
					Toast.makeText(mContext, "Non hai concesso all'app i permessi per le chiamate", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		LinearLayout n1515 = (LinearLayout) findViewById(R.id.number_1515);
		n1515.setClickable(true);
		n1515.setSelected(true);
		n1515.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
					String number = "1515";
					String uri = "tel:" + number.trim();
					Intent intent = new Intent(Intent.ACTION_CALL);
					intent.setData(Uri.parse(uri));
					mContext.startActivity(intent);
				} else {
					Toast.makeText(mContext, "Non hai concesso all'app i permessi per le chiamate", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		LinearLayout n113 = (LinearLayout) findViewById(R.id.number_113);
		n113.setClickable(true);
		n113.setSelected(true);
		n113.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
					String number = "113";
					String uri = "tel:" + number.trim();
					Intent intent = new Intent(Intent.ACTION_CALL);
					intent.setData(Uri.parse(uri));
					mContext.startActivity(intent);
				} else {
					Toast.makeText(mContext, "Non hai concesso all'app i permessi per le chiamate", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
