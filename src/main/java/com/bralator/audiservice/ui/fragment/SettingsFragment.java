/*
 * Builds form 0 as a list of FormElement rows shown by SettingsFormAdapter, which reports taps and
 * the submission back through ISettingForm. init lays out the rows, puts a loading entry in the
 * model spinner and starts fetchModels, whose answer replaces the spinner entries. The reference
 * partner is picked in PartnerChoiceActivity and arrives through onActivityResult. onSubmission
 * reads every value back from SharedPrefs, checks the mandatory ones and registers through
 * TaskManager, using the position the location listener has gathered by then. Every network
 * continuation uses one shared cancellation source.
 */
package com.bralator.audiservice.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.bralator.audiservice.R;
import com.bralator.audiservice.bolts.TaskManager;
import com.bralator.audiservice.listener.ISettingForm;
import com.bralator.audiservice.model.ModelListResponse;
import com.bralator.audiservice.model.RegistrationRequest;
import com.bralator.audiservice.model.RegistrationResult;
import com.bralator.audiservice.model.SpinnerElement;
import com.bralator.audiservice.model.form.ComplexFormElement;
import com.bralator.audiservice.model.form.FormElement;
import com.bralator.audiservice.model.form.RadioGroupFormElement;
import com.bralator.audiservice.model.form.SpinnerFormElement;
import com.bralator.audiservice.model.form.SwitchFormElement;
import com.bralator.audiservice.model.form.TextFieldFormElement;
import com.bralator.audiservice.type.FormType;
import com.bralator.audiservice.ui.activity.MainActivity;
import com.bralator.audiservice.ui.activity.PartnerChoiceActivity;
import com.bralator.audiservice.ui.activity.WebViewActivity;
import com.bralator.audiservice.ui.adapter.SettingsFormAdapter;
import com.bralator.audiservice.util.AlertUtils;
import com.bralator.audiservice.util.Logger;
import com.bralator.audiservice.util.SharedPrefs;

import java.util.ArrayList;
import java.util.List;

import bolts.CancellationTokenSource;
import bolts.Continuation;
import bolts.Task;

/**
 * The user's form (form 0): the first-run survey when shown by SetupActivity, Settings when opened
 * from the drawer. SettingsFormAdapter saves every value under "form0" + element id; other screens
 * read them back (1 name, 2 surname, 4 e-mail, 5 model, 7 plate, 10 phone). The reference partner
 * (element 8) is kept here under "form08" (id) and "form08name". Submitting sends the values with
 * the position to the IMB registration service.
 */
public class SettingsFragment extends BaseFragment implements ISettingForm {

    private static final String ARG_SURVEY = "is_survey";
    /**
     * Part of every preference key: value(5) reads "form" + 0 + 5, that is "form05".
     */
    private static final int FORM_ID = 0;
    /**
     * onActivityResult ignores results that carry any other request code.
     */
    public static final int REQUEST_PARTNER = 13;

    /**
     * Element ids double as preference key suffixes, so they must match what other screens read;
     * no row in this form uses 6 or 9.
     */
    private static final int ID_NAME = 1;
    private static final int ID_SURNAME = 2;
    private static final int ID_GENDER = 3;
    private static final int ID_EMAIL = 4;
    private static final int ID_MODEL = 5;
    private static final int ID_PLATE = 7;
    private static final int ID_PARTNER = 8;
    private static final int ID_PHONE = 10;
    private static final int ID_PRIVACY = 11;
    private static final int ID_MARKETING = 12;

    /**
     * The partner row holds no typed value, so onActivityResult writes these two keys itself; the
     * id key equals "form0" + ID_PARTNER.
     */
    private static final String KEY_PARTNER_ID = "form08";
    private static final String KEY_PARTNER_NAME = "form08name";

    /**
     * Chooses what happens after a submission (open MainActivity or stay here) and whether
     * performOnStart starts location updates.
     */
    private boolean mIsSurvey;
    private List<FormElement> mList = new ArrayList<>();
    private SettingsFormAdapter mAdapter;
    private SpinnerFormElement mModelElement;
    private ComplexFormElement mPartnerElement;
    private LocationManager mLocationManager;
    /**
     * Null until a fix arrives; onSubmission then sends the registration without a position.
     */
    private Location mLocation;
    /**
     * Cancelled in performOnDestroy, so no answer reaches a fragment that is gone.
     */
    private CancellationTokenSource mCancellationResource = new CancellationTokenSource();

