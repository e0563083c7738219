/*
 * Model for a widget shown from HTML text or a URL, with a color and a font, registered under the
 * JSON type name html.
 */
package com.jalvivio.models.widgets;

import com.jalvivio.models.appearance.Color;
import com.jalvivio.models.appearance.Font;
import com.jalvivio.utils.UiHashcodeUtil;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeName;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonTypeName("html")
public class HtmlWidget extends ScreenWidget {

    @JsonProperty("html_text")
    String htmlText;
    @JsonProperty
    String url;
    @JsonProperty
    Color color;
    @JsonProperty
    Font font;

    public Color getColor() {
        return color;
    }

    public Font getFont() {
        return font;
    }

    public String getHtmlText() {
        return htmlText;
    }

    @Override
    public int getItemIntId() {
        // The id is the content hash, so widgets with equal url, HTML text and inherited hashed
        // fields share an id.
        return getUiHashCode();
    }

    @Override
    public int getUiHashCode() {
        // Color and font are left out, so changing only them keeps the hash and the id unchanged.
        return UiHashcodeUtil.getWithSuper(super.getUiHashCode(), url, htmlText);
    }

    public String getUrl() {
        return url;
    }
}
