/*
 * Spring Data JPA repository for strategy JSON snapshots, listed per goods version sid. The list
 * is empty when none exist.
 */
package com.drarenor.dap.middleware.gmc.repository;

import com.drarenor.dap.middleware.gmc.entity.StrategyJsonVersion;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

import java.util.List;

public interface StrategyJsonVersionRepository extends BaseEntityRepository<StrategyJsonVersion,Long> {
    List<StrategyJsonVersion> findByGoodsVersionSid(Long goodsVersionSid);
}
