/*
 * The text watcher passes every edit to onQueryChange. That method stores the query and re-posts
 * one shared searchRunnable on this view's message queue, so only the last pause in typing runs
 * it. bind turns this syncing off while it loads the initial query. bind, onRecycled and the
 * search key each cancel any pending run.
 */
package com.jalvivio.widget_views;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;

import com.jalvivio.event.OnAfterSetValueEvent;
import com.jalvivio.models.ScreenContext;
import com.jalvivio.models.widgets.SearchWidget;
import com.jalvivio.utils.Util;
import com.jalvivio.utils.screen.ScreenUtils;

/**
 * Search field: the typed query goes to the screen's user data, and once typing pauses for the
 * widget's delay (ms) with an empty query or one of at least min_length characters,
 * on_editing_changed runs. The keyboard's search key runs it at once.
 */
public class SearchWidgetView extends WidgetView<SearchWidget> {

    ViewGroup containerView;
    ImageView iconView;
    EditText inputView;

    // typed text is stored only after bind has put the initial query in place
    boolean syncingEnable = false;

    /**
     * One shared instance, so removeCallbacks can cancel the pending run. widget is checked again
     * when it runs, because a delayed post can outlast the binding.
     */
    final Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            if (widget != null) {
                executor.onEditingChanged(widget.getBehavior());
            }
        }
    };

    public SearchWidgetView(Context context) {
        super(context);
    }

    void initUi() {
        inputView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        inputView.setSingleLine(true);
        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                onQueryChange(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        inputView.setOnEditorActionListener((v, actionId, event) -> {
            // Other IME actions return false and keep their default handling.
            if (actionId != EditorInfo.IME_ACTION_SEARCH || widget == null) {
                return false;
            }
            // Cancels any delayed run, so the search runs once now and not again after the delay.
            removeCallbacks(searchRunnable);
            Util.hideSwKeyboard(getScreenActivity());
            searchRunnable.run();
            return true;
        });
    }

    void onQueryChange(String query) {
        // Edits made while bind is setting the text, or when no widget is bound, are not stored
        // and start no search.
        if (!syncingEnable || widget == null) {
            return;
        }
        screenContext.putUserData(widget.getItemId(), query, widget.getWidgetData());
        removeCallbacks(searchRunnable);
        // With min_length 3, "ab" is stored but not searched, while "abc" schedules a search. An
        // empty query also schedules, so clearing the field searches too.
        if (query.isEmpty() || query.length() >= widget.getMinLength()) {
            postDelayed(searchRunnable, widget.getDelay());
        }
    }

    @Override
    public void bind(ScreenContext screenContext, SearchWidget widget, int parentContainerWidthPx) {
        super.bind(screenContext, widget, parentContainerWidthPx);
        // Turned off before the initial setText, so loading the restored text is neither stored
        // again nor scheduled as a search.
        syncingEnable = false;
        // A search still pending from the previously bound widget must not run after rebinding.
        removeCallbacks(searchRunnable);

        ScreenUtils.initContainer(widget.getContainer(), containerView);
        ScreenUtils.initIcon(widget.getIcon(), iconView);
        ScreenUtils.initTextStyle(widget.getInput(), inputView);
        ScreenUtils.initHint(widget.getPlaceholder(), inputView);
        inputView.setInputType(ScreenUtils.getInputTypeForEditText(widget.getValueType()));

        // the query typed earlier wins over the default value and the input's own value
        String query = null;
        if (screenContext.hasUserData(widget.getItemId())) {
            query = screenContext.getUserDataString(widget.getItemId(), null);
        } else if (widget.hasDefaultValue()) {
            query = widget.getDefaultValue();
        } else if (widget.getInput() != null) {
            query = widget.getInput().getValue();
        }
        // A null query becomes empty, so text left from an earlier bind is cleared.
        inputView.setText(query == null ? "" : query);
        ScreenUtils.setCursorToEnd(inputView);
        syncingEnable = true;
    }

    @Override
    public void onAfterSetValue(OnAfterSetValueEvent event) {
        // Syncing is on after bind, so this setText goes through onQueryChange. The value is
        // stored and a search is scheduled, just as if it were typed.
        inputView.setText(event.getValue());
        ScreenUtils.setCursorToEnd(inputView);
    }

    @Override
    public void onRecycled() {
        // Cancels before the superclass cleanup, so no delayed search runs for a recycled view.
        removeCallbacks(searchRunnable);
        super.onRecycled();
    }
}
