/*
 * Maps SafeStorageValue properties to VARCHAR columns, AES-encrypting on write and decrypting on
 * read through SecureUtils. Writes fail with SQLException when conversion or encryption fails.
 * Reads do not fail on decryption; they return a wrapper around the raw column text instead.
 */
package com.drarenor.dap.middleware.mybatis.typeHandler;

import com.drarenor.dap.middleware.domain.SafeStorageValue;
import com.drarenor.dap.middleware.util.SecureUtils;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.function.Function;

import org.apache.ibatis.type.JdbcType;
import org.apache.ibatis.type.MappedJdbcTypes;
import org.apache.ibatis.type.MappedTypes;
import org.apache.ibatis.type.TypeHandler;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 自动加解密TypeHandler
 */
@MappedJdbcTypes(JdbcType.VARCHAR)
@MappedTypes(value = {SafeStorageValue.class})
public class AutoEnAndDecryptTypeHandler implements TypeHandler<SafeStorageValue> {

    private static final Logger logger = LoggerFactory.getLogger(AutoEnAndDecryptTypeHandler.class);

    @Override
    public void setParameter(PreparedStatement ps, int i, SafeStorageValue parameter, JdbcType jdbcType) throws SQLException {
        try {
           // A null wrapper or null value gives null here, which is passed to setString as is.
           String s = convertToDatabaseColumn(parameter);
           ps.setString(i, s);
        } catch (Exception e){
            logger.error("【AutoEnAndDecryptTypeHandler.setParameter】{}", e.getMessage());
            // Covers encryption failures and exceptions thrown by a custom toString function
            // alike.
            throw new SQLException("AutoEnAndDecryptTypeHandler.setParameter failed", e);
        }
    }

    @Override
    public SafeStorageValue getResult(ResultSet rs, String columnName) throws SQLException {
        String rsString = null;
        // Decryption failures are handled inside convertToEntityAttribute; this catch covers
        // getString errors, where rsString is still null and a wrapper of null is returned.
        try {
            rsString = rs.getString(columnName);
            return convertToEntityAttribute(rsString);
        } catch (Exception e) {
            logger.error("【AutoEnAndDecryptTypeHandler.getResult】{}", e.getMessage());
            return new SafeStorageValue(rsString);
        }
    }

    @Override
    public SafeStorageValue getResult(ResultSet rs, int columnIndex) throws SQLException {
        String rsString = null;
        // Same fallback as the column-name variant, by column index.
        try {
            rsString = rs.getString(columnIndex);
            return convertToEntityAttribute(rsString);
        } catch (Exception e) {
            logger.error("【AutoEnAndDecryptTypeHandler.getResult】{}", e.getMessage());
            return new SafeStorageValue(rsString);
        }
    }

    @Override
    public SafeStorageValue getResult(CallableStatement cs, int columnIndex) throws SQLException {
        String rsString = null;
        // Same fallback for stored procedure output parameters.
        try {
            rsString = cs.getString(columnIndex);
            return convertToEntityAttribute(rsString);
        } catch (Exception e) {
            logger.error("【AutoEnAndDecryptTypeHandler.getResult】{}", e.getMessage());
            return new SafeStorageValue(rsString);
        }
    }


    // Strings are encrypted as-is; other values go through the wrapper's toString function, or
    // Object.toString() when none is set; a null value is stored as NULL.
    private String convertToDatabaseColumn(SafeStorageValue attribute){
        if(attribute == null || attribute.get() == null){
            return null;
        }
        Object value = attribute.get();
        String toEncrypt = null;
        if(value instanceof String){
            toEncrypt = (String)value;
        }else{
            Function<Object, String> toStringFunc = attribute.getToStringFunc();
             if(toStringFunc==null){
                 //默认调用 Object.toString()
                 toEncrypt = value.toString();
             }else{
                 toEncrypt = toStringFunc.apply(value);
             }
        }

        try {
            return SecureUtils.aesEncrypt(toEncrypt);
        } catch (Exception e){
            logger.error("【SecureUtils.aesEncrypt】{}", e.getMessage());
            throw new IllegalStateException("SecureUtils.aesEncrypt failed", e);
        }
    }

    // The decrypted text is always wrapped as a String, even when the written value was, for
    // example, an Integer turned into text; the original type is not restored here.
    private SafeStorageValue convertToEntityAttribute(String dbData){
        String aesDecrypt = null;
        try {
            aesDecrypt = SecureUtils.aesDecrypt(dbData);
        } catch (Exception e) {
            logger.error("【SecureUtils.aesDecrypt】{}", e.getMessage());
            //无法解密则返回未解密的原值
            return new SafeStorageValue(dbData);
        }
        return new SafeStorageValue(aesDecrypt);
    }

}
