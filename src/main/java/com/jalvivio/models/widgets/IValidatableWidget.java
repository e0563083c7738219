/*
 * Contract for widgets that carry validation rules and hold the current rule error.
 */
package com.jalvivio.models.widgets;

import com.jalvivio.models.Rule;
import com.jalvivio.models.Validation;

public interface IValidatableWidget {
    Validation getValidation();

    Rule.Error getError();
    void setError(Rule.Error error);
}
