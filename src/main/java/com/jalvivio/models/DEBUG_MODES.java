/*
 * Enumerates the four debug mode constants, starting with none.
 */
package com.jalvivio.models;

public enum DEBUG_MODES {
        none,
        simple,
        geometry,
        other_info;
}
