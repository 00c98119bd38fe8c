package com.drarenor.dap.middle.ram.mapper;

import com.drarenor.dap.middle.ram.domain.console.policy.PolicyGrantVO;
import com.drarenor.dap.middle.ram.domain.vo.GrantVO;
import com.drarenor.dap.middle.ram.domain.vo.PatternVO;
import com.drarenor.dap.middle.ram.domain.vo.PolicyVO;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

/**
 * Read-only queries that policy evaluation uses. Every method is scoped by app, so results never
 * mix policies from different services.
 */
@Repository
public interface RamExecutorMapper {

    /**
     * 获取路由
     *
     * @param app
     * @return
     */
    List<PatternVO> findRouteByApp(@Param("app") String app);

    /**
     * 获取路由
     *
     * @param app
     * @param policyId
     * @return
     */
    List<PatternVO> findRouteByPolicyId(@Param("app") String app,
                                        @Param("policyId") String policyId);

    /**
     * 获取路由
     *
     * @param app
     * @param policyType
     * @return
     */
    List<PatternVO> findRouteByPolicyType(@Param("app") String app,
                                          @Param("policyType") String policyType);

    /**
     * 获取策略
     *
     * @param app
     * @param method
     * @param path
     * @return
     */
    List<PolicyVO> findPolicyByPath(@Param("app") String app,
                                    @Param("method") String method,
                                    @Param("path") String path);

    /**
     *  按照目标获取策略
     *
     * @param app
     * @param targetType
     * @param targetId
     * @return
     */
    List<PolicyVO> findPolicyByTargetId(@Param("app") String app,
                                        @Param("targetType") String targetType,
                                        @Param("targetId") String targetId);

    /**
     * 获取授权目标
     *
     * @param app
     * @param targetType
     * @param policyId
     * @return
     */
    List<GrantVO> findGrantByPolicyId(@Param("app") String app,
                                      @Param("targetType") String targetType,
                                      @Param("policyId") String policyId);

    /**
     * 获取授权
     *
     * @param app
     * @param targetType
     * @param policyId
     * @return
     */
    List<PolicyGrantVO> findPolicyGrantByPolicyId(@Param("app") String app,
                                        @Param("targetType") String targetType,
                                        @Param("policyId") String policyId);

    /**
     * 获取授权
     *
     * @param app
     * @param targetType
     * @param policyId
     * @param targetId
     * @return
     */
    PolicyGrantVO findGrantByPolicyIdAndTargetId(@Param("app") String app,
                                                 @Param("targetType") String targetType,
                                                 @Param("policyId") String policyId,
                                                 @Param("targetId") String targetId);

    /**
     * 获取路由
     *
     * @param app
     * @param policyType
     * @return
     */
    List<PatternVO> findGroupRouteByPolicyType(@Param("app") String app,
                                               @Param("policyType") String policyType);

    /**
     * 获取路由
     *
     * @param app
     * @param policyId
     * @return
     */
    List<PatternVO> findGroupRouteByPolicyId(@Param("app") String app,
                                        @Param("policyId") String policyId);

    /**
     * 获取分组sid
     *
     * @param app
     * @param method
     * @param path
     * @return
     */
    List<Long> findGroupSidByPath(@Param("app") String app,
                                    @Param("method") String method,
                                    @Param("path") String path);

}
