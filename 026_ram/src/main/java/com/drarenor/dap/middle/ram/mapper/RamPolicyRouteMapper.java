package com.drarenor.dap.middle.ram.mapper;

import com.drarenor.dap.middle.ram.domain.page.Pageable;
import com.drarenor.dap.middle.ram.domain.vo.PolicyRouteVO;
import com.drarenor.dap.middle.ram.domain.vo.PolicyVO;
import com.drarenor.dap.middle.ram.domain.vo.RouteVO;
import com.drarenor.dap.middle.ram.domain.vo.condition.PolicyRouteCond;
import com.drarenor.dap.middle.ram.entity.PolicyRoute;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

/**
 * Policy-route link table. deleteByPolicySid removes every route link of a policy at once.
 */
@Repository
public interface RamPolicyRouteMapper {

    /**
     * 新增
     *
     * @param entity
     * @return
     */
    int insert(@Param("entity") PolicyRoute entity);

    /**
     * 删除
     *
     * @param sid
     * @return
     */
    int deleteBySid(@Param("sid") long sid);

    /**
     * 更新
     *
     * @param entity
     * @return
     */
    int update(@Param("entity") PolicyRoute entity);

    /**
     * 通过sid获取
     *
     * @param sid
     * @return
     */
    PolicyRoute findBySid(@Param("sid") long sid);

    /**
     * 存在判断
     *
     * @param policySid
     * @param routeSid
     * @return
     */
    boolean exists(@Param("policySid") long policySid,
                       @Param("routeSid") long routeSid);

    /**
     * 删除
     *
     * @param policySid
     * @return
     */
    int deleteByPolicySid(@Param("policySid") long policySid);

    /**
     * 删除
     *
     * @param policySid
     * @param routeSid
     * @return
     */
    int deleteByPolicySidAndRouteSid(@Param("policySid") long policySid,
                                     @Param("routeSid") long routeSid);

    /**
     * 通过路由sid获取策略
     *
     * @param routeSid
     * @return
     */
    List<PolicyVO> findByRouteSid(@Param("routeSid") long routeSid);

    /**
     * 通过策略sid获取路由
     *
     * @param policySid
     * @return
     */
    List<RouteVO> findByPolicySid(@Param("policySid") long policySid);

    /**
     * 获取记录数
     *
     * @param cond
     * @return
     */
    long countByPage(@Param("cond") PolicyRouteCond cond);

    /**
     * 获取分页数据
     *
     * @param cond
     * @param pageable
     * @return
     */
    List<PolicyRouteVO> findByPage(@Param("cond") PolicyRouteCond cond,
                                   @Param("pageable") Pageable pageable);

}
