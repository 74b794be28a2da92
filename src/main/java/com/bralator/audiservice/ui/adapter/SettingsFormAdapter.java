/*
 * Renders a settings form as a RecyclerView list, one row per FormElement, choosing the row layout
 * and view holder from the element's FormType value. Each holder reads the element's saved value
 * from SharedPrefs, shows it, and writes user changes back both to SharedPrefs and onto the
 * element object. The key for that value is built from the adapter's form id and the element id.
 * The button row then hands the same element list to the ISettingForm listener through
 * onSubmission, so that list carries the values edited in the other rows. Info-box, focus and
 * click events reach that listener as element ids.
 */
package com.bralator.audiservice.ui.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bralator.audiservice.R;
import com.bralator.audiservice.listener.ISettingForm;
import com.bralator.audiservice.listener.ISpinner;
import com.bralator.audiservice.listener.ITextField;
import com.bralator.audiservice.model.SpinnerElement;
import com.bralator.audiservice.model.form.ComplexFormElement;
import com.bralator.audiservice.model.form.FormElement;
import com.bralator.audiservice.model.form.RadioGroupFormElement;
import com.bralator.audiservice.model.form.SpinnerFormElement;
import com.bralator.audiservice.model.form.SwitchFormElement;
import com.bralator.audiservice.model.form.TextFieldFormElement;
import com.bralator.audiservice.type.FormType;
import com.bralator.audiservice.ui.widget.FormDetailWidget;
import com.bralator.audiservice.ui.widget.SettingsEditText;
import com.bralator.audiservice.ui.widget.SpinnerWidget;
import com.bralator.audiservice.util.Logger;
import com.bralator.audiservice.util.SharedPrefs;
import com.bralator.audiservice.util.Utils;

import java.util.List;

public class SettingsFormAdapter extends RecyclerView.Adapter<SettingsFormAdapter.SettingsViewHolder> {
    private static final String TAG = SettingsFormAdapter.class.getSimpleName();

    private Context mContext;
    private List<FormElement> mList;
    private ISettingForm mListener;
    /**
     * Stays -1 until the constructor sets it, and forms the middle part of every SharedPrefs key,
     * so the same element id under two form ids is stored in separate slots.
     */
    private int mFormId = -1;

    public SettingsFormAdapter(Context contex, int formId, List<FormElement> list, ISettingForm listener) {
        mContext = contex;
        mList = list;
        mListener = listener;

        mFormId = formId;
    }


    /**
     * The view type is the element's FormType integer, which onCreateViewHolder maps back with
     * FormType.mapToType. The element at each position must therefore be the model class its
     * holder casts to: for example, a SPINNER element must be a SpinnerFormElement, or
     * setFormElement throws ClassCastException.
     */
    @Override
    public int getItemViewType(int position) {
        FormElement element = mList.get(position);
        return element.getType().getValue();
    }


    /**
     * Each layout is inflated against parent without attaching it (false), so RecyclerView adds
     * the row itself. Any type not matched by these branches gets the error layout, whose holder
     * ignores its element.
     */
    @Override
    public SettingsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FormType formType = FormType.mapToType(viewType);

