/*
 * Stores a string attribute as its SHA-256 digest through the project digest utility; reading
 * returns the stored digest unchanged because the hash cannot be reversed.
 */
package com.drarenor.dap.middleware.converter;

import com.drarenor.dap.middleware.commons.crypto.DigestUtils;

import javax.persistence.AttributeConverter;

/**
 * @description sha256 加密
 **/
public class SHA256EncryptConverter implements AttributeConverter<String, String> {
    @Override
    public String convertToDatabaseColumn(String attribute){
        return DigestUtils.sha256(attribute);
    }

    @Override
    public String convertToEntityAttribute(String dbData){
        return dbData;
    }
}
