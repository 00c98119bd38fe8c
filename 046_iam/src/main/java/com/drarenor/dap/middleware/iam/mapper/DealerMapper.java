package com.drarenor.dap.middleware.iam.mapper;

import com.drarenor.dap.middleware.iam.domain.dealer.DealerSearchCondition;
import com.drarenor.dap.middleware.iam.domain.dealer.DealerVO;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface DealerMapper {

	/**
	 * default search dealer by condition
	 * @param condition
	 * @param pageNum
	 * @param pageSize
	 * @param orderBy
	 * @return
	 */
	List<DealerVO> findByCondition(@Param("condition") DealerSearchCondition condition,
								   @Param("pageNum") int pageNum,
								   @Param("pageSize") int pageSize,
								   @Param("orderBy") String orderBy);


	/**
	 * default search dealer by dealerSid
	 * @param sid
	 * @return
	 */
	DealerVO findBySid(@Param("sid") Long sid);
}
