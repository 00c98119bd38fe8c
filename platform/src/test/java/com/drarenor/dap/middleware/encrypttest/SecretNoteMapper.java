package com.drarenor.dap.middleware.encrypttest;

import com.drarenor.dap.middleware.domain.SafeStorageValue;
import com.drarenor.dap.middleware.mybatis.AutoDecrypt;

import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.annotations.Update;

@Mapper
public interface SecretNoteMapper {

    /**
     * Returns a raw map, yet phone arrives decrypted.
     */
    @Select("select n.id, n.phone from secret_note n where n.id = #{id}")
    Map<String, Object> find(@Param("id") Long id);

    /**
     * A SafeStorageValue parameter is encrypted before binding; a null value stays null.
     */
    @Update("update secret_note set code = #{code} where id = #{id}")
    void setCode(@Param("id") Long id, @Param("code") SafeStorageValue code);

    @Select("select code as codeToDecrypt from secret_note where id = #{id}")
    Code findCode(@Param("id") Long id);

    @AutoDecrypt
    class Code {

        @AutoDecrypt
        private String codeToDecrypt;

        private Integer code;

        public Integer getCode() {
            return code;
        }
    }
}
