/*
 * Form for creating a new deadline or editing a stored one, and scheduling its reminder alarm.
 * init fills two option lists from string-array resources and binds both spinners. It makes the
 * date and hour text views open picker dialogs, which write back through onDateSet and onTimeSet.
 * initData then fills the fields with either the current time or the stored deadline. On save the
 * texts are validated and parsed into the deadline time and a reminder time offset by the selected
 * reminder position; the edited deadline's earlier alarm is cancelled, a new alarm is set if the
 * reminder is still ahead, and the deadline is stored before the host activity finishes.
 */
package com.bralator.audiservice.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialog;
import com.codetroopers.betterpickers.radialtimepicker.RadialTimePickerDialog;
import com.bralator.audiservice.R;
import com.bralator.audiservice.db.DeadlineManager;
import com.bralator.audiservice.localNotification.AlarmReceiver;
import com.bralator.audiservice.model.Deadline;
import com.bralator.audiservice.model.SpinnerElement;
import com.bralator.audiservice.ui.widget.SpinnerWidget;
import com.bralator.audiservice.util.DateValidator;
import com.bralator.audiservice.util.Logger;
import com.bralator.audiservice.util.Time24HoursValidator;
import com.bralator.audiservice.util.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class DeadlineDetailFragment extends BaseFragment
		implements
			CalendarDatePickerDialog.OnDateSetListener,
			RadialTimePickerDialog.OnTimeSetListener {
	private TextView mDateEditText;
	private TextView mHourEditText;
	private Button mSaveButton;

	private SpinnerWidget mSpinnerTitle;
	/**
	 * -1 marks a new deadline; only newInstance(int) sets another value, and initData and the save
	 * path both branch on it.
	 */
	private int mDeadlineId = -1;
	/**
	 * Loaded only in edit mode; the save path uses it to cancel the notification that was
	 * scheduled before the edit.
	 */
	private Deadline mDealine;
	private SpinnerWidget mSpinnerReminderType;

	/**
	 * Filled by loadDeadlineTitles before init hands it to the spinner; positions in these lists,
	 * not the parsed ids, are what gets stored as title and reminder ids.
	 */
	private List<SpinnerElement> mDeadlineTitleList = new ArrayList<SpinnerElement>();
	private List<SpinnerElement> mReminderTypeList = new ArrayList<SpinnerElement>();



	public DeadlineDetailFragment() {
		super();
	}

	public static DeadlineDetailFragment newInstance() {
		return new DeadlineDetailFragment();
	}
	/**
	 * Opens the form in edit mode for the deadline with this id; the no-argument factory leaves
	 * the -1 new-deadline marker.
	 */
	public static DeadlineDetailFragment newInstance(int id) {
		DeadlineDetailFragment fragment = new DeadlineDetailFragment();
		fragment.mDeadlineId = id;
		return fragment;
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.fragment_new_deadline;
	}


	@Override
	protected void performOnStart() {

	}

	@Override
	protected void performOnPause() {
	}

	@Override
	protected void performOnResume() {
	}

	@Override
	protected void performOnStop() {
	}

	@Override
	protected void performOnDestroy() {
	}

	@Override
	protected void manageBundleParameters(Bundle bundle) {

	}

	@Override
	protected void init(View v) {
		// Both lists must be filled before setup receives them below, so the loads come first.
		loadDeadlineTitles();
		loadReminderTypes();

		mSpinnerTitle = (SpinnerWidget) v.findViewById(R.id.spinner_title);
		mSpinnerTitle.setup(mDeadlineTitleList);
		mSpinnerTitle.setPromptMessage("Seleziona titolo:");

		mDateEditText = (TextView) v.findViewById(R.id.date);
		mDateEditText.setOnClickListener(myDateWidgetClickListener);

		mHourEditText = (TextView) v.findViewById(R.id.hour);
		mHourEditText.setOnClickListener(myHourWidgetClickListener);

		mSpinnerReminderType = (SpinnerWidget) v.findViewById(R.id.spinner_reminder_type);
		mSpinnerReminderType.setup(mReminderTypeList);
		mSpinnerReminderType.setPromptMessage("Seleziona reminder:");

		mSaveButton = (Button) v.findViewById(R.id.save);
		mSaveButton.setOnClickListener(mySaveButtonListener);

		// Runs last because it selects spinner positions and writes into the text views bound
		// above.
		initData();

	}

	private void initData() {
		Calendar calendar;
		// A new deadline starts at the current date and time with reminder position 0; an edited
		// one restores the stored spinner positions and scheduled time.
		if (mDeadlineId == -1) {
			calendar = Calendar.getInstance();
			mSpinnerReminderType.selectPosition(0);
		}
		else {
			mDealine = DeadlineManager.getDeadlineById(mContext,mDeadlineId);
			mSpinnerTitle.selectPosition(mDealine.getTitleId());
			mSpinnerReminderType.selectPosition(mDealine.getReminderId());

			calendar = mDealine.getScheduledTime();
		}

		// Day and month are written without padding, in the same form as onDateSet, so the
		// validator and parser always see one format; MONTH is zero-based, hence the +1.
		String date = calendar.get(Calendar.DAY_OF_MONTH) + "/" + (calendar.get(Calendar.MONTH) + 1) + "/" + calendar.get(Calendar.YEAR);
		String hour = Utils.formatTime(calendar.get(Calendar.HOUR_OF_DAY)) + ":" + Utils.formatTime(calendar.get(Calendar.MINUTE));
		mDateEditText.setText(date);
		mHourEditText.setText(hour);
	}

	/**
	 * Each entry is split on "-": "7-Text" gives id 7 and value Text. An entry with a non-numeric
	 * id or no "-" throws, is logged and skipped, and any text after a second "-" is dropped.
	 */
	private void loadDeadlineTitles() {
		String[] titles = getResources().getStringArray(R.array.deadline_title_options);

		// each entry is "id-value"
		for (String s : titles) {
			try {
				String[] separeted = s.split("-");
				int id = Integer.parseInt(separeted[0]);
				String value = separeted[1];
				SpinnerElement element = new SpinnerElement(id, value);
				mDeadlineTitleList.add(element);
			}
			catch (Exception e) {
				Logger.e("Error while loading REMINDER TYPES");
			}
		}

	}


	/**
	 * Same "id-value" parsing and skipping rules as loadDeadlineTitles, applied to the reminder
	 * options.
	 */
	private void loadReminderTypes() {
		String[] titles = getResources().getStringArray(R.array.deadline_reminder_options);

		for (String s : titles) {
			try {
				String[] separeted = s.split("-");
				int id = Integer.parseInt(separeted[0]);
				String value = separeted[1];
				SpinnerElement spinnerElement = new SpinnerElement(id, value);
				mReminderTypeList.add(spinnerElement);
			}
			catch (Exception e) {
				Logger.e("Error while loading REMINDER TYPES");
			}
		}
	}

	private View.OnClickListener mySaveButtonListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Logger.d(DeadlineDetailFragment.this, "Save Button Click Listener");
			checkAndSaveFormData();
		}
	};

	private void checkAndSaveFormData() {


		// VALIDATION
		mSpinnerTitle.getSelectedPosition();

		// Hour is checked before date, so at most one of these messages appears per tap; each
		// validator also shows its own toast when it fails.
		if (!validateHour()) {
			Toast.makeText(mContext, "Devi inserire un orario valido", Toast.LENGTH_SHORT).show();
		}
		else if (!validateDate()) {
			Toast.makeText(mContext, "Devi inserire una data valida", Toast.LENGTH_SHORT).show();
		}
		else {
			// extract date
			String date = mDateEditText.getText().toString();
			//extract hour
			String hour = mHourEditText.getText().toString();
			//extract date of deadline, this will be used for scheduling
			long dateMills = getDateMills(date, hour);
			// retrieve date of reminder
			long reminderMills = calculateReminder(date, hour, mSpinnerReminderType.getSelectedPosition());
			// save on db
			Deadline deadline = new Deadline();
			// In edit mode the stored id is carried onto the new object passed to create; a new
			// deadline keeps whatever id Deadline starts with.
			if (mDeadlineId != -1) {
				deadline.setId(mDeadlineId);
			}

			// Spinner positions are stored, and initData selects them back by position.
			deadline.setTitleId(mSpinnerTitle.getSelectedPosition());
			deadline.setReminderId(mSpinnerReminderType.getSelectedPosition());
			deadline.setScheduledTime(dateMills);
			deadline.setScheduledReminder(reminderMills);
			deadline.setTitle(mSpinnerTitle.getSelectedTitle());

			// The alarm is scheduled only when this reminder time is not -1 and not earlier than
			// now. A reminder already in the past, such as 30 minutes before a deadline 10 minutes
			// away, is stored without an alarm.
			long deadlineAlarm = deadline.getScheduledReminder().getTimeInMillis();
			long nowMill = Calendar.getInstance().getTimeInMillis();
			// An edited deadline's earlier alarm is cancelled, so only the new reminder fires.
			if (mDealine != null && mDealine.getNotificationId() != -1) {
				AlarmReceiver.cancelAlarm(mContext, mDealine.getNotificationId());
			}
			if (deadlineAlarm != -1L && deadlineAlarm >= nowMill) {
				// The id returned by setAlarm is kept on the deadline so that a later edit can
				// cancel this alarm.
				int notificationId = AlarmReceiver.setAlarm(mContext, deadline);
				deadline.setNotificationId(notificationId);
			}
			DeadlineManager.create(mContext, deadline);

			// Closes the host activity once the deadline is stored, using the matching exit
			// animation.
			Activity activity = getActivity();
			activity.finish();
			activity.overridePendingTransition(R.anim.slide_out, R.anim.slide_left_right);
		}
	}

	/**
	 * Returns the DateValidator verdict on the current date text and shows its own toast when it
	 * fails.
	 */
	private boolean validateDate() {
		DateValidator dateValidator = new DateValidator();
		boolean isDateValidated = dateValidator.validate(mDateEditText.getText().toString());
		if (isDateValidated) {
			Logger.d(this, "Date is VALIDATED");
		}
		else{
			Logger.d(this, "Date is NOT VALIDATED");
			Toast.makeText(mContext, "La data che hai inserito non è valida", Toast.LENGTH_SHORT).show();
		}
		return isDateValidated;
	}

	/**
	 * Same pattern as validateDate, applied to the hour text with the 24-hour validator.
	 */
	private boolean validateHour() {
		Time24HoursValidator timeValidator = new Time24HoursValidator();
		boolean isTimeValidated = timeValidator.validate(mHourEditText.getText().toString());
		if (isTimeValidated) {
			Logger.d(this, "Time is VALIDATED");
		}
		else{
			Logger.d(this, "Time is NOT VALIDATED");
			Toast.makeText(mContext, "L'orario che hai inserito non è valido", Toast.LENGTH_SHORT).show();
		}
		return isTimeValidated;
	}

	/**
	 * Parses "date hour" and moves it back by the offset of the reminder position: 1 keeps the
	 * deadline time, 2 to 6 subtract 5, 15, 30, 60 or 120 minutes, and 7 to 9 subtract 1, 2 or 7
	 * days. For example, 10:00 with position 3 gives 09:45 the same day, and position 7 gives
	 * 10:00 the day before. Returns -1 on a parse failure or for any other position, including 0.
	 */
	private long calculateReminder(String date, String hour, int reminderType) {
		long result = -1;
		String timestamp = date + " " + hour;
		// Single-digit day and month, as written by onDateSet, still parse with this pattern
		// because the fields are separated by "/".
		SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.ITALIAN);
		Calendar calendar;
		try {
			Date parsedDate = format.parse(timestamp);
			calendar = Calendar.getInstance();
			calendar.setTime(parsedDate);

		}
		catch (ParseException e) {
			Logger.e("Error while calculating REMINDER DATE");
			return result;
		}

		switch (reminderType) {
			case 2:
				calendar.add(Calendar.MINUTE, -5);
				break;

			case 3:
				calendar.add(Calendar.MINUTE, -15);
				break;

			case 4:
				calendar.add(Calendar.MINUTE, -30);
				break;

			case 5:
				calendar.add(Calendar.MINUTE, -60);
				break;

			case 6:
				calendar.add(Calendar.MINUTE, -120);
				break;

			case 1:
				// reminder at the deadline time
				break;

			case 7:
				calendar.add(Calendar.DAY_OF_MONTH, -1);
				break;

			case 8:
				calendar.add(Calendar.DAY_OF_MONTH, -2);
				break;

			case 9:
				calendar.add(Calendar.DAY_OF_MONTH, -7);
				break;

			default:
				return result;

		}

		Logger.d(this, "REMINDER CALCULATED: " + timestamp + " -> " + calendar.get(Calendar.DAY_OF_MONTH) + "/" + (calendar.get(Calendar.MONTH) + 1) + "/" + calendar.get(Calendar.YEAR) + " " + calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE));

		result = calendar.getTimeInMillis();
		return result;
	}

	/**
	 * Same parse as calculateReminder without an offset, giving the deadline time in milliseconds,
	 * or -1 when the text does not parse.
	 */
	private long getDateMills(String date, String hour) {
		String timestamp = date + " " + hour;
		SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.ITALIAN);
		Calendar calendar;
		try {
			Date parsedDate = format.parse(timestamp);
			calendar = Calendar.getInstance();
			calendar.setTime(parsedDate);

		}
		catch (ParseException e) {
			Logger.e("Error while calculating REMINDER DATE");
			return -1;
		}

		return calendar.getTimeInMillis();
	}

	private View.OnClickListener myDateWidgetClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			FragmentManager fm = getChildFragmentManager();

			// The picker opens on today rather than on the date shown in the field.
			Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
			CalendarDatePickerDialog calendarDatePickerDialog = CalendarDatePickerDialog.newInstance(DeadlineDetailFragment.this,
					calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

			// Shown in the child manager, where this fragment is the parent (a target must share the manager).
			calendarDatePickerDialog.show(fm, "0");
			Logger.d(DeadlineDetailFragment.this, "Click on EDITTEXT DATE");
		}
	};
	private View.OnClickListener myHourWidgetClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Opens on the current time rather than the shown one; the true argument selects
			// 24-hour mode.
			Calendar now = Calendar.getInstance();
			RadialTimePickerDialog timePickerDialog = RadialTimePickerDialog.newInstance(
					DeadlineDetailFragment.this, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true);

			timePickerDialog.show(getChildFragmentManager(), "1");
			Logger.d(DeadlineDetailFragment.this, "Click on EDITTEXT HOUR");
		}
	};

	@Override
	public void onDateSet(CalendarDatePickerDialog calendarDatePickerDialog, int year, int month, int day) {
		Logger.d(this, "DATE set: " + day + "-" + month + "-" + year);
		// month arrives zero-based, so month 0 is written as 1.
		mDateEditText.setText(day + "/" + (month + 1) + "/" + year);
	}

	@Override
	public void onTimeSet(RadialTimePickerDialog radialTimePickerDialog, int hourOfDay, int minute) {
		// Written in the same form as initData so that validateHour and the parser accept it.
		mHourEditText.setText(Utils.formatTime(hourOfDay) + ":" + Utils.formatTime(minute));
		Logger.d(DeadlineDetailFragment.this, "HOUR set: " + hourOfDay + "-" + minute);
	}
}
