/*
 * Field-less action whose class and constructor can be used only from inside this package.
 */
package com.jalvivio.models.actions;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
class GetGeolocationAction extends Action {

    GetGeolocationAction() {
    }
}
