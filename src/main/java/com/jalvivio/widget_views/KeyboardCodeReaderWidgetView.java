/*
 * Turns the input view into a reader of codes typed as keystrokes. Non-empty text is passed to a
 * delay handler, whose load step saves it as user data, reports a scanned code to the executor
 * with the widget's behavior, and clears the field.
 */
package com.jalvivio.widget_views;

import android.content.Context;
import android.text.InputType;

import com.jalvivio.models.ScreenContext;
import com.jalvivio.models.widgets.InputWidget;
import com.jalvivio.utils.Logger;
import com.jalvivio.utils.SearchDelayHandler;

public class KeyboardCodeReaderWidgetView extends InputWidgetView {
    public KeyboardCodeReaderWidgetView(Context context) {
        super(context);
    }

    @Override
    void initViews() {
        super.initViews();
        // Requests focus as soon as the views are set up.
        focus();
    }

    @Override
    void onFocusChange(boolean focused) {
    }

    void onClickTrap() {
    }

    void focus() {
        editTextView.requestFocus();
    }

    /**
     * Stays true while bind runs, so text set during binding is never passed to the delay handler.
     */
    boolean blockTextChange = false;

    @Override
    void onTextChange(String s) {
        super.onTextChange(s);
        Logger.log("Change text " + s);
        // Clearing the field in load calls this again with an empty string, which is dropped here,
        // so one code yields one scan.
        if (!s.isEmpty() && !blockTextChange) {
            delayHandler.notifyData(s);
        }
    }

    SearchDelayHandler<String> delayHandler = new SearchDelayHandler<String>(1000) {
        @Override
        public void load(String s) {
            if (widget != null) {
                screenContext.putUserData(widget.getItemId(), s, widget.getWidgetData());
                executor.onCodeScanned(widget.getBehavior());
                editTextView.setText("");
            }
        }
    };

    @Override
    public void bind(final ScreenContext screenContext, final InputWidget inputWidget, int parentWidth) {
        blockTextChange = true;
        super.bind(screenContext, inputWidget, parentWidth);
        // The no-suggestions flag is OR-ed in, so the input type that is already set is kept.
        editTextView.setInputType(editTextView.getInputType() | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        blockTextChange = false;
        editTextView.setCursorVisible(false);
    }

    @Override
    void clrBtnNotify() {
        clearBtnView.setVisibility(GONE);
    }
}
