package com.drarenor.dap.middle.ram.mapper;

import com.drarenor.dap.middle.ram.domain.page.Pageable;
import com.drarenor.dap.middle.ram.domain.vo.GrantPolicyVO;
import com.drarenor.dap.middle.ram.domain.vo.GrantVO;
import com.drarenor.dap.middle.ram.domain.vo.PolicyVO;
import com.drarenor.dap.middle.ram.domain.vo.condition.GrantPolicyCond;
import com.drarenor.dap.middle.ram.entity.GrantPolicy;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

/**
 * Grant-policy link table. Uniqueness is per (grantSid, policySid) pair, and exists tests for that
 * pair.
 */
@Repository
public interface RamGrantPolicyMapper {

    /**
     * 新增
     *
     * @param entity
     * @return
     */
    int insert(@Param("entity") GrantPolicy entity);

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
    int update(@Param("entity") GrantPolicy entity);

    /**
     * 通过sid获取
     *
     * @param sid
     * @return
     */
    GrantPolicy findBySid(@Param("sid") long sid);

    /**
     * 存在判断
     *
     * @param grantSid
     * @param policySid
     * @return
     */
    boolean exists(@Param("grantSid") long grantSid,
                       @Param("policySid") long policySid);

    /**
     * 删除
     *
     * @param grantSid
     * @return
     */
    int deleteByGrantSid(@Param("grantSid") long grantSid);

    /**
     * 通过策略sid获取授权
     *
     * @param policySid
     * @return
     */
    List<GrantVO> findByPolicySid(@Param("policySid") long policySid);

    /**
     * 通过授权sid获取策略
     *
     * @param grantSid
     * @return
     */
    List<PolicyVO> findByGrantSid(@Param("grantSid") long grantSid);

    /**
     * 获取记录数
     *
     * @param cond
     * @return
     */
    long countByPage(@Param("cond") GrantPolicyCond cond);

    /**
     * 获取分页数据
     *
     * @param cond
     * @param pageable
     * @return
     */
    List<GrantPolicyVO> findByPage(@Param("cond") GrantPolicyCond cond,
                                   @Param("pageable") Pageable pageable);

    /**
     * 通过策略sid获取
     *
     * @param policySid
     * @return
     */
    List<GrantPolicy> getByPolicySid(@Param("policySid") long policySid);

}
