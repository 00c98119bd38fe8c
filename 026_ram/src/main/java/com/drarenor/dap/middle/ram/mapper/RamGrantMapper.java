package com.drarenor.dap.middle.ram.mapper;

import com.drarenor.dap.middle.ram.domain.page.Pageable;
import com.drarenor.dap.middle.ram.domain.vo.GrantVO;
import com.drarenor.dap.middle.ram.domain.vo.condition.GrantCond;
import com.drarenor.dap.middle.ram.entity.Grant;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

/**
 * CRUD and paging for grants. The int results of insert, delete and update are MyBatis
 * affected-row counts.
 */
@Repository
public interface RamGrantMapper {

    /**
     * 新增
     *
     * @param entity
     * @return
     */
    int insert(@Param("entity") Grant entity);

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
    int update(@Param("entity") Grant entity);

    /**
     * 通过sid获取
     *
     * @param sid
     * @return
     */
    Grant findBySid(@Param("sid") long sid);

    /**
     * 存在判断
     *
     * @param sid
     * @return
     */
    boolean exists(@Param("sid") long sid);

    /**
     * 通过类型和授权对象获取授权
     *
     * @param type
     * @param targetId
     * @return
     */
    Grant findByTypeAndTarget(@Param("type") String type,
                              @Param("targetId") String targetId);

    /**
     * 获取记录数
     *
     * @param cond
     * @return
     */
    long countByPage(@Param("cond") GrantCond cond);

    /**
     * 获取列表
     *
     * @param cond
     * @return
     */
    List<GrantVO> findByCond(@Param("cond") GrantCond cond);

    /**
     * 获取分页数据
     *
     * @param cond
     * @param pageable
     * @return
     */
    List<GrantVO> findByPage(@Param("cond") GrantCond cond,
                             @Param("pageable") Pageable pageable);
}
