/*
 * Holds the start-up configuration that Jackson decodes from one JSON object: application details,
 * behaviour, defaults, geolocation, resolver settings and two tracker setup lists. Keys not
 * declared here are ignored. No field has an initializer, so a key missing from the JSON leaves
 * its field null.
 */
package com.jalvivio.response;

import com.jalvivio.models.ActionResolver;
import com.jalvivio.models.Application;
import com.jalvivio.models.Behavior;
import com.jalvivio.models.Defaults;
import com.jalvivio.models.Geolocation;
import com.jalvivio.models.TokenResolver;
import com.jalvivio.models.TrackerSetup;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class InitResponse {
	@JsonProperty("action_resolver")
	ActionResolver actionResolver;
	
	@JsonProperty
	Application application;
	
	@JsonProperty
	Behavior behavior;
	
	@JsonProperty
	Defaults defaults;
	
	@JsonProperty
	Geolocation geolocation;
	
	/**
	 * The indexers_setup and trackers_setup lists both hold TrackerSetup items.
	 */
	@JsonProperty("indexers_setup")
	List<TrackerSetup> indexersSetup;
	
	@JsonProperty("token_resolver")
	TokenResolver tokenResolver;
	
	@JsonProperty("trackers_setup")
	List<TrackerSetup> trackersSetup;
	
	/**
	 * Returns null both when application is absent and when it has no id, so callers need only one
	 * null check.
	 */
	public String getAppId(){
		if (application != null && application.getId() != null){
			return application.getId();
		} else
			return null;
	}
	
	public ActionResolver getActionResolver() {
		return actionResolver;
	}

	public Application getApplication() {
		return application;
	}

	public Behavior getBehavior() {
		return behavior;
	}
	
	public Defaults getDefaults() {
		return defaults;
	}

	public Geolocation getGeolocation() {
		return geolocation;
	}

	public List<TrackerSetup> getIndexersSetup() {
		return indexersSetup;
	}

	public TokenResolver getTokenResolver() {
		return tokenResolver;
	}

	public List<TrackerSetup> getTrackersSetup() {
		return trackersSetup;
	}
}
