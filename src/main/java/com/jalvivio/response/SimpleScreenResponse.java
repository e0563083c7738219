/*
 * Describes one screen as Jackson decodes it: bars, collections of sections, container, metadata,
 * webview, and lists of updates, shared data and tags. Besides plain getters it offers three
 * queries. They walk the collections, and in one case the top and bottom bars, to find a
 * scrollable map, a feed section or any widget. None of these queries reads the deprecated flat
 * sections list.
 */
package com.jalvivio.response;

import com.jalvivio.models.Behavior;
import com.jalvivio.models.Collection;
import com.jalvivio.models.Container;
import com.jalvivio.models.Meta;
import com.jalvivio.models.PanelBar;
import com.jalvivio.models.ScreenFeedSection;
import com.jalvivio.models.ScreenSection;
import com.jalvivio.models.SharedDataItem;
import com.jalvivio.models.Update;
import com.jalvivio.models.Webview;
import com.jalvivio.models.widgets.MapWidget;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SimpleScreenResponse {
	public static final String TYPE_SIMPLE = "simple";
	public static final String TYPE_COMPLEX = "complex";

	@JsonProperty
	Behavior behavior;

	@JsonProperty("bottom_bar")
	PanelBar bottomBar;

	@JsonProperty
	List<Collection> collections;

	@JsonProperty
	Container container;

	@JsonProperty
	Meta meta;

	@JsonProperty("response_type")
	String responseType;

	@JsonProperty("screen_id")
	String screenId;

	@JsonProperty("screen_type")
	String screenType;

	@JsonProperty("top_bar")
	PanelBar topBar;

	@JsonProperty
	Webview webview;

	/**
	 * The lists, the map and the floating flags have initializers, so a missing key gives an empty
	 * container or false; the other fields stay null when their key is absent.
	 */
	@JsonProperty
	@Deprecated
	List<ScreenSection> sections = new ArrayList<>();

	@JsonProperty("floating_headers")
	Boolean floatingHeaders = false;

	@JsonProperty("floating_footers")
	Boolean floatingFooters = false;

	@JsonProperty
	List<Update> updates = new ArrayList<>();

	@JsonProperty("shared_data")
	Map<String, SharedDataItem> sharedData = new HashMap<>();

	@JsonProperty
	List<String> tags = new ArrayList<>();

	public SimpleScreenResponse() {
		super();
	}

	/**
	 * Walks the collections, then each collection's sections, then their widgets, skipping null
	 * lists, and decides from the first MapWidget found: true when its interaction does not
	 * disable scrolling. Later maps are never looked at, so if the first map has scrolling
	 * disabled and a second allows it, the result is false.
	 */
	public boolean containsScrollableMap() {
		if (collections != null) {
			for (Collection collection : collections) {
				if (collection.getSections() == null) continue;
				for (ScreenSection section : collection.getSections()) {
					if (section.getWidgets() == null) continue;
					for (Object widget : section.getWidgets()) {
						if (MapWidget.class.isInstance(widget)) {
							return !((MapWidget) widget).getInteraction().isScrollDisabled();
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * Returns true as soon as any collection holds a ScreenFeedSection; collections with a null
	 * section list are skipped.
	 */
	public boolean hasFeedSection() {
		if (collections != null) {
			for (Collection collection : collections) {
				if (collection.getSections() != null) {
					for (ScreenSection section : collection.getSections()) {
						if (section instanceof ScreenFeedSection) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * Checks the top bar, then the bottom bar, then each collection, and stops at the first that
	 * reports widgets.
	 */
	public boolean hasWidgets() {
		if (topBar != null && topBar.hasWidgets()) {
			return true;
		}
		if (bottomBar != null && bottomBar.hasWidgets()) {
			return true;
		}
		if (collections != null) {
			for (Collection collection : collections) {
				if (collection.hasWidgets()) {
					return true;
				}
			}
		}
		return false;
	}

	public Behavior getBehavior() {

		return behavior;
	}

	public PanelBar getBottomBar() {
		return bottomBar;
	}

	public List<Collection> getCollections() {
		return collections;
	}

	public Container getContainer() {
		return container;
	}

	public Meta getMeta() {
		return meta;
	}

	/**
	 * Gives 0 when no meta block was sent, so callers comparing versions need no null check.
	 */
	public long getMetaVersion() {
		return meta == null ? 0 : meta.getVersion();
	}

	public String getResponseType() {
		return responseType;
	}

	public String getScreenId() {
		return screenId;
	}

	public String getScreenType() {
		return screenType;
	}

	@Deprecated
	public List<ScreenSection> getSections() {
		return sections;
	}

	public Map<String, SharedDataItem> getSharedData() {
		return sharedData;
	}

	public List<String> getTags() {
		return tags;
	}

	public PanelBar getTopBar() {
		return topBar;
	}

	public List<Update> getUpdates() {
		return updates;
	}

	public Webview getWebview() {
		return webview;
	}

	public Boolean isFloatingFooters() {
		return floatingFooters;
	}

	public Boolean isFloatingHeaders() {
		return floatingHeaders;
	}
}
