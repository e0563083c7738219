/*
 * Binds a text input widget. bind fills the EditText from the screen's stored user data, falling
 * back to the model's input value, and applies the length filter, input type, padding and keyboard
 * action. It then turns on syncing, so later edits are written back to the screen context under
 * the item id. Focus changes post focus and scroll events, run focus behaviors, toggle the clear
 * button and hint, and insert or drop the default value. A screen reload blocks the focus
 * behaviors until the next bind.
 */
package com.jalvivio.widget_views;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvivio.JalvivioApplication;
import com.jalvivio.cz.kareshop.R;
import com.jalvivio.event.InputFocusEvent;
import com.jalvivio.event.OnAfterSetValueEvent;
import com.jalvivio.event.ScreenReloadNotificationEvent;
import com.jalvivio.event.ScrollToFocusEvent;
import com.jalvivio.event.SendValueToEvent;
import com.jalvivio.models.ScreenContext;
import com.jalvivio.models.Text;
import com.jalvivio.models.actions.Action;
import com.jalvivio.models.widgets.InputWidget;
import com.jalvivio.utils.Util;
import com.jalvivio.utils.screen.ScreenUtils;
import com.squareup.otto.Subscribe;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import static com.jalvivio.utils.ConversionUtils.dp2roundPx;
import static com.jalvivio.utils.screen.ScreenUtils.initClick;
import static com.jalvivio.utils.screen.ScreenUtils.initError;
import static com.jalvivio.utils.screen.ScreenUtils.initHint;
import static com.jalvivio.utils.screen.ScreenUtils.initIcon;
import static com.jalvivio.utils.screen.ScreenUtils.initText;
import static com.jalvivio.utils.screen.ScreenUtils.setCursorToEnd;
import static com.jalvivio.utils.screen.ScreenUtils.setSize;

@EViewGroup(R.layout.w_input)
public class InputWidgetView extends WidgetView<InputWidget> {

	@ViewById(R.id.w_input_hint)
	TextView hintView;

	@ViewById(R.id.w_input_container)
	EditText editTextView;

	@ViewById(R.id.w_input_icon)
	ImageView iconView;

	@ViewById(R.id.w_input_clear)
	ImageView clearBtnView;

	@ViewById(R.id.w_input_error)
	TextView errorView;

	// Text changes are stored only after binding has finished
	boolean syncingEnable = false;
	// Suppresses focus behaviors while binding or after a screen reload
	boolean onFocusBlock = false;

	public InputWidgetView(Context context) {
		super(context);
	}

	/**
	 * Wires the listeners once, after injection. Every text change goes through onTextChange and
	 * every focus change through onFocusChange. A tap on the row focuses the field, but on a
	 * readonly widget it runs the click behavior instead.
	 */
	@AfterViews
	void initViews() {
		clearBtnView.setImageURI(JalvivioApplication.getIconUri(getContext(), "icon_contextual_16_close.png"));
		editTextView.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				onTextChange(charSequence.toString());
			}

