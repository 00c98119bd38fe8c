package com.drarenor.dap.middleware.omc.mapper;

import org.apache.ibatis.annotations.Mapper;

/**
 * The largest sequence number already used after a code prefix (0 when none), read when a Redis
 * sequence starts over.
 */
@Mapper
public interface CodeMapper {

    /**
     * Primitive long: the SQL must yield 0 rather than NULL when nothing matches, or MyBatis
     * throws.
     */
    long findMaxOrderCode(String prefix);

    long findMaxCartCode(String prefix);

    long findMaxPackCode(String prefix);

    long findMaxPreOrderCode(String prefix);
}
