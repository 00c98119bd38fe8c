/*
 * Spring Data JPA repository for tag content rows grouped under an upper sid. Rows can be deleted
 * by one upper sid, or in batches by sid or by upper sid.
 */
package com.drarenor.dap.middleware.gmc.repository;

import com.drarenor.dap.middleware.gmc.entity.tag.TagContent;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

import java.util.List;

public interface TagContentRepository  extends BaseEntityRepository<TagContent, Long> {

    void deleteByUpperSid(long sid);

    List<TagContent> findByUpperSid(long sid);

    void deleteBySidIn(List<Long> sids);

    void deleteByUpperSidIn(List<Long> sids);
}
