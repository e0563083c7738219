/*
 * Contract for models that report a hash of what they show on screen.
 */
package com.jalvivio.models;

public interface UiHashcodeModel {

    int getUiHashCode();

}
