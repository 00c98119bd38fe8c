/*
 * A paged query where one type, IsvRankCompromiseVO, serves as both the filter and the row type.
 */
package com.drarenor.dap.middleware.iam.mapper;

import com.drarenor.dap.middleware.iam.domain.tenant.IsvRankCompromiseVO;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public interface IsvRankMapper {
    List<IsvRankCompromiseVO> findPage(IsvRankCompromiseVO queryVO);
}
