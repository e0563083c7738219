package com.jalvivio.models.widgets;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Same functionality as {@link InputWidget} but enables filtering the specific widget type
 * on the mobile client
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class KeyboardCodeReaderWidget extends InputWidget {

}