    /**
     * @param isSurvey true for the first-run survey (SetupActivity), false for the drawer's Settings
     */
    public static SettingsFragment newInstance(boolean isSurvey) {
        SettingsFragment fragment = new SettingsFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_SURVEY, isSurvey);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_settings;
    }

    @Override
    protected void manageBundleParameters(Bundle args) {
        mIsSurvey = args.getBoolean(ARG_SURVEY, false);
    }

    @Override
    protected void init(View v) {
        // Clearing first keeps a second init on this instance from doubling the rows.
        mList.clear();
        // The order of additions is the on-screen order of the rows.
        mList.add(new FormElement(0, FormType.HEADER));
        mList.add(textField(ID_NAME, R.string.settings_name));
        mList.add(textField(ID_SURNAME, R.string.settings_surname));
        RadioGroupFormElement gender = new RadioGroupFormElement(FormType.RADIO_BUTTON);
        gender.setElementId(ID_GENDER);
        mList.add(gender);
        mList.add(textField(ID_EMAIL, R.string.settings_email));
        mList.add(textField(ID_PHONE, R.string.settings_phone));

        mModelElement = new SpinnerFormElement(FormType.SPINNER);
        mModelElement.setElementId(ID_MODEL);
        mModelElement.setTitle(getString(R.string.settings_model));
        mList.add(mModelElement);
        // On the first init mAdapter is still null here, so showModels only sets the loading entry
        // and notifies nothing.
        showModels(null);
        mList.add(textField(ID_PLATE, R.string.settings_plate));

        mPartnerElement = new ComplexFormElement(FormType.COMPLEX);
        mPartnerElement.setElementId(ID_PARTNER);
        mList.add(mPartnerElement);
        // Shows the saved partner name, or the generic title when none is saved.
        showPartner();

        mList.add(consent(ID_PRIVACY, R.string.settings_privacy_consent));
        mList.add(consent(ID_MARKETING, R.string.settings_marketing_consent));
        // The submit button must stay the last row, because enableSubmit rebinds position size -
        // 1.
        mList.add(new FormElement(13, FormType.BUTTON));

        // Passing this fragment as the ISettingForm routes row taps, info boxes, the partner row
        // and the submission back here.
        mAdapter = new SettingsFormAdapter(mContext, FORM_ID, mList, this);
        RecyclerView recycler = (RecyclerView) v.findViewById(R.id.settings_list);
        recycler.setLayoutManager(new LinearLayoutManager(mContext));
        recycler.setAdapter(mAdapter);

        // Started after the adapter exists, so showModels can notify the spinner row when the
        // answer arrives.
        fetchModels();
    }

    private TextFieldFormElement textField(int id, int titleRes) {
        TextFieldFormElement element = new TextFieldFormElement(FormType.TEXTFIELD);
        element.setElementId(id);
        element.setTitle(getString(titleRes));
        return element;
    }

    private SwitchFormElement consent(int id, int titleRes) {
        SwitchFormElement element = new SwitchFormElement(FormType.SWITCH);
        element.setElementId(id);
        element.setTitle(getString(titleRes));
        // Tapping the info box calls onInfoBoxClicked, which maps ID_PRIVACY to the privacy page
        // and any other id to the marketing page.
        element.setHasInfoBox(true);
        return element;
    }

    /**
     * A null list shows the loading entry alone; otherwise a prompt at position 0 and the models
     * after it, each with its position as id, as the spinner row looks them up.
     */
    private void showModels(List<String> models) {
        // Built fresh on each call, so a retry or a second answer replaces the entries instead of
        // appending to them.
        List<SpinnerElement> values = new ArrayList<>();
        if (models == null) {
            values.add(new SpinnerElement(0, getString(R.string.spinner_loading)));
        } else {
            values.add(new SpinnerElement(0, getString(R.string.settings_model_prompt)));
            for (String model : models) {
                // values.size() before the add is the next position: with models A3 and Q5 the ids
                // come out 1 and 2, after the prompt's 0.
                values.add(new SpinnerElement(values.size(), model));
            }
        }
        mModelElement.setList(values);
        if (mAdapter != null) {
            // indexOf gives the spinner row's position in the list, so only that row is rebound.
            mAdapter.notifyItemChanged(mList.indexOf(mModelElement));
        }
    }

    private void fetchModels() {
        // TaskManager completes its tasks on the main thread, so this continuation may show
        // dialogs and touch the adapter.
        TaskManager.getModelList(mCancellationResource.getToken()).continueWith(new Continuation<ModelListResponse, Object>() {
            @Override
            public Object then(Task<ModelListResponse> task) throws Exception {
                // A cancelled task means the fragment was destroyed, so nothing is shown.
                if (task.isCancelled()) {
                    return null;
                }
                // A successful answer with no body is treated as a failure too.
                if (task.isFaulted() || task.getResult() == null) {
                    AlertUtils.alertFetchModelsError(mContext, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The retry starts a fresh request with the same token, so its answer
                            // is still dropped if the fragment goes away.
                            fetchModels();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                } else {
                    showModels(task.getResult().getModels());
                }
                return null;
            }
        });
    }

    private void showPartner() {
        String name = SharedPrefs.getStringValue(mContext, KEY_PARTNER_NAME);
        // An empty saved name means no partner has been chosen yet, so the generic title is shown
        // instead.
        mPartnerElement.setTitle(name.length() > 0 ? name : getString(R.string.reference_partner));
        if (mAdapter != null) {
            mAdapter.notifyItemChanged(mList.indexOf(mPartnerElement));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code, a cancelled pick or a missing Intent leaves the saved partner as
        // it was.
        if (requestCode == REQUEST_PARTNER && resultCode == Activity.RESULT_OK && data != null) {
            // Both keys are written together, so the id sent at registration and the name shown
            // stay in step.
            SharedPrefs.setStringValue(mContext, KEY_PARTNER_ID, data.getStringExtra("partner_id"));
            SharedPrefs.setStringValue(mContext, KEY_PARTNER_NAME, data.getStringExtra("partner_name"));
            showPartner();
        }
    }

    @Override
    public void onInfoBoxClicked(int elementId) {
        // Only the two consent rows have info boxes, so any id other than ID_PRIVACY opens the
        // marketing page.
        int urlRes = elementId == ID_PRIVACY ? R.string.privacy_page_url : R.string.marketing_page_url;
        Intent intent = new Intent(mContext, WebViewActivity.class);
        intent.putExtra("bundle_url", getString(urlRes));
        startActivity(intent, this);
    }

    @Override
    public void onItemClicked(int elementId) {
        // Plain rows need no action here; the tap is only logged.
        Logger.d(this, "onItemClicked -> " + elementId);
    }

    @Override
    public void onComplexDetailClicked(int elementId) {
        // elementId is not checked because the partner row is the only complex row in this form.
        startActivityForResult(new Intent(mContext, PartnerChoiceActivity.class), REQUEST_PARTNER, this);
    }

    private String value(int id) {
        // Values are trimmed, so a field holding only spaces counts as empty in isComplete and is
        // sent without the surrounding spaces.
        return SharedPrefs.getStringValue(mContext, "form" + FORM_ID + id).trim();
    }

    private boolean checked(int id) {
        return SharedPrefs.getBooleanValue(mContext, "form" + FORM_ID + id);
    }

    /**
     * Name, surname, e-mail, phone, plate, model and the privacy consent are mandatory.
     */
    private boolean isComplete() {
        // Gender, partner and marketing consent are not checked; the first empty mandatory field
        // in this order ends the loop.
        int[] mandatory = {ID_NAME, ID_SURNAME, ID_EMAIL, ID_PHONE, ID_PLATE, ID_MODEL};
        for (int id : mandatory) {
            if (value(id).length() == 0) {
                return false;
            }
        }
        // Even when every text value is filled, the privacy switch must be on for the form to
        // count as complete.
        return checked(ID_PRIVACY);
    }

    /**
     * Rebinding the button row enables it again after the click disabled it.
     */
    private void enableSubmit() {
        // This only works while the button is the last row; adding a row after it would rebind the
        // wrong one.
        mAdapter.notifyItemChanged(mList.size() - 1);
    }

    @Override
    public void onSubmission(boolean isValidated, List<FormElement> elements) {
        // Both the adapter's own validation and isComplete must pass; if either fails an alert is
        // shown and nothing is sent.
        if (!isValidated || !isComplete()) {
            DialogInterface.OnClickListener keepEditing = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Keeping on editing re-enables the button so the user can submit again.
                    enableSubmit();
                }
            };
            if (mIsSurvey) {
                AlertUtils.alertFormCompilationError(mContext, keepEditing, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // In the survey the user may leave for the main screen without
                        // registering; the survey-displayed flag is not set on this path.
                        openMain();
                    }
                });
            } else {
                AlertUtils.alertFormCompilationErrorMainMenu(mContext, keepEditing);
            }
            return;
        }

        // A stored radio index of 0 maps to "F" and any other index to "M".
        String gender = SharedPrefs.getIntValue(mContext, "form" + FORM_ID + ID_GENDER) == 0 ? "F" : "M";
        RegistrationRequest request = new RegistrationRequest(value(ID_NAME), value(ID_SURNAME), gender,
                value(ID_EMAIL), value(ID_PHONE), value(ID_PLATE), value(ID_MODEL),
                SharedPrefs.getStringValue(mContext, KEY_PARTNER_ID));
        request.setConsents(checked(ID_PRIVACY), checked(ID_MARKETING));
        // Without a fix the position fields stay null and are left out of the request body.
        if (mLocation != null) {
            request.setPosition(mLocation.getLatitude(), mLocation.getLongitude());
        }

        TaskManager.performRegistration(request, mCancellationResource.getToken()).continueWith(new Continuation<RegistrationResult, Object>() {
            @Override
            public Object then(Task<RegistrationResult> task) throws Exception {
                if (task.isCancelled()) {
                    return null;
                }
                // The values stay in preferences after a failure, and re-enabling the button
                // allows another try.
                if (task.isFaulted() || task.getResult() == null) {
                    Toast.makeText(mContext, R.string.settings_registration_error, Toast.LENGTH_LONG).show();
                    enableSubmit();
                } else {
                    // The survey is marked as done only after the service accepts the
                    // registration.
                    SharedPrefs.setSurveyDisplayed(mContext, true);
                    if (mIsSurvey) {
                        // The survey ends by opening MainActivity; from the drawer the user stays
                        // on Settings.
                        openMain();
                    } else {
                        Toast.makeText(mContext, R.string.settings_registration_done, Toast.LENGTH_SHORT).show();
                        enableSubmit();
                    }
                }
                return null;
            }
        });
    }

    /**
     * As SetupActivity does: the cleared task leaves no way back to the survey.
     */
    private void openMain() {
        Intent intent = new Intent(mContext, MainActivity.class);
        // CLEAR_TASK takes effect only together with NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        mActivity.finish();
    }

    /**
     * Reads the position the registration sends: the last known fix, then updates from every
     * enabled provider. Called by SetupActivity once the location permission is granted.
     */
    public void initLocationRequest() {
        Activity activity = getActivity();
        // Without the fine location permission nothing is requested and mLocation stays null, so
        // the registration goes out without a position.
        if (activity == null || ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        mLocationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // Network is tried first, so its last known fix is the one kept when both providers have
        // one; later updates from either provider replace it through the listener.
        for (String provider : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
            try {
                if (mLocationManager.isProviderEnabled(provider)) {
                    // Updates arrive at most every 7000 ms with no minimum distance, so each new
                    // fix replaces the position.
                    mLocationManager.requestLocationUpdates(provider, 7000, 0, mListener);
                    Location last = mLocationManager.getLastKnownLocation(provider);
                    // The null check keeps the first fix found from being replaced by the second
                    // provider's stored one.
                    if (last != null && mLocation == null) {
                        mLocation = last;
                    }
                }
            } catch (Exception e) {
                // A failing provider is logged and skipped, so the other one is still tried.
                Logger.e("Location provider " + provider + " not available");
            }
        }
    }

    private LocationListener mListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // Each update replaces the position, so the latest fix is the one sent at submission.
            mLocation = location;
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    @Override
    protected void performOnStart() {
        // SetupActivity starts the survey's updates itself; from the drawer they start here.
        if (!mIsSurvey) {
            initLocationRequest();
        }
    }

    @Override
    protected void performOnPause() {
    }

    @Override
    protected void performOnResume() {
    }

    @Override
    protected void performOnStop() {
        // Null when initLocationRequest never got past its checks, so there is nothing to remove.
        if (mLocationManager != null) {
            try {
                // Updates stop with the screen; for the drawer's Settings, performOnStart requests
                // them again on the next start.
                mLocationManager.removeUpdates(mListener);
            } catch (SecurityException e) {
                Logger.e("Location updates not removed");
            }
        }
    }

    @Override
    protected void performOnDestroy() {
        // Every continuation checks isCancelled first, so after this call no alert, toast or
        // adapter update runs.
        mCancellationResource.cancel();
    }
}
