/*
 * Turns a screen's Behavior into dispatched actions. Each lifecycle and input callback scans the
 * behavior's events, skips null entries and passes every event of the matching type to execute;
 * onHWBack, onRefresh and onWidgetsRefresh stop at the first match and report whether one existed.
 * execute(Event, View) defers the actions after a ModalCloseAction into a static list and runs the
 * rest. Each action is then validated, evaluated against the screen context and posted to the bus
 * at once, after its delay, or through sendActionEventDelayed. setScreenContext must come before
 * requestScreenAppearEvent, processWaitingScreenAppearEvent and clicks on events with blocking
 * actions, which dereference it.
 */
package com.jalvivio.utils.screen;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.jalvivio.event.JalvivioBus;
import com.jalvivio.event.ScreenActionEvent;
import com.jalvivio.models.Behavior;
import com.jalvivio.models.Button;
import com.jalvivio.models.Event;
import com.jalvivio.models.ScreenContext;
import com.jalvivio.models.actions.Action;
import com.jalvivio.models.actions.ModalCloseAction;
import com.jalvivio.models.actions.PushAction;
import com.jalvivio.models.actions.ReloadAction;
import com.jalvivio.models.actions.SetFocusAction;
import com.jalvivio.singletons.StatSingleton;
import com.jalvivio.utils.DebugToast;
import com.jalvivio.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the actions of Behavior events whose type matches the callback, posting each action to
 * JalvivioBus. Its dependencies are filled in by ScreenActionExecutor_.
 */
public class ScreenActionExecutor {

	Context context;
	JalvivioBus jalvivioBus;
	ScreenStateSingleton screenStateSingleton;
	StatSingleton statSingleton;

	/**
	 * Set by every requestScreenAppearEvent. It is cleared only when
	 * processWaitingScreenAppearEvent runs with a non-null behavior, so an appear request can wait
	 * for the behavior.
	 */
	boolean waitingAppearEvent = false;
	/**
	 * Static, so actions deferred by one executor are run by whichever instance next calls
	 * executePendingActionsAfterPopModal.
	 */
	private static List<Action> pendingActionsAfterPopModal;

	private ScreenContext screenContext;

	public void setScreenContext(ScreenContext screenContext) {
		this.screenContext = screenContext;
	}

	/**
	 * Validace akce před provedením
	 */
	private boolean isValid(Action action) {
		if (null == action) {
			return false;
		}
		// A null type is mapped to an empty string because switching on a null String throws. Such
		// actions pass here and are rejected later in execute(Action, View).
		switch (action.getType() == null ? "" : action.getType()) {
		case "push":
			// The cast relies on every action typed push being a PushAction.
			PushAction pushAction = (PushAction)action;
			if (pushAction.getDestination() == null) {
				DebugToast.show(context, "Akci push chybi destination");
				return false;
			}
			break;
		default:
			break;
		}
		return true;
	}

	private boolean onClick(final Event event, View view) {
		// Test uzamceni akci ekranu.
		if (event.hasBlockingAction() && screenContext.isActionLock()) {
			// When locked, nothing runs, and false tells the caller the click was not handled.
			return false;
		}
		
		if (event.getType().equals("on_click")) {
			execute(event, view);
		}
		// Returns true even when the type is not on_click, though the only caller passes on_click
		// events.
		return true;
	}
	
	public void execute(Event event) {
		execute(event, null);
	}

	public void executePendingActionsAfterPopModal() {	
		// Each deferred action goes through the full execute(Action, View) path with no view. The
		// list is dropped afterwards, so it runs once.
		if (pendingActionsAfterPopModal != null) {
			for (Action action : pendingActionsAfterPopModal) {
				execute(action, null);
			}
			pendingActionsAfterPopModal = null;
		}
	}

	public void onApplicationWentToForeground(Behavior behavior) {

		Logger.log(Logger.PRIORITY.DEBUG, "ScreenActionExecutor", "onApplicationWentToForeground start");
		if (behavior != null) {
			// Here and in every callback below, types are compared with equals on getType, so an
			// event with a null type throws.
			for (Event event : behavior.getEvents()) {
				if (event == null) {
					continue;
				} else if (event.getType().equals("on_application_went_to_foreground")) {
					Logger.log(Logger.PRIORITY.DEBUG, "ScreenActionExecutor", "onApplicationWentToForeground handled");
					execute(event);
				}
			}
		}
	}

	public void onAssetsUpdateFailed(Behavior behavior) {
		if (behavior != null) {
			for (Event event : behavior.getEvents()) {
				if (event == null) {
					continue;
				} else if (event.getType().equals("on_assets_update_failed")) {
					execute(event);
				}
			}
		}
	}
	
	public void onAssetsUpdateSuccessful(Behavior behavior) {
		if (behavior != null) {
			for (Event event : behavior.getEvents()) {
				if (event == null) {
					continue;
				} else if (event.getType().equals("on_assets_update_successful")) {
					execute(event);
				}
			}
		}
	}
	
	public void onCodeScanned(Behavior behavior) {
		if (behavior != null) {
			for (Event event : behavior.getEvents()) {
				if (event == null) {
					continue;
				} else if (event.getType().equals("on_code_scanned")) {
					execute(event);
				}
			}
		}
	}
	
