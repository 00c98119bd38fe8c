package com.drarenor.dap.middleware.gmc.repository;

import com.drarenor.dap.middleware.gmc.entity.CustomFormContent;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;
import org.springframework.transaction.annotation.Transactional;

import java.util.List;

public interface CustomFormContentRepository extends BaseEntityRepository<CustomFormContent, Long> {
    /**
     * Sorted ascending by sortNumber, the Spring Data default when no direction is named.
     */
    List<CustomFormContent> findByCustomFormSidOrderBySortNumber(Long customFormSid);

    @Transactional
    void deleteByCustomFormSid(Long customFormSid);
}
