/*
 * Stores string attributes as hex AES ciphertext and decrypts them on load, both with the same key
 * constant. On write, a value that already decrypts is stored unchanged, so repeated saves do not
 * encrypt twice. Null and empty strings pass through in both directions.
 */
package com.drarenor.dap.middleware.converter;

import com.drarenor.dap.middle.kms.constants.KeyConstant;
import com.drarenor.dap.middleware.commons.crypto.AES;

import javax.persistence.AttributeConverter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @description AES加密转换器
 **/
public class AESEncryptConverter  implements AttributeConverter<String, String> {
    private static final Logger logger = LoggerFactory.getLogger(AESEncryptConverter.class);
    @Override
    public String convertToDatabaseColumn(String attribute){
        if(attribute == null || attribute.isEmpty()){
            return attribute;
        }
        // A successful trial decryption is the only test for existing ciphertext, so any input
        // that decrypts cleanly is stored as given.
        try {
            // 加密前，先判断是否已加密
            AES.decryptHex(attribute, KeyConstant.DRARENOR);
            // 已加密，直接返回
            return attribute;
        }catch (Exception e){
            // 解密失败表示未加密，进行加密
            try {
                return AES.encryptHex(attribute, KeyConstant.DRARENOR);
            } catch (Exception ex) {
                logger.error("AES加密异常",ex);
                throw new IllegalStateException("AES加密异常", ex);
            }
        }
    }

    @Override
    public String convertToEntityAttribute(String dbData){
        if(dbData == null || dbData.isEmpty()){
            return dbData;
        }
        try {
            return AES.decryptHex(dbData, KeyConstant.DRARENOR);
        }catch (Exception e) {
            logger.error("AES解密异常",e);
            // A value that cannot be decrypted is logged and returned raw instead of failing the
            // entity load.
            return dbData;
        }
    }
}
