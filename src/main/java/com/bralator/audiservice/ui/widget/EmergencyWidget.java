/*
 * Sets up two square tiles from the inflated layout as emergency call buttons whose numbers come
 * from string resources. Each tile gets the EMERGENCY_NUMBER type, the number as its title at font
 * size 36, and the accent colour behind it. A tap checks CALL_PHONE, then either starts a direct
 * call or shows a toast.
 */
package com.bralator.audiservice.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Toast;

import com.bralator.audiservice.R;
import com.bralator.audiservice.type.SquareType;

public class EmergencyWidget extends BaseWidget {

	public EmergencyWidget(Context context) {
		super(context);
	}

	public EmergencyWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EmergencyWidget(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.widget_emergency;
	}

	@Override
	protected void init() {

		final AudiSquareWidget number113 = (AudiSquareWidget) findViewById(R.id.number_113);
		// The type is set before the title, so the number given on the next lines is applied after
		// anything setType shows.
		number113.setType(SquareType.EMERGENCY_NUMBER);
		// Final so the click listener can read it; the same string is both shown and dialed,
		// trimmed of surrounding spaces for the URI.
		final String firstNumber = getResources().getString(R.string.emergency_first_number);
		number113.setTitle(firstNumber);
		number113.setFontSize(36);
		number113.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorAccent));
		number113.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Checked on every tap; without the permission nothing is dialed and only the
				// toast appears.
				if (ActivityCompat.checkSelfPermission(mContext, android.Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
					String uri = "tel:" + firstNumber.trim();
					Intent intent = new Intent(Intent.ACTION_CALL);
					intent.setData(Uri.parse(uri));
					mContext.startActivity(intent);
				} else {
					Toast.makeText(mContext, "Non hai concesso all'app i permessi per le chiamate", Toast.LENGTH_SHORT).show();
				}
			}
		});

		// The second tile repeats the first, using the second number resource.
		final AudiSquareWidget number118 = (AudiSquareWidget) findViewById(R.id.number_118);
		number118.setType(SquareType.EMERGENCY_NUMBER);
		final String secondNumber = getResources().getString(R.string.emergency_second_number);
		number118.setTitle(secondNumber);
		number118.setFontSize(36);
		number118.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorAccent));
		number118.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (ActivityCompat.checkSelfPermission(mContext, android.Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
					String uri = "tel:" + secondNumber.trim();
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
