/*
 * Pairs an action with the view that triggered it, so receivers can act relative to that view.
 */
package com.jalvivio.event;

import android.view.View;

import com.jalvivio.models.actions.Action;

public class ScreenActionEvent {
    private Action action;
    private View invocationView;

    public ScreenActionEvent(Action action,View invocationView) {
        this.action = action;
        this.invocationView = invocationView;
    }

    public Action getAction() {
        return action;
    }

    public View getInvocationView() {
        return invocationView;
    }
}
