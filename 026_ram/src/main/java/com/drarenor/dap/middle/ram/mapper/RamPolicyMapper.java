package com.drarenor.dap.middle.ram.mapper;

import com.drarenor.dap.middle.ram.domain.page.Pageable;
import com.drarenor.dap.middle.ram.domain.vo.PolicyVO;
import com.drarenor.dap.middle.ram.domain.vo.condition.PolicyCond;
import com.drarenor.dap.middle.ram.entity.Policy;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

/**
 * CRUD and paging for policies. findByAppAndId looks a policy up by its app-scoped policyId rather
 * than by sid.
 */
@Repository
public interface RamPolicyMapper {

    /**
     * 新增
     *
     * @param entity
     * @return
     */
    int insert(@Param("entity") Policy entity);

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
    int update(@Param("entity") Policy entity);

    /**
     * 通过sid获取
     *
     * @param sid
     * @return
     */
    Policy findBySid(@Param("sid") long sid);

    /**
     * 存在判断
     *
     * @param sid
     * @return
     */
    boolean exists(@Param("sid") long sid);

    /**
     * 通过app和policyId获取策略
     *
     * @param app
     * @param policyId
     * @return
     */
    Policy findByAppAndId(@Param("app") String app,
                                       @Param("policyId") String policyId);

    /**
     * 获取记录数
     *
     * @param cond
     * @return
     */
    long countByPage(@Param("cond") PolicyCond cond);

    /**
     * 获取列表
     *
     * @param cond
     * @return
     */
    List<PolicyVO> findByCond(@Param("cond") PolicyCond cond);

    /**
     * 获取分页数据
     *
     * @param cond
     * @param pageable
     * @return
     */
    List<PolicyVO> findByPage(@Param("cond") PolicyCond cond,
                                       @Param("pageable") Pageable pageable);

}
