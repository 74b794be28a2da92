package com.bralator.audiservice.ui.widget;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.Patterns;
import android.widget.EditText;
import android.widget.TextView;

import com.bralator.audiservice.R;
import com.bralator.audiservice.type.FormFieldType;

/**
 * Form field made of a title and a text input. The type sets the keyboard and the check done by
 * isValidated; with no type the field takes any text.
 */
public class FormFieldWidget extends BaseWidget {

	private TextView mTitle;
	private EditText mInput;
	private FormFieldType mType;
	private boolean mIsMandatory;

	public FormFieldWidget(Context context) {
		super(context);
	}

	public FormFieldWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FormFieldWidget(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.widget_form_field;
	}

	@Override
	protected void init() {
		mTitle = (TextView) findViewById(R.id.form_field_title);
		mInput = (EditText) findViewById(R.id.form_field_input);
	}

	public void setTitle(String title) {
		mTitle.setText(title);
	}

	public void setType(FormFieldType type) {
		mType = type;
		int inputType = InputType.TYPE_CLASS_TEXT;
		if (type == FormFieldType.EMAIL) {
			inputType |= InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
		} else if (type == FormFieldType.PHONE) {
			inputType = InputType.TYPE_CLASS_PHONE;
		}
		mInput.setInputType(inputType);
	}

	public void setIsMandatory(boolean isMandatory) {
		mIsMandatory = isMandatory;
	}

	public void setValue(String value) {
		mInput.setText(value);
	}

	/**
	 * @return the typed text without surrounding spaces
	 */
	public String getValue() {
		return mInput.getText().toString().trim();
	}

	/**
	 * A mandatory (or MANDATORY typed) field must not be empty; a filled EMAIL field must hold an
	 * address and a filled PHONE field a phone number. A failed check is shown on the input.
	 */
	public boolean isValidated() {
		String value = getValue();
		int error = 0;
		if (value.length() == 0) {
			if (mIsMandatory || mType == FormFieldType.MANDATORY) {
				error = R.string.form_field_mandatory;
			}
		} else if (mType == FormFieldType.EMAIL && !Patterns.EMAIL_ADDRESS.matcher(value).matches()) {
			error = R.string.form_field_email;
		} else if (mType == FormFieldType.PHONE && !Patterns.PHONE.matcher(value).matches()) {
			error = R.string.form_field_phone;
		}
		mInput.setError(error == 0 ? null : getResources().getString(error));
		return error == 0;
	}
}
