package com.jalvivio.models;

/**
 * Reserved expression tokens, each starting with '@', kept as shared string constants.
 */
public interface SpecialExpresions {
    static final String GEOLOCATION = "@geolocation";

    static final String NFC_STATE = "@nfc_state";

    static final String PARENT = "@parent";

    static final String SELF= "@self";
}
