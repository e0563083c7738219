/*
 * Writes Double values as plain decimal JSON numbers with a dot separator and at most 16 fraction
 * digits, never in exponent form. The static formatter is shared by every instance, so each use of
 * it is synchronized.
 */
package com.jalvivio.rest.jackson_deserializers;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class DoubleDeserializer extends JsonSerializer<Double> {
    // Plain decimal notation without exponent
    static DecimalFormat formatter = new DecimalFormat("##0.################");

    @Override
    public void serialize(Double value, JsonGenerator jgen,
                          SerializerProvider provider) throws IOException {
        final String text;
        synchronized (formatter) {
            formatter.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.US));
            // For example, 1.0E-5 becomes 0.00001 and 2.0 becomes 2.
            text = formatter.format(value);
        }
        jgen.writeNumber(text);
    }
}
