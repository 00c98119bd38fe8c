package com.drarenor.dap.middleware.iam.repository;

import com.drarenor.dap.middleware.iam.entity.ServiceMetadataApi;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

import java.util.List;

import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.transaction.annotation.Transactional;

public interface SpMetadataApiRepository extends BaseEntityRepository<ServiceMetadataApi, Long> {

    List<ServiceMetadataApi> findByApp(String app);

    /**
     * Returns a list, because no unique key keeps app, method and path unique.
     */
    List<ServiceMetadataApi> findByAppAndMethodAndPath(String app, String method, String path);

    @Query("select a from ServiceMetadataApi a where a.sid in :sids")
    List<ServiceMetadataApi> getAllInSids(@Param("sids") List<Long> sids);

    @Transactional
    @Modifying
    @Query("delete from ServiceMetadataApi a where a.sid in :sids")
    void deleteInSids(@Param("sids") List<Long> sids);
}
