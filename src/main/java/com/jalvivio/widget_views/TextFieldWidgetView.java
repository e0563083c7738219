/*
 * Shows an editable text field with a title, a character counter and an error label, and keeps the
 * screen's user data in step with what is typed. bind restores the stored or default text, applies
 * the max-length filter and toggles two flags around the refill. syncingEnable stops the refill
 * from being written back as user input. onFocusBlock stops focus-lost behavior while the view is
 * being rebound or after a screen reload notice. initViews must run once editTextView is set,
 * since it attaches the focus and text listeners to it.
 */
package com.jalvivio.widget_views;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvivio.event.InputFocusEvent;
import com.jalvivio.event.OnAfterSetValueEvent;
import com.jalvivio.event.ScreenReloadNotificationEvent;
import com.jalvivio.event.ScrollToFocusEvent;
import com.jalvivio.models.ScreenContext;
import com.jalvivio.models.actions.Action;
import com.jalvivio.models.widgets.TextFieldWidget;
import com.jalvivio.utils.Util;
import com.jalvivio.utils.screen.ScreenUtils;
import com.squareup.otto.Subscribe;

public class TextFieldWidgetView extends WidgetView<TextFieldWidget> {

	TextView titleView;
	TextView numberView;
	TextView errorView;

	EditText editTextView;

	public TextFieldWidgetView(Context context) {
		super(context);
	}

	@Override
	protected boolean handleAction(Action action) {
		switch (action.getType()) {
		case "set_focus":
			editTextView.requestFocus();
			Util.showSwKeyboard(editTextView);
			return true;
		default:
			return super.handleAction(action);
		}
	}

	/**
	 * False while bind refills the field, so the TextWatcher still updates the counter but does
	 * not store the restored text as new user data.
	 */
	boolean syncingEnable = false;
	/**
	 * True from the start of bind, or from a reload notice, until bind finishes; while true,
	 * losing focus does not run the widget's focus-lost behavior.
	 */
	boolean onFocusBlock = false;

	void initViews() {
		editTextView.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				// Posted on every focus change, gained or lost, before any behavior runs.
				jalvivioBus.post(new InputFocusEvent(screenContext.getScreenId(),
						widget .getItemId(), hasFocus));

				// Only focus loss is suppressed by onFocusBlock; focus gain always runs its
				// behavior.
				if (!hasFocus && !onFocusBlock) {
					executor.onFocusLost(widget.getBehavior());
				} else if (hasFocus) {
					executor.onFocusGain(widget.getBehavior());
				}

				if (hasFocus) {
					// Scrolling is requested only when the screen has an id to address it by.
					if (screenContext.getScreenId() != null) {
						jalvivioBus.post(new ScrollToFocusEvent(
								screenContext.getScreenId(), widget
										.getItemId()));
					}
				}
			}
		});
		editTextView.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence input, int start, int before,
					int count) {
				// Counter example: with a max length of 50 and 12 characters typed it shows
				// "12/50"; with no validation or no max length it shows "12".
				Integer maxLength = null;
				if (widget.getValidation() != null) {
					maxLength = widget.getValidation().getMaxLength();
				}
				if (maxLength != null) {
					numberView.setText(format("%d/%d", input.length(),
							maxLength));
				} else {
					numberView.setText(format("%d", input.length()));
				}

				if (syncingEnable) {
					screenContext.putUserData(widget.getItemId(),
							input.toString(), widget.getWidgetData());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@Override
	public void bind(ScreenContext screenContext, TextFieldWidget widget,
			int parentContainerWidth) {
		super.bind(screenContext, widget, parentContainerWidth);
		// Set first so that focus changes happening while the views are reset do not fire
		// focus-lost behavior.
		onFocusBlock = true;
		ScreenUtils.initText(widget.getTitle(), titleView, parentContainerWidthPx);
		ScreenUtils.initText(widget.getInput(), editTextView, parentContainerWidthPx);
		ScreenUtils.initError(widget.getError(), errorView, parentContainerWidthPx);

		// The length filter is installed before setText so the restored text is subject to it too.
		// It is installed only when a max length is configured; otherwise any earlier filter is cleared.
		if (widget.getValidation() != null
				&& widget.getValidation().getMaxLength() != null) {
			InputFilter[] filterArray = new InputFilter[1];
			filterArray[0] = new InputFilter.LengthFilter(widget.getValidation()
					.getMaxLength());
			editTextView.setFilters(filterArray);
		} else {
			editTextView.setFilters(new InputFilter[0]);
		}

		// Turned off before setText so the TextWatcher does not write the restored text back as
		// user input.
		syncingEnable = false;
		// Falls back to the widget's default value; a null result becomes "" so setText and
		// setSelection get a string.
		String userInput = screenContext.getUserDataString(
				widget.getItemId(), widget.getValue().getValue());
		if (userInput == null) {
			userInput = "";
		}
		editTextView.setText(userInput);
		// Places the cursor after the last character, e.g. at 3 for "abc".
		editTextView.setSelection(userInput.length());

		ScreenUtils.setSize(null, widget.getInput().getLine().getHeight(), editTextView);
		editTextView.setVisibility(View.VISIBLE);
		// From here on typing is stored, and focus loss runs its behavior again.
		syncingEnable = true;
		onFocusBlock = false;
	}

	@Override
	public void onAfterSetValue(OnAfterSetValueEvent event) {
		editTextView.setText(event.getValue());
	}

	@Subscribe
	public void onScreenReloadNotification(ScreenReloadNotificationEvent event) {
		// Stays set until the next bind clears it, so focus loss during the reload does not run
		// behavior.
		onFocusBlock = true;
	}

}
