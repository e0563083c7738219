/*
 * Pairs an event type string with the actions to run when that event fires. The TYPE_ constants
 * are the known type names. hasBlockingAction scans the actions for a "ui_block" execution. The
 * Parcel carries the type as a string and the action list as JSON through StoreUtil. getUiHashCode
 * combines the type and the actions.
 */
package com.jalvivio.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvivio.models.actions.Action;
import com.jalvivio.utils.StoreUtil;
import com.jalvivio.utils.UiHashcodeUtil;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Unknown JSON keys are ignored during parsing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
/**
 * Event model, comes from Screen JSON, contains just Actions and type of event
 */
public class Event implements Parcelable, UiHashcodeModel {

    @Deprecated
    public static final String TYPE_ON_CHANGE = "on_change";

    public static final String TYPE_ON_EDITING_CHANGED = "on_editing_changed";

    public static final String TYPE_ON_CLICK = "on_click";

    public static final String TYPE_ON_LOAD = "on_load";

    public static final String TYPE_ON_FAILURE = "on_failure";

    public static final String TYPE_ON_SUCCESS = "on_success";

    public static final String TYPE_ON_START = "on_start";

    public static final String TYPE_ON_REFRESH = "on_refresh";

    public static final String TYPE_ON_WIDGETS_REFRESH = "on_widgets_refresh";

    public static final String TYPE_ON_SCROLL_BOTTOM = "on_scroll_bottom";

    public static final String TYPE_ON_ASSETS_UPDATE_SUCCESSFUL = "on_assets_update_successful";

    public static final String TYPE_ON_ASSETS_UPDATE_FAILED = "on_assets_update_failed";

    public static final String TYPE_ON_FOCUS_GAIN = "on_focus_gain";

    public static final String TYPE_ON_FOCUS_LOST = "on_focus_lost";

    public static final String TYPE_ON_HW_BACK = "on_hw_back";

    public static final String TYPE_ON_PANEL_OPEN = "on_panel_open";

    public static final String TYPE_ON_SCROLL_PAGE_PREV = "on_scroll_page_prev";

    public static final String TYPE_ON_SCROLL_PAGE_NEXT = "on_scroll_page_next";

    public static final String TYPE_ON_CODE_SCANNED = "on_code_scanned";

    public static final String TYPE_ON_LOCATION_STATE_CHANGED = "on_location_state_changed";

    public static final String TYPE_ON_APPLICATION_WENT_TO_FOREGROUND = "on_application_went_to_foreground";

    public static final String TYPE_ON_SCREEN_APPEARED = "on_screen_appeared";

    public static final String TYPE_ON_SCREEN_DISAPPEARED = "on_screen_disappeared";

    //Name of the event type, type must match to the type of widget event
    @JsonProperty
    String type;

    //List of action which must be executed, when event occurs
    @JsonProperty
    List<Action> actions = new ArrayList<>();

    /**
     * Returns true at the first action whose execution is exactly "ui_block"; an empty list gives
     * false. Every action's execution must be non-null, because equals is called on it.
     */
    public boolean hasBlockingAction() {
        for (Action action : actions) {
            if (action.getExecution().equals("ui_block")) {
                return true;
            }
        }
        return false;
    }

    public Event() {
    }

    /**
     * Keeps the caller's list itself, not a copy, so later changes to that list show through
     * getActions.
     */
    public Event(String type, List<Action> actions) {
        this.actions = actions;
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Actions go onto the Parcel as one JSON value via StoreUtil rather than as Parcelables; the
     * Parcel constructor reads the type first, then parses the list back as Action objects.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.type);
        StoreUtil.writeListAsJSONToParcel(dest, this.actions);
    }

    protected Event(Parcel in) {
        this.type = in.readString();
        this.actions = StoreUtil.readListFromJSONParcel(in, Action.class);
    }

    public static final Parcelable.Creator<Event> CREATOR = new Parcelable.Creator<Event>() {
        public Event createFromParcel(Parcel source) {
            return new Event(source);
        }

        public Event[] newArray(int size) {
            return new Event[size];
        }
    };

    //Getter
    public List<Action> getActions() {
        return actions;
    }

    //Getter
    public String getType() {
        return type;
    }

    /**
     * Combines type and actions, so adding, removing or changing an action changes the event's UI
     * hash.
     */
    @Override
    public int getUiHashCode() {
        return UiHashcodeUtil.get(type, actions);
    }

    /**
     * Prints only the type inside braces, e.g. "{on_click}"; Locale.US keeps the output the same
     * on any device locale.
     */
    @Override
    public String toString() {
        return String.format(Locale.US, "{%s}", type);
    }

}