        SettingsViewHolder holder;
        View v;
        if (formType == FormType.SPINNER) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.widget_form_spinner, parent, false);
            holder = new ViewHolderSpinner(mContext, v, this);
        } else if (formType == FormType.HEADER) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.widget_form_header, parent, false);
            holder = new ViewHolderHeader(mContext, v, this);
        } else if (formType == FormType.SWITCH) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.widget_form_switch, parent, false);
            holder = new ViewHolderSwitch(mContext, v, this);
        } else if (formType == FormType.BUTTON) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.widget_form_button, parent, false);
            holder = new ViewHolderButton(mContext, v, this);
        } else if (formType == FormType.RADIO_BUTTON) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.widget_form_radio_button, parent, false);
            holder = new ViewHolderRadioButton(mContext, v, this);
        } else if (formType == FormType.TEXTFIELD) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.widget_form_textfield, parent, false);
            holder = new ViewHolderTextfield(mContext, v, this);
        } else if (formType == FormType.COMPLEX) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.widget_form_complex, parent, false);
            holder = new ViewHolderComplex(mContext, v, this);
        } else {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.widget_form_error, parent, false);
            holder = new ViewHolderError(mContext, v, this);
        }
        return holder;
    }


    /**
     * Only logs the element's class; all binding happens in the holder's setFormElement, which
     * each subclass implements for its own element type.
     */
    @Override
    public void onBindViewHolder(SettingsViewHolder holder, int position) {
        final FormElement formElement = mList.get(position);

        if (formElement instanceof SpinnerFormElement) {
            Logger.d("Element [" + position + "]" + "Instance of SpinnerFormElement");
        } else {
            Logger.d("Element [" + position + "]" + "Instance of FormElement");
        }
        holder.setFormElement(formElement);
    }


    @Override
    public int getItemCount() {
        return mList.size();
    }


    /**
     * Returns true unconditionally, so ViewHolderButton always passes true to onSubmission.
     */
    public boolean isValidated() {
        return true;
    }


    /**
     * Keeps the adapter so the nested holders can reach its private listener, form id and list.
     * onBindViewHolder calls setFormElement on every bind, including when a recycled holder is
     * reused for another position.
     */
    public static abstract class SettingsViewHolder extends RecyclerView.ViewHolder {
        protected Context mContext;
        protected SettingsFormAdapter mAdapter;


        public SettingsViewHolder(Context contex, View v, SettingsFormAdapter adapter) {
            super(v);
            mContext = contex;
            mAdapter = adapter;
        }


        public abstract void setFormElement(FormElement element);

    }


    public static class ViewHolderSwitch extends SettingsViewHolder implements View.OnClickListener {
        private SwitchFormElement mElement;

        private EditText mTitle;
        private TextView mInfoBox;
        private AppCompatCheckBox mCheckBox;
        private String mSharedPrefsKey;
        /**
         * Stays -1 until the first bind; an info-box click sends whichever element id was bound
         * last.
         */
        private int infoBoxId = -1;


        public ViewHolderSwitch(Context contex, View v, SettingsFormAdapter adapter) {
            super(contex, v, adapter);

            mInfoBox = (TextView) v.findViewById(R.id.info);
            mInfoBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger.d("Clicked on switch with ID = " + infoBoxId);
                    mAdapter.mListener.onInfoBoxClicked(infoBoxId);
                }
            });

            // The title is an EditText made read-only: no cursor, not clickable, and a null key
            // listener so key presses leave its text unchanged.
            mTitle = (EditText) v.findViewById(R.id.title);
            mTitle.setCursorVisible(false);
            mTitle.setClickable(false);
            mTitle.setKeyListener(null);

            mCheckBox = (AppCompatCheckBox) v.findViewById(R.id.form_check);

            v.setOnClickListener(this);
        }


        /**
         * Row clicks do nothing here; the checked state changes through the checkbox and its
         * listener.
         */
        @Override
        public void onClick(View v) {
        }


        @Override
        public void setFormElement(FormElement aElement) {
            mElement = (SwitchFormElement) aElement;

            // The key is "form" followed by the form id and the element id, e.g. form id 3 and
            // element id 12 give "form312".
            mSharedPrefsKey = "form" + mAdapter.mFormId + mElement.getElementId();

            boolean hasInfo = mElement.hasInfoBox();
            if (hasInfo) {
                mInfoBox.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the info box's space in the layout.
                mInfoBox.setVisibility(View.INVISIBLE);
            }

            String title = mElement.getTitle();
            mTitle.setText(title);
            mCheckBox.setText(mElement.getTitle());

            // The stored boolean overrides whatever the element held, so the element matches what
            // is saved rather than its initial model state.
            boolean isCheck = SharedPrefs.getBooleanValue(mContext, mSharedPrefsKey);
            mElement.setIsChecked(isCheck);
            if (isCheck) {
                mCheckBox.setChecked(true);
            } else {
                mCheckBox.setChecked(false);
            }

            infoBoxId = mElement.getElementId();

            // This is attached after setChecked. mSharedPrefsKey and mElement were already
            // replaced above, so a callback that setChecked fires on a reused holder writes the
            // value just read back to this element's own key.
            mCheckBox.setOnCheckedChangeListener(myCheckChangeListener);
        }


        /**
         * Created once per holder and reads mSharedPrefsKey and mElement when it fires, so it
         * saves under the key of whichever element is currently bound.
         */
        private CompoundButton.OnCheckedChangeListener myCheckChangeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Logger.d("CheckChanged = " + isChecked);

                SharedPrefs.setBooleanValue(mContext, mSharedPrefsKey, isChecked);
                mElement.setIsChecked(isChecked);
            }
        };

    }


    public static class ViewHolderSpinner extends SettingsViewHolder implements View.OnClickListener {
        private SpinnerFormElement mElement;

        private TextView mSpinnerTitle;
        private SpinnerWidget mSpinnerWidget;
        private String mSharedPrefsKey;

        private ISpinner mListener;


        public ViewHolderSpinner(Context contex, View v, SettingsFormAdapter adapter) {
            super(contex, v, adapter);

            mSpinnerWidget = (SpinnerWidget) v.findViewById(R.id.form_spinner);
            mSpinnerTitle = (TextView) v.findViewById(R.id.spinner_title);
            // When the title takes focus, the keyboard is hidden and focus moves to the spinner
            // widget, so the title never keeps focus. The element id is then reported as an item
            // click.
            mSpinnerTitle.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        Utils.hideSoftKeyboard(v);
                        mSpinnerTitle.clearFocus();
                        mSpinnerWidget.requestFocus();

                        mAdapter.mListener.onItemClicked(mElement.getElementId());
                    }
                }
            });
            v.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
        }


        @Override
        public void setFormElement(FormElement aElement) {
            mElement = (SpinnerFormElement) aElement;

            List<SpinnerElement> values = mElement.getList();
            String title = mElement.getTitle();

            // The widget gets its values, prompt and id here, and the saved selection is applied
            // last through selectPosition.
            mSpinnerWidget.setup(values);
            mSpinnerWidget.setPromptMessage(title);
            mSpinnerWidget.setSpinnerId(mElement.getElementId());

            mSpinnerTitle.setText(title);

            // A new listener is built on every bind. It reads mSharedPrefsKey when it fires, so
            // assigning the key below this block still saves under the correct key.
            mListener = new ISpinner() {
                @Override
                public void onValueSelected(int spinnerId, int spinnerPosition, String spinnerValue) {
                    Logger.d("Spinner [" + spinnerId + "] at position " + spinnerPosition + " -> " + spinnerValue);

                    // Ignore the loading placeholder and the first (prompt) entry
                    String loadingTetx = mContext.getResources().getString(R.string.spinner_loading);
                    if (!loadingTetx.equalsIgnoreCase(spinnerValue)) {
                        if (spinnerPosition != 0) {
                            Logger.e( "SAVED = Spinner [" + spinnerId + "] at position " + spinnerPosition + " -> " + spinnerValue );
                            SharedPrefs.setStringValue(mContext, mSharedPrefsKey, spinnerValue);
                            mElement.setLastSelectedValue(spinnerValue);
                        }
                    }
                }
            };
            mSpinnerWidget.setISpinnerListener(mListener);

            mSharedPrefsKey = "form" + mAdapter.mFormId + mElement.getElementId();
            // The loaded string may be null or empty and replaces the element's last value.
            // getItemIndex then turns it into a position, 0 when nothing is saved or nothing
            // matches.
            String lastSelected = SharedPrefs.getStringValue(mContext, mSharedPrefsKey);
            Logger.e("LOADED = " + lastSelected);
            mElement.setLastSelectedValue(lastSelected);

            int position = getItemIndex(lastSelected);
            mSpinnerWidget.selectPosition(position);
        }


        /**
         * Returns the element id of the first entry whose value equals value ignoring case, not
         * its index in the list; e.g. a saved "abc" matching an entry with id 4 gives 4. A null,
         * empty or unmatched value gives 0.
         */
        public int getItemIndex(String value) {
            int index = 0;

            if (value == null || value.length() == 0) {
                return index;
            }

            String valueToLower = value.toLowerCase();
            List<SpinnerElement> list = mElement.getList();
            for(SpinnerElement element: list) {
                String eleLower = element.getElementValue().toLowerCase();
                if (eleLower.equalsIgnoreCase(valueToLower)) {
                    index = element.getElementId();
                    break;
                }
            }
            return index;
        }
    }


    public static class ViewHolderButton extends SettingsViewHolder implements View.OnClickListener {
        private FormElement mElement;
        private Button mButton;


        public ViewHolderButton(Context contex, View v, SettingsFormAdapter adapter) {
            super(contex, v, adapter);

            mButton = (Button) v.findViewById(R.id.form_button);
            mButton.setOnClickListener(this);
        }


        @Override
        public void setFormElement(FormElement element) {
            // Every bind re-enables the button, undoing the disable from an earlier click.
            mElement = element;
            mButton.setEnabled(true);
        }


        /**
         * The button is disabled before onSubmission, so it takes no further taps until the next
         * bind. The whole element list goes along, carrying the values the other holders wrote
         * into the elements. With no listener the click does nothing.
         */
        @Override
        public void onClick(View v) {
            Logger.d("ViewHolderButton Click");

            boolean isValidated = mAdapter.isValidated();
            if (mAdapter.mListener != null) {
                mButton.setEnabled(false);

                mAdapter.mListener.onSubmission(isValidated, mAdapter.mList);
            }
        }

    }


    /**
     * Header rows show only their inflated layout; the element is stored and clicks are only
     * logged.
     */
    public static class ViewHolderHeader extends SettingsViewHolder implements View.OnClickListener {
        private FormElement mElement;


        public ViewHolderHeader(Context contex, View v, SettingsFormAdapter adapter) {
            super(contex, v, adapter);

            itemView.setOnClickListener(this);
        }


        @Override
        public void setFormElement(FormElement element) {
            mElement = element;
        }


        @Override
        public void onClick(View v) {
            Logger.d("ViewHolderHeader ITEM Click");
        }

    }


    public static class ViewHolderComplex extends SettingsViewHolder {
        private ComplexFormElement mElement;
        private FormDetailWidget mFormWidget;


        public ViewHolderComplex(Context contex, View v, SettingsFormAdapter adapter) {
            super(contex, v, adapter);

            mFormWidget = (FormDetailWidget) v.findViewById(R.id.form_detail); // Complex subform
        }


        @Override
        public void setFormElement(FormElement element) {
            mElement = (ComplexFormElement) element;

            // Passes the element id and the adapter's ISettingForm listener to the nested
            // FormDetailWidget, then sets its title.
            mFormWidget.setFormDetailListener(mElement.getElementId(), mAdapter.mListener);
            mFormWidget.setTitle(mElement.getTitle());
        }

    }


    public static class ViewHolderTextfield extends SettingsViewHolder implements View.OnClickListener {
        private TextFieldFormElement mElement;

        private TextView mTitleTv;
        private SettingsEditText mContent;

        private String mSharedPrefsKey;
        private ITextField mListener;


        public ViewHolderTextfield(Context contex, View v, SettingsFormAdapter adapter) {
            super(contex, v, adapter);

            v.setOnClickListener(this);

            mTitleTv = (TextView) v.findViewById(R.id.textfield_title);
            mContent = (SettingsEditText) v.findViewById(R.id.textfield_content);
            // Focus on the input reports the element id as an item click.
            mContent.addFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        mAdapter.mListener.onItemClicked(mElement.getElementId());
                    }
                }
            });

            // Forward focus from the title to the input field
            mTitleTv.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        mTitleTv.clearFocus();

                        mContent.requestFocus();
                        // Rebinds the row at the element's stored position, which runs
                        // setFormElement again and reloads the text from SharedPrefs.
                        mAdapter.notifyItemChanged(mElement.getPosition());

                        mAdapter.mListener.onItemClicked(mElement.getElementId());
                    }
                }
            });

        }


        @Override
        public void onClick(View v) {
            Logger.d(TAG, "ViewHolderTextfield Click");
            // Reports the element id, the same as the focus handlers.
            mAdapter.mListener.onItemClicked(mElement.getElementId());
        }


        @Override
        public void setFormElement(FormElement aElement) {
            mElement = (TextFieldFormElement) aElement;

            // The key is built before reading, so the content comes from the slot this element
            // writes to. The saved text replaces the element's content and is then shown.
            mSharedPrefsKey = "form" + mAdapter.mFormId + mElement.getElementId();
            String content = SharedPrefs.getStringValue(mContext, mSharedPrefsKey);
            mElement.setContent(content);

            final String title = mElement.getTitle();
            mTitleTv.setText(title);
            // The title also becomes the input's content description, which accessibility services
            // read.
            mContent.setContentDescription(title);

            mContent.setText(mElement.getContent());

            // textChanged saves each new text both to SharedPrefs and onto the element, so
            // onSubmission sees the latest typed value.
            mListener = new ITextField() {
                @Override
                public void textChanged(String content) {
                    Logger.d("textChanged -> " + content);
                    SharedPrefs.setStringValue(mContext, mSharedPrefsKey, content);
                    mElement.setContent(content);
                }
            };
            mContent.setListener(mListener);
        }

    }


    public static class ViewHolderRadioButton extends SettingsViewHolder implements View.OnClickListener{
        private RadioGroupFormElement mElement;

        private String mSharedPrefsKey;

        private RadioGroup mRadioGroup;



        public ViewHolderRadioButton(Context contex, View v, SettingsFormAdapter adapter) {
            super(contex, v, adapter);

            mRadioGroup = (RadioGroup) v.findViewById(R.id.radio_group);
            v.setOnClickListener(this);
        }


        @Override
        public void setFormElement(FormElement element) {
            mElement = (RadioGroupFormElement) element;

            mSharedPrefsKey = "form" + mAdapter.mFormId + mElement.getElementId();
            // A stored 0 checks radio_woman and sets "F"; any other value checks radio_man and
            // sets "M", e.g. 1 gives radio_man and "M".
            final int currentIdx = SharedPrefs.getIntValue(mContext, mSharedPrefsKey);
            mRadioGroup.check(currentIdx == 0 ? R.id.radio_woman : R.id.radio_man);
            mElement.setLastSelectedItemValue(currentIdx == 0 ? "F" : "M");

            mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // idx is the checked button's position among the group's children, not its
                    // view id. 0 maps to "F" and any other index to "M", and idx is the value
                    // saved.
                    RadioButton radioButton = (RadioButton) group.findViewById(checkedId);
                    int idx = group.indexOfChild(radioButton);

                    mElement.setLastSelectedItemValue(idx == 0 ? "F" : "M");
                    mElement.setLastSelectedItem(idx);

                    SharedPrefs.setIntValue(mContext, mSharedPrefsKey, idx);
                }
            });
        }


        @Override
        public void onClick(View v) {

        }
    }


    /**
     * Fallback for unmatched view types; it binds nothing and ignores clicks.
     */
    public static class ViewHolderError extends SettingsViewHolder implements View.OnClickListener {


        public ViewHolderError(Context contex, View v, SettingsFormAdapter adapter) {
            super(contex, v, adapter);

            v.setOnClickListener(this);
        }


        @Override
        public void setFormElement(FormElement element) {

        }


        @Override
        public void onClick(View v) {
        }
    }
}
