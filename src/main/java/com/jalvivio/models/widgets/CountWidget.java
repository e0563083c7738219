/*
 * Widget registered under the type name count that holds a single count text. Its UI hash, which
 * is also its item id, combines the parent hash with that text.
 */
package com.jalvivio.models.widgets;

import com.jalvivio.models.Text;
import com.jalvivio.utils.UiHashcodeUtil;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeName;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonTypeName(value = "count")
public class CountWidget extends ScreenWidget {

    @JsonProperty
    Text count;

    public Text getCount() {
        return count;
    }

    @Override
    public int getItemIntId() {
        return getUiHashCode();
    }

    @Override
    public int getUiHashCode() {
        return UiHashcodeUtil.getWithSuper(super.getUiHashCode(), count);
    }
}
