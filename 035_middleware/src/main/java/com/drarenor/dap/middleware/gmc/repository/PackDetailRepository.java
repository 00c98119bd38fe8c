/*
 * Spring Data JPA repository for pack detail rows linking a pack sid to goods and strategies.
 */
package com.drarenor.dap.middleware.gmc.repository;

import com.drarenor.dap.middleware.gmc.entity.PackDetail;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

import java.util.List;

public interface PackDetailRepository extends BaseEntityRepository<PackDetail,Long>{
    Long deleteBySid(long sid);
    /**
     * Returns the number of detail rows removed for the pack.
     */
    Long deleteByPackSid(long sid);
    List<PackDetail> findByPackSid(Long packSid);
    List<PackDetail> findByStrategySid(Long strategySid);
    List<PackDetail> findByGoodsSid(Long goodsSid);
}
