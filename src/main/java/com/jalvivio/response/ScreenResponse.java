/*
 * Extends the basic screen description with the screen's surrounding chrome: accessories, flash
 * message and floating containers, navbar, status bar and system navbar, plus a screen lock flag.
 * Jackson fills it from JSON and ignores unknown keys.
 */
package com.jalvivio.response;

import com.jalvivio.models.Accessories;
import com.jalvivio.models.FlashMessagesContainer;
import com.jalvivio.models.FloatingContainer;
import com.jalvivio.models.Navbar;
import com.jalvivio.models.StatusBar;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ScreenResponse extends SimpleScreenResponse {
	/**
	 * The initializer keeps this false when the JSON has no is_screen_lock_disabled key.
	 */
	@JsonProperty(defaultValue = "false", value = "is_screen_lock_disabled")
    boolean isScreenLockDisabled = false;

	@JsonProperty
	Accessories accessories;
	
	@JsonProperty("flash_messages_container")
	FlashMessagesContainer flashMessagesContainer;
	
	@JsonProperty("floating_container")
	FloatingContainer floatingContainer;
	
	@JsonProperty
	Navbar navbar;

	@JsonProperty("status_bar")
	StatusBar statusBar;
	
	/**
	 * system_navbar is read into the same StatusBar type as status_bar.
	 */
	@JsonProperty("system_navbar")
	StatusBar systemNavbar;
	
	public Accessories getAccessories() {
		return accessories;
	}

	public FlashMessagesContainer getFlashMessagesContainer() {
		return flashMessagesContainer;
	}

	public FloatingContainer getFloatingContainer() {
		return floatingContainer;
	}

	public Navbar getNavbar() {
		return navbar;
	}

	public StatusBar getStatusBar() {
		return statusBar;
	}

	public StatusBar getSystemNavbar() {
		return systemNavbar;
	}

    public boolean isScreenLockDisabled() {
        return isScreenLockDisabled;
    }
}
