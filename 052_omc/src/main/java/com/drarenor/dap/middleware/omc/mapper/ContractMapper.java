package com.drarenor.dap.middleware.omc.mapper;

import com.drarenor.dap.middleware.omc.support.esign.domain.Meta;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * Contract parameters (contract_meta).
 */
@Mapper
public interface ContractMapper {

    /**
     * Single-value result: MyBatis throws if the id matches more than one row.
     */
    String findById(@Param("id") String id);

    List<Meta> findByType(@Param("type") int type);
}
