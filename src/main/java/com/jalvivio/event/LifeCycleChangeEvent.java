/*
 * Carries one lifecycle state, taken from the nested enum, to receivers of the event.
 */
package com.jalvivio.event;

public class LifeCycleChangeEvent {
    public enum State {
        ON_RESUME, ON_PAUSE, ON_START, ON_STOP
    }

    State state;

    public LifeCycleChangeEvent(State state) {
        this.state = state;
    }

    public State getState() {
        return state;
    }
}
