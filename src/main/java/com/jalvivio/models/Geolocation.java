/*
 * Holds geolocation settings from JSON: the action bound to on_user_permission_change and a float
 * spatial threshold that is 0 when omitted.
 */
package com.jalvivio.models;

import com.jalvivio.models.actions.Action;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Geolocation {
    @JsonProperty("on_user_permission_change")
    Action onUserPermissionChange;

    @JsonProperty("spatial_threshold")
    float spatialThreshold;

    public Action getOnUserPermissionChange() {
        return onUserPermissionChange;
    }

    public float getSpatialThreshold() {
        return spatialThreshold;
    }
}
