/*
 * A Jackson deserializer that decrypts an incoming string with AES under the WECHAT_UNION_ID key
 * constant. When decrypt returns null, the raw value is kept, so text that was never encrypted
 * passes through unchanged.
 */
package com.drarenor.dap.middleware.omc.support.serializer;

import com.drarenor.dap.middle.kms.constants.KeyConstant;
import com.drarenor.dap.middleware.commons.crypto.AES;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;

public class AESDeserializer extends JsonDeserializer<String> {
  @Override
  public String deserialize(JsonParser p, DeserializationContext ctxt) throws IOException, JsonProcessingException {
    // Exceptions thrown by decrypt are not caught here, unlike in AESSerializer, so they end the
    // deserialization.
    String result = AES.decrypt(p.getValueAsString(), KeyConstant.WECHAT_UNION_ID);
    if (null == result) {
      return p.getValueAsString();
    }
    return result;
  }
}
