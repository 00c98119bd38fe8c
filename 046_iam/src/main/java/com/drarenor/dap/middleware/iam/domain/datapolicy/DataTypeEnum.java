/*
 * Data types that DataTypeSerializer and DataTypeDeserializer convert to and from lower-case JSON
 * strings.
 */
package com.drarenor.dap.middleware.iam.domain.datapolicy;

public enum DataTypeEnum {
    STRING, NUMBER, BOOLEAN, DATE;
}
