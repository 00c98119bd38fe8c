package com.drarenor.dap.middleware.iam.repository;

import com.drarenor.dap.middleware.iam.entity.WhiteList;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

import java.util.List;

/**
 * Several white-list rows may share one id.
 */
public interface WhiteListRepository extends BaseEntityRepository<WhiteList, Long> {

    /**
     * Returns every row with the id; findFirstById returns only one of them.
     */
    List<WhiteList> findById(String id);

    WhiteList findFirstById(String id);
}
