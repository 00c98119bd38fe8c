/*
 * A Jackson serializer that writes each DataTypeEnum as its lower-cased name, for example DATE as
 * "date", which is the form DataTypeDeserializer accepts.
 */
package com.drarenor.dap.middleware.iam.domain.datapolicy;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;

public class DataTypeSerializer extends JsonSerializer<DataTypeEnum> {

    @Override
    public void serialize(DataTypeEnum value, JsonGenerator gen, SerializerProvider serializers) throws IOException {
        gen.writeString(value.name().toLowerCase());
    }
}
