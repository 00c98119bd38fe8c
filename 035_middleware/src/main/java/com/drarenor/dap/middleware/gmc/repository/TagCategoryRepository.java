/*
 * Spring Data JPA repository for tag categories, queried through two separate links: parentSid,
 * which takes a list, and upperSid.
 */
package com.drarenor.dap.middleware.gmc.repository;

import com.drarenor.dap.middleware.gmc.entity.tag.TagCategory;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

import java.util.List;

public interface TagCategoryRepository  extends BaseEntityRepository<TagCategory, Long> {
    List<TagCategory> findByParentSidIn(List<Long> sids);

    void deleteByUpperSid(Long sid);

    List<TagCategory> findByUpperSid(Long sid);
}
