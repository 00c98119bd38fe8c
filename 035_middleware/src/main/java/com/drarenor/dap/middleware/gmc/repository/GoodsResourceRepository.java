/*
 * Spring Data JPA repository linking goods codes to resource codes, with derived finders and
 * deletes keyed on either side.
 */
package com.drarenor.dap.middleware.gmc.repository;

import com.drarenor.dap.middleware.gmc.entity.GoodsResource;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

import java.util.List;

public interface GoodsResourceRepository extends BaseEntityRepository<GoodsResource,Long> {
    /**
     * Removes every link held by one goods code. findByCode returns that same set.
     */
    void deleteByCode(String code);
    void deleteByResourceCodeIn(List<String> resourceCodes);
    List<GoodsResource> findByCode(String code);
    List<GoodsResource> findByResourceCode(String resourceCode);
}
