package com.bralator.audiservice.service;

import android.app.IntentService;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.bralator.audiservice.R;
import com.bralator.audiservice.util.Logger;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Turns the Location sent by PartnerChoiceActivity into an address with Android's Geocoder and
 * sends it back through the ResultReceiver: code 0 with the address, or 1 with a message when
 * there is no location or no address. The text goes under RESULT_DATA_KEY.
 */
public class FetchAddressIntentService extends IntentService {

    public static final String RECEIVER = "com.bralator.audiservice.RECEIVER";
    public static final String LOCATION_DATA_EXTRA = "com.bralator.audiservice.LOCATION_DATA_EXTRA";
    public static final String RESULT_DATA_KEY = "com.bralator.audiservice.RESULT_DATA_KEY";
    public static final int SUCCESS_RESULT = 0;
    public static final int FAILURE_RESULT = 1;

    public FetchAddressIntentService() {
        super("FetchAddressIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        ResultReceiver receiver = intent.getParcelableExtra(RECEIVER);
        Location location = intent.getParcelableExtra(LOCATION_DATA_EXTRA);
        if (receiver == null) {
            Logger.e("FetchAddressIntentService: no receiver");
            return;
        }
        if (location == null) {
            deliver(receiver, FAILURE_RESULT, getString(R.string.address_no_location));
            return;
        }

        List<Address> addresses = null;
        String error = getString(R.string.address_not_found);
        try {
            addresses = new Geocoder(this, Locale.ITALY).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
        } catch (IOException | IllegalArgumentException e) {
            Logger.e("Geocoder failed: " + e);
            error = getString(R.string.no_geocoder_available);
        }
        if (addresses == null || addresses.isEmpty()) {
            deliver(receiver, FAILURE_RESULT, error);
        } else {
            deliver(receiver, SUCCESS_RESULT, addressText(addresses.get(0)));
        }
    }

    /**
     * The field receiving the text searches partners by city, so the locality is preferred; an
     * address without one gives its lines joined by ", ".
     */
    private static String addressText(Address address) {
        if (address.getLocality() != null) {
            return address.getLocality();
        }
        StringBuilder text = new StringBuilder();
        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
            if (i > 0) text.append(", ");
            text.append(address.getAddressLine(i));
        }
        return text.toString();
    }

    private static void deliver(ResultReceiver receiver, int resultCode, String message) {
        Bundle bundle = new Bundle();
        bundle.putString(RESULT_DATA_KEY, message);
        receiver.send(resultCode, bundle);
    }
}
