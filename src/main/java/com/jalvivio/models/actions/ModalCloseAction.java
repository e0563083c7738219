package com.jalvivio.models.actions;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * "modal_close": closes the modal stack the screen is in. Carries no fields of its own.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ModalCloseAction extends Action {

    public ModalCloseAction() {
    }
}