	public void onEditingChanged(Behavior behavior) {
		if (behavior != null) {
			for (Event event : behavior.getEvents()) {
				if (event == null) {
					continue;
				} else if (event.getType().equals("on_editing_changed") || event.getType().equals("on_change")) {
					execute(event);
				}
			}
		}
	}
	
	public void onFailure(Behavior behavior) {
		if (behavior != null) {
			for (Event event : behavior.getEvents()) {
				if (event == null) {
					continue;
				} else if (event.getType().equals("on_failure")) {
					execute(event);
				}
			}
		}
	}
	
	public void onFocusGain(Behavior behavior) {
		if (behavior != null) {
			for (Event event : behavior.getEvents()) {
				if (event == null) {
					continue;
				} else if (event.getType().equals("on_focus_gain")) {
					execute(event);
				}
			}
		}
	}
	
	public void onFocusLost(Behavior behavior) {
		if (behavior != null) {
			for (Event event : behavior.getEvents()) {
				if (event == null) {
					continue;
				} else if (event.getType().equals("on_focus_lost")) {
					execute(event);
				}
			}
		}
	}
	
	public void onGeolocationStateChanged(Behavior behavior) {
		if (behavior != null) {
			for (Event event : behavior.getEvents()) {
				if (event == null) {
					continue;
				} else if (event.getType().equals("on_location_state_changed")) {
					execute(event);
				}
			}
		}
	}
	
	public boolean onHWBack(Behavior behavior) {
		if (behavior != null) {
			for (Event event : behavior.getEvents()) {
				if (event == null) {
					continue;
				} else if (event.getType().equals("on_hw_back")) {
					execute(event);
					// Only the first on_hw_back event runs; true reports that a handler exists.
					return true;
				}
			}
		}
		return false;
	}
	
	public void onLoad(Behavior behavior) {
		if (behavior != null) {
			for (Event event : behavior.getEvents()) {
				if (event == null) {
					continue;
				} else if (event.getType().equals("on_load")) {
					execute(event);
				}
			}
		}
	}
	
	public void onPanelOpen(Behavior behavior) {
		if (behavior != null) {
			for (Event event : behavior.getEvents()) {
				if (event == null) {
					continue;
				} else if (event.getType().equals("on_panel_open")) {
					execute(event);
				}
			}
		}
	}
	
	public boolean onRefresh(Behavior behavior) {
		if (behavior != null) {
			for (Event event : behavior.getEvents()) {
				if (event == null) {
					continue;
				} else if (event.getType().equals("on_refresh")) {
					execute(event);
					return true;
				}
			}
		}
		return false;
	}
	
	public void onScrollBottom(Behavior behavior) {
		if (behavior != null) {
			for (Event event : behavior.getEvents()) {
				if (event == null) {
					continue;
				} else if (event.getType().equals("on_scroll_bottom")) {
					execute(event);
				}
			}
		}
	}
	
	public void onScrollPageNext(Behavior behavior) {
		if (behavior != null) {
			for (Event event : behavior.getEvents()) {
				if (event == null) {
					continue;
				} else if (event.getType().equals("on_scroll_page_next")) {
					execute(event);
				}
			}
		}
	}
	
	public void onScrollPagePrev(Behavior behavior) {
		if (behavior != null) {
			for (Event event : behavior.getEvents()) {
				if (event == null) {
					continue;
				} else if (event.getType().equals("on_scroll_page_prev")) {
					execute(event);
				}
			}
		}
	}
	
	public void onStart(Behavior behavior) {
		if (behavior != null) {
			for (Event event : behavior.getEvents()) {
				if (event == null) {
					continue;
				} else if (event.getType().equals("on_start")) {
					execute(event);
				}
			}
		}
	}
	
	public void onSuccess(Behavior behavior) {
		if (behavior != null) {
			for (Event event : behavior.getEvents()) {
				if (event == null) {
					continue;
				} else if (event.getType().equals("on_success")) {
					execute(event);
				}
			}
		}
	}
	
	public boolean onWidgetsRefresh(Behavior behavior) {
		if (behavior != null) {
			for (Event event : behavior.getEvents()) {
				if (event == null) {
					continue;
				} else if (event.getType().equals("on_widgets_refresh")) {
					execute(event);
					return true;
				}
			}
		}
		return false;
	}
	
	public void processWaitingScreenAppearEvent(Behavior behavior) {
		// Runs only after a requestScreenAppearEvent, and at most once per request.
		if (waitingAppearEvent && null != behavior) {
			waitingAppearEvent = false;
			Log.i("ScreenActionExecutor","Handle ON_SCREEN_APPEARED on " + screenContext.getScreenId());
			for (Event event : behavior.getEvents()) {
				if (event == null) {
					continue;
				} else if (event.getType().equals("on_screen_appeared")) {
					execute(event);
				}
			}
		}
	}

