package com.jalvivio.rest.jackson_deserializers;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Writes Floats in plain decimal with up to 16 fraction digits and no exponent, with trailing
 * zeros dropped.
 */
public class FloatDeserializer extends JsonSerializer<Float> {
    // Plain decimal notation without exponent
    static DecimalFormat formatter = new DecimalFormat("0.################");

    @Override
    public void serialize(Float value, JsonGenerator jgen,
                          SerializerProvider provider) throws IOException {
        // US symbols force a dot separator. The value goes through its shortest float text
        // before widening to double, so 0.1f is written as 0.1.
        synchronized (formatter) {
            formatter.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.US));
            jgen.writeNumber(formatter.format(Double.parseDouble(Float.toString(value))));
        }
    }
}
