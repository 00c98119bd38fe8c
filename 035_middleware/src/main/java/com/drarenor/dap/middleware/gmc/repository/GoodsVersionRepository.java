/*
 * Spring Data JPA repository for goods versions, looked up by goods code plus version string or by
 * sid. Both lookups return null when no row matches.
 */
package com.drarenor.dap.middleware.gmc.repository;

import com.drarenor.dap.middleware.gmc.entity.GoodsVersion;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

public interface GoodsVersionRepository extends BaseEntityRepository<GoodsVersion,Long> {
    GoodsVersion findByGoodsCodeAndVersion(String goodsCode, String version);
    GoodsVersion findBySid(Long goodsVersionSid);
}
