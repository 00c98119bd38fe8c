/*
 * A Jackson serializer that also decrypts, under the same key as AESDeserializer, before writing
 * the string out. It writes the original value whenever decryption returns null or throws.
 */
package com.drarenor.dap.middleware.omc.support.serializer;

import com.drarenor.dap.middle.kms.constants.KeyConstant;
import com.drarenor.dap.middleware.commons.crypto.AES;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;

public class AESSerializer extends JsonSerializer<String> {


  @Override
  public void serialize(String value, JsonGenerator gen, SerializerProvider serializers) throws IOException {
    if (null != value) {
      try {
        String decrypted = AES.decrypt(value, KeyConstant.WECHAT_UNION_ID);
        gen.writeString(null != decrypted ? decrypted : value);
      } catch (Exception ignored) {
        gen.writeString(value);
      }
    }
  }


}