	public void requestScreenAppearEvent(boolean appear, Behavior behavior) {
		waitingAppearEvent = true;
		// appear fires on_screen_appeared at once. Otherwise the disappear events run and the flag
		// stays set, so the next processWaitingScreenAppearEvent with a behavior fires the appear
		// events.
		if (appear) {
			processWaitingScreenAppearEvent(behavior);
		} else if (null != behavior){
			Log.i("ScreenActionExecutor","Handle ON_SCREEN_DISAPPEARED on " + screenContext.getScreenId());
			for (Event event : behavior.getEvents()) {
				if (event == null) {
					continue;
				} else if (event.getType().equals("on_screen_disappeared")) {
					execute(event);
				}
			}
		}
		Log.i("ScreenActionExecutor","requestScreenAppearEvent " + this.hashCode() + ":" + screenContext.getScreenId() + " " + appear);
	}

	public void execute(Event event, View view) {
		if (event.getActions() != null) {
			boolean waitForModalClose = false;
			// Splits the actions at ModalCloseAction. For [A, Close, B, C], B and C go to the
			// pending list while A and Close run now. A later ModalCloseAction starts a fresh
			// list, so only actions after the last one are deferred.
			for (Action action : event.getActions()) {
				if (action instanceof ModalCloseAction) {
					waitForModalClose = true;
					// Replaces any list still pending from an earlier event.
					pendingActionsAfterPopModal = new ArrayList<>();
					continue;
				}

				if (waitForModalClose) {
					pendingActionsAfterPopModal.add(action); 
				}
			}
			
			if (waitForModalClose && pendingActionsAfterPopModal != null) {
				// removeAll edits the event's own action list, so the deferred actions are gone
				// from it for later runs too. It matches by equals, so an equal action placed
				// before the ModalCloseAction is removed as well.
				event.getActions().removeAll(pendingActionsAfterPopModal);
			}
			
			for (Action action : event.getActions()) {
				execute(action, view);
			}
		}
	}

	public boolean onClick(Behavior behavior, View view) {

		if (behavior != null) {
			for (Event event : behavior.getEvents()) {
				if (event == null) {
					continue;
				} else if (event.getType().equals("on_click")) {
					// Only the first on_click event is considered, and its lock check decides the
					// result.
					return onClick(event,view);
				}
			}

		}
		return false;

	}

	public void execute(Action action, View view) {

		// Null actions and push actions without a destination stop here.
		if (!isValid(action)) {
			return;
		}

		// ulozi RELOAD.
		if ("reload".equals(action.getType())) {
			// Reload requests are recorded in the screen state before the action is evaluated and
			// posted.
			screenStateSingleton.pushReloadRequest((ReloadAction) action);
		}

		try {
			// An IllegalArgumentException from evaluation is shown and logged, but processing
			// continues.
			action.evaluateSpecialExpression(screenContext);
		} catch (IllegalArgumentException e) {
			DebugToast.show(context, e.getMessage());
			Logger.log(e);
		}

		// Kontrola ze destinacni screen existuje
		if (action.getScreenId() == null) {
			// A missing or unknown screen id is only reported; the action still goes on toward
			// posting.
			DebugToast.show(context, "Akce %s nema nastaveno screen_id", action);
			Logger.log(Logger.PRIORITY.ERROR, "Behavior", "Akce %s nema nastaveno screen_id", action);
		} else {
			boolean actionScreenExist = screenStateSingleton.screenExist(action.getScreenId());
			if (!actionScreenExist) {
				Logger.log(Logger.PRIORITY.ERROR, "Behavior", "Action target screen doesnt exist %s send action to top", action);
				DebugToast.show(context, "Action target screen doesnt exist %s send action to top", action);
				screenStateSingleton.getTopScreenId(0);
			}
				
		}

		// Actions with a null type reach this point because isValid lets them through, and they
		// stop here without being posted.
		if (action.getType() == null) {
			DebugToast.show(context, "Akce nema nastaven typ");
			Logger.log(Logger.PRIORITY.ERROR, "Behavior", "Akce nema nastaven typ");
			return;
		}

		if (action instanceof SetFocusAction) {
			// Focus actions always take the deferred route, ignoring their execution setting.
			sendActionEventDelayed(action,view);
		} else {
			// Any execution value other than delayed posts immediately. delayed waits
			// getExecutionDelay before the bus delivers the event.
			if (action.getExecution().equals("delayed")) {

				Logger.log(Logger.PRIORITY.INFO, "Behavior", "action %s delayed %d ms", action.getType(), action.getExecutionDelay());

				jalvivioBus.postDelayed(new ScreenActionEvent(action, view), action.getExecutionDelay());
			} else {
			jalvivioBus.post(new ScreenActionEvent(action,view));
			}
		}
	}


	// run on the UI thread after a 500 ms delay by the generated subclass
	void sendActionEventDelayed(Action action, View view) {
		// This base version posts at once; only the timing comes from the override.
		jalvivioBus.post(new ScreenActionEvent(action,view));
	}

	/**
	 * A null button counts as not handled.
	 */
	public boolean onClick(Button buttonToHandle, View view) {
		if(buttonToHandle!=null) {
			return onClick(buttonToHandle.getBehavior(), view);
		} else {
			return false;
		}
	}



}
