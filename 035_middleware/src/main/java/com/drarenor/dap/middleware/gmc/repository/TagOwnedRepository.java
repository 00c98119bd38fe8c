/*
 * Spring Data JPA repository for owned tags. getFirstById limits the result to one row with that
 * String id and returns null when none exists.
 */
package com.drarenor.dap.middleware.gmc.repository;

import com.drarenor.dap.middleware.gmc.entity.tag.TagOwned;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

public interface TagOwnedRepository extends BaseEntityRepository<TagOwned, Long> {
    TagOwned getFirstById(String id);
}
