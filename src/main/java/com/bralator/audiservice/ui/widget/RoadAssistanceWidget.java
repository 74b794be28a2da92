/*
 * Builds a roadside-assistance form of person and vehicle fields. Callers prefill it through
 * setupPerson and setupVeicle and read it back as an AciRequest. The init override collects every
 * field into list, which isValidated walks. The info label and the container each forward taps to
 * their own optional listener, which is checked for null at tap time. buildAciRequest does not
 * call isValidated; it copies whatever values the fields currently hold.
 */
package com.bralator.audiservice.ui.widget;

import android.content.Context;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralator.audiservice.R;
import com.bralator.audiservice.listener.ClickListener;
import com.bralator.audiservice.listener.IInfoListener;
import com.bralator.audiservice.model.AciRequest;
import com.bralator.audiservice.type.FormFieldType;
import com.bralator.audiservice.util.Logger;

import java.util.ArrayList;

public class RoadAssistanceWidget extends BaseWidget {
    private static final String TAG = RoadAssistanceWidget.class.getSimpleName();
    private LinearLayout mContainer;
    private TextView mTitle;
    private FormFieldWidget mName;
    private FormFieldWidget mSurname;
    private FormFieldWidget mPhone;
    private FormFieldWidget mBrand;
    private FormFieldWidget mModel;
    private FormFieldWidget mPlate;
    private FormFieldWidget mFrame;

    private TextView mInfoButton;

    private IInfoListener mInfoListener;
    private ClickListener mListener;

    private ArrayList<FormFieldWidget> list;

    public RoadAssistanceWidget(Context context) {
        super(context);
    }

    public RoadAssistanceWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoadAssistanceWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.widget_road_assistance;
    }

    @Override
    protected void init() {

        // Holds the fields in insertion order for isValidated; a field not added here is never
        // checked.
        list = new ArrayList<>();

        mTitle = (TextView)findViewById(R.id.road_title);
        mTitle.setText(getResources().getString(R.string.road_ass_title));

        mName = (FormFieldWidget)findViewById(R.id.name);
        mName.setTitle(getResources().getString(R.string.form_ass_name));
        mName.setType(FormFieldType.MANDATORY);
        mName.setIsMandatory(true);
        list.add(mName);

        mSurname = (FormFieldWidget)findViewById(R.id.surname);
        mSurname.setTitle(getResources().getString(R.string.form_ass_surname));
        mSurname.setType(FormFieldType.MANDATORY);
        mSurname.setIsMandatory(true);
        list.add(mSurname);

        mPhone = (FormFieldWidget)findViewById(R.id.phone);
        mPhone.setTitle(getResources().getString(R.string.form_ass_tel));
        mPhone.setType(FormFieldType.PHONE);
        list.add(mPhone);

        mBrand = (FormFieldWidget)findViewById(R.id.brand);
        mBrand.setTitle(getResources().getString(R.string.form_ass_brand));
        mBrand.setType(FormFieldType.MANDATORY);
        mBrand.setIsMandatory(true);
        // The brand gets a default value, which setupVeicle overwrites with its brand argument.
        mBrand.setValue("VW Veicoli Commerciali");
        list.add(mBrand);

        mModel = (FormFieldWidget)findViewById(R.id.model);
        mModel.setTitle(getResources().getString(R.string.form_ass_model));
        mModel.setType(FormFieldType.MANDATORY);
        mModel.setIsMandatory(true);
        list.add(mModel);

        mPlate = (FormFieldWidget)findViewById(R.id.plate);
        mPlate.setTitle(getResources().getString(R.string.form_ass_number_plate));
        // The plate is marked mandatory only through setIsMandatory; unlike the other mandatory
        // fields, no FormFieldType is set on it.
        mPlate.setIsMandatory(true);
        list.add(mPlate);

        mFrame = (FormFieldWidget)findViewById(R.id.frame);
        mFrame.setTitle(getResources().getString(R.string.form_ass_frame));
        mFrame.setIsMandatory(false);
        // The frame field is hidden and optional but is still added to list, so its isValidated
        // result still counts.
        mFrame.setVisibility(GONE);
        list.add(mFrame);

        mInfoButton = (TextView)findViewById(R.id.info);
        mInfoButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.d(TAG, "INFO box clicked");
                if(mInfoListener != null){
                    mInfoListener.onInfoRequested();
                }
            }
        });

        mContainer = (LinearLayout)findViewById(R.id.container);
        mContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener != null){
                    mListener.onClick();
                }
            }
        });
    }

    public void setInfoListener(IInfoListener listener){
        this.mInfoListener = listener;
    }

    public void setClickListener(ClickListener listener){
        this.mListener = listener;
    }

    public void setupVeicle(String brand, String model, String plate, String frame){
        mBrand.setValue(brand);
        mModel.setValue(model);
        mPlate.setValue(plate);
        mFrame.setValue(frame);
    }

    public void setupPerson(String name, String surname, String phone){
        mName.setValue(name);
        mSurname.setValue(surname);
        mPhone.setValue(phone);
    }

    public AciRequest buildAciRequest(){
        AciRequest result = new AciRequest();

        // The device's ANDROID_ID from Settings.Secure identifies the sending phone in the
        // request.
        String phoneId = Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        result.setPhoneId(phoneId);
        result.setName(mName.getValue());
        result.setSurname(mSurname.getValue());
        result.setPhoneNumber(mPhone.getValue());
        result.setPlate(mPlate.getValue());
        String frame = mFrame.getValue();
        // An empty or null frame becomes "-" so the request never carries a blank frame. For
        // example, "" becomes "-", while " " has length 1 and is kept as it is.
        if((frame == null) || (frame.length() <= 0)){
            frame = "-";
        }
        result.setFrame(frame);
        result.setBrand(mBrand.getValue());
        result.setModel(mModel.getValue());

        return result;
    }

    public boolean isValidated(){
        boolean result = true;
        // Stops at the first field that fails, so the isValidated methods of later fields are not
        // called. An empty list returns true.
        for(FormFieldWidget w : list){
            if(!w.isValidated()){
                result = false;
                break;
            }
        }
        return result;
    }
}