			@Override
			public void afterTextChanged(Editable editable) {
			}
		});

		editTextView.setOnFocusChangeListener((v, hasFocus) -> onFocusChange(hasFocus));
		setOnClickListener((v) -> {
			if (!widget.isReadonly()) {
				editTextView.requestFocus();
			} else {
				executor.onClick(widget.getBehavior(), v);
			}
		});
	}

	@Click(R.id.w_input_clear)
	void onClickClearBtn() {
		// Clearing goes through the text watcher, so the empty value is also stored while syncing
		// is on.
		editTextView.setText("");
		clrBtnNotify();
	}

	void onFocusChange(boolean hasFocus) {
		clrBtnNotify();
		rightHintNotify();
		// The text is read before the default-value handling below can change it.
		String content = editTextView.getText().toString();

		// The focus event is posted for both gain and loss, even while onFocusBlock is set.
		jalvivioBus.post(new InputFocusEvent(screenContext.getScreenId(), widget.getItemId(), hasFocus));

		if (hasFocus) {
			errorView.setVisibility(GONE);
		}
		if (!onFocusBlock) {
			if (!hasFocus) {
				executor.onFocusLost(widget.getBehavior());
			} else {
				executor.onFocusGain(widget.getBehavior());
			}
		}

		// Example with a default of "+420": losing focus while the text is exactly "+420" empties
		// the field, and gaining focus on an empty field fills in "+420" with the cursor at the
		// end. Each setText here also passes through onTextChange.
		if (widget.getDefaultValue() != null) {
			if (!hasFocus && content.equals(widget.getDefaultValue())) {
				editTextView.setText("");
			} else if (hasFocus && content.isEmpty()) {
				editTextView.setText(widget.getDefaultValue());
				setCursorToEnd(editTextView);
			}
		}
		// The scroll request needs a screen id; without one, only the focus event is posted.
		if (hasFocus && screenContext.getScreenId() != null) {
			jalvivioBus.post(new ScrollToFocusEvent(screenContext.getScreenId(), widget.getItemId()));
		}

	}

	void onTextChange(String content) {
		if (syncingEnable) {
			// Stores the raw text together with the widget data under the item id. The setText
			// calls made during bind are not stored, because syncing is off then.
			screenContext.putUserData(widget.getItemId(), content, widget.getWidgetData());
		}
		errorView.setVisibility(GONE);
		rightHintNotify();
		clrBtnNotify();
	}

	@UiThread
	@Subscribe
	public void onSendValue(SendValueToEvent event) {
		// Updates both the model value and the field. The text change is then stored through
		// onTextChange, just like a typed edit.
		if (widget != null && widget.getItemId().equals(event.getTargetItemId())) {
			widget.getInput().setValue(event.getValue());
			editTextView.setText(event.getValue());
		}
	}

	@Override
	@UiThread
	public void onAfterSetValue(OnAfterSetValueEvent event) {
		// Setting the text also runs onTextChange, so while syncing is on the value is stored in
		// the screen context.
		editTextView.setText(event.getValue());
	}

	void clrBtnNotify() {

		boolean activeFormElement = editTextView.hasFocus();
		boolean hasContent = !editTextView.getText().toString().equals("");
		// The clear button shows only while the field has focus and holds non-empty text.
		if (activeFormElement && hasContent) {
			clearBtnView.setVisibility(VISIBLE);
		} else {
			clearBtnView.setVisibility(GONE);
		}
	}

	@Override
	public void bind(ScreenContext context, InputWidget widget, int index) {
		super.bind(context, widget, index);
		// Both flags are set before any view is touched and are reset near the end of bind, once
		// the text and listeners are in place.
		syncingEnable = false;
		onFocusBlock = true;

		hintView.setText("");
		initIcon(widget.getIcon(), iconView);
		initHint(widget.getPlaceholder(), editTextView);
		initText(widget.getPlaceholder(), hintView, index);

		// A max length becomes a single LengthFilter. Otherwise an empty filter array drops any
		// filter left by an earlier bind of this view.
		if (widget.getValidation() != null && widget.getValidation().getMaxLength() != null) {
			InputFilter[] FilterArray = new InputFilter[1];
			FilterArray[0] = new InputFilter.LengthFilter(widget.getValidation().getMaxLength());
			editTextView.setFilters(FilterArray);
		} else {
			editTextView.setFilters(new InputFilter[0]);
		}

		Text text = widget.getInput();
		if (text != null) {
			initText(text, editTextView, index);
			// Only a height is passed, taken from the input text's line height.
			setSize(null, text.getLine().getHeight(), editTextView);
		}

		// The model value serves as the fallback and is used again if the lookup still returns
		// null, so stored user data takes precedence over the model value.
		String content = context.getUserDataString(widget.getItemId(), text != null ? text.getValue() : null);
		if (content == null && text != null) {
			content = text.getValue();
		}
		editTextView.setText(content);
		setCursorToEnd(editTextView);

		// Readonly fields get TYPE_NULL and cannot take focus.
		if (widget.isReadonly()) {
			editTextView.setInputType(InputType.TYPE_NULL);
		} else {
			editTextView.setInputType(ScreenUtils.getInputTypeForEditText(widget.getValueType()));
		}
		editTextView.setFocusable(!widget.isReadonly());

		// Centered text gets 24 dp of padding on both sides so it stays centered; otherwise only
		// the right side is padded.
		int padding = dp2roundPx(getContext(), 24);
		if (text != null && text.getAlignment() != null && "center".equals(text.getAlignment().getHorizontal())) {
			editTextView.setPadding(padding, 0, padding, 0);
		} else {
			editTextView.setPadding(0, 0, padding, 0);
		}

		initError(widget.getError(), errorView, index);
		// Passes a callback that, when run, focuses the field only if the behavior defines no
		// on_click event.
		initClick(executor, this, widget.getBehavior(), (view) -> {
			if (!widget.getBehavior().hasEvent("on_click")) {
				if (!editTextView.hasFocus()) {
					editTextView.requestFocus();
				}
			}
		});
		initClick(executor, editTextView, widget.getBehavior());
		syncingEnable = true;
		onFocusBlock = false;
		// The clear button and hint visibility are computed only after the text and flags are
		// final.
		clrBtnNotify();
		rightHintNotify();
		editTextView.setVisibility(VISIBLE);

		// Only "done" and "next" set an IME action; any other value leaves the current setting.
		switch (widget.getKeyboardAction()) {
			case "done":
				editTextView.setImeOptions(EditorInfo.IME_ACTION_DONE);
				break;
			case "next":
				editTextView.setImeOptions(EditorInfo.IME_ACTION_NEXT);
				break;
		}

	}

	private void rightHintNotify() {

		boolean activeFormElement = editTextView.hasFocus();
		boolean hasContent = !editTextView.getText().toString().equals("");
		boolean haveErrorMsg = !errorView.getText().toString().isEmpty();
		// The hint shows only when the field is unfocused, has text and has no error message, for
		// example a filled field the user has just left.
		if (!activeFormElement && hasContent && !haveErrorMsg) {
			hintView.setVisibility(VISIBLE);
		} else {
			hintView.setVisibility(GONE);
		}
	}

	@Override
	protected boolean handleAction(Action action) {
		switch (action.getType()) {
			case "set_focus":
				// Requesting focus runs onFocusChange, and with it the focus behaviors unless they
				// are blocked.
				editTextView.requestFocus();
				Util.showSwKeyboard(editTextView);
				return true;
			default:
				return super.handleAction(action);
		}
	}

	@UiThread
	@Subscribe
	public void onScreenReloadNotification(ScreenReloadNotificationEvent event) {
		// Stays set until the next bind clears it, so focus changes after a reload still post
		// events but skip the focus behaviors.
		onFocusBlock = true;
	}
}
