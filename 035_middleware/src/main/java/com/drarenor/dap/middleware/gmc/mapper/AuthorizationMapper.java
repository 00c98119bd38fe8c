/*
 * MyBatis mapper for dealer authorization reads. Two list queries take the same search object plus
 * page number, page size and sort text. One fetches goods for a list of authorization sids, and
 * one returns a single record for a tenant sid.
 */
package com.drarenor.dap.middleware.gmc.mapper;

import com.drarenor.dap.middleware.gmc.domain.dealerauthorization.AuthorizationGoodsVO;
import com.drarenor.dap.middleware.gmc.domain.dealerauthorization.AuthorizationSearchParamVO;
import com.drarenor.dap.middleware.gmc.domain.dealerauthorization.AuthorizationVO;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface AuthorizationMapper {

    /**
     * 查询经销商授权基本信息（分页）
     *
     * @param authorizationSearchParamVO
     * @return
     */
    List<AuthorizationVO> findAuthorizationVOs(@Param("authorizationSearchParamVO") AuthorizationSearchParamVO authorizationSearchParamVO, @Param("pageNum") int pageNum, @Param("pageSize") int pageSize, @Param("orderBy") String orderBy);

    /**
     * 获取商品授权信息
     *
     * @param authorizationSids
     * @return
     */
    List<AuthorizationGoodsVO> findAuthorizationGoods(@Param("authorizationSids") List<Long> authorizationSids);

    /**
     * 查询经销商授权基本信息（用户tenant_sid有效）
     *
     * @param authorizationSearchParamVO
     * @return
     */
    List<AuthorizationVO> findAuthorizationByTenantSid(@Param("authorizationSearchParamVO") AuthorizationSearchParamVO authorizationSearchParamVO, @Param("pageNum") int pageNum, @Param("pageSize") int pageSize, @Param("orderBy") String orderBy);

    /**
     * 查询经销商授权详情（用于标准版）
     *
     * @param tenantSid
     * @return
     */
    AuthorizationVO findAuthorizationInfo(long tenantSid);
}
