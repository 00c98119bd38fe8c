/*
 * GoodsResource persistence with three list lookups: by code, by resource code, or by both
 * together.
 */
package com.drarenor.dap.middleware.cac.repository;

import com.drarenor.dap.middleware.cac.entity.GoodsResource;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

import java.util.List;

public interface GoodsResourceRepository extends BaseEntityRepository<GoodsResource,Long>{
    List<GoodsResource> findByCode(String code);

    List<GoodsResource> findByResourceCode(String resourceCode);

    /**
     * Narrows the two single-field lookups to rows whose resource code and code both match the
     * arguments.
     */
    List<GoodsResource> findByResourceCodeAndCode(String resourceCode,String code);
}
