package com.drarenor.dap.middleware.iam.mapper;

import com.drarenor.dap.middleware.iam.domain.app.ConditionQueryResultVO;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

/**
 * Conditions attached to actions.
 */
@Repository
public interface ConditionMapper {

	/**
	 * 根据sid获取判断式
	 *
	 * @param sid
	 * @return
	 */
	ConditionQueryResultVO findConditionBySid(long sid);

	/**
	 * 获取action下的判断式
	 *
	 * @param actionSid
	 * @return
	 */
	List<ConditionQueryResultVO> findConditionByActionSid(long actionSid);

	/**
	 * 根据sysSid获取所有的action的判断式
	 *
	 * @param sysSid
	 * @param deleted
	 * @return
	 */
	List<ConditionQueryResultVO> findConditionBySysSid(long sysSid, @Param("deleted") boolean deleted);

	/**
	 * 删除判断式
	 *
	 * @param sids
	 */
	void deleteCondition(@Param("sids") List<Long> sids);

	/**
	 * 删除判断式
	 *
	 * @param sysSid
	 */
	void deleteConditionBySysSid(@Param("sysSid") long sysSid);
}
