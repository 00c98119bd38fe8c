/*
 * A Jackson deserializer that upper-cases a JSON string, such as "date", and returns the
 * DataTypeEnum constant of that name.
 */
package com.drarenor.dap.middleware.iam.domain.datapolicy;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;

public class DataTypeDeserializer extends JsonDeserializer<DataTypeEnum> {

    @Override
    public DataTypeEnum deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
        // valueOf throws IllegalArgumentException for an unknown name.
        return DataTypeEnum.valueOf(p.getValueAsString().toUpperCase());
    }
}
