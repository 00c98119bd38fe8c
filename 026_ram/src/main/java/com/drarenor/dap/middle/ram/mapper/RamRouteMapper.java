package com.drarenor.dap.middle.ram.mapper;

import com.drarenor.dap.middle.ram.domain.page.Pageable;
import com.drarenor.dap.middle.ram.domain.vo.RouteVO;
import com.drarenor.dap.middle.ram.domain.vo.condition.RouteCond;
import com.drarenor.dap.middle.ram.entity.Route;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

/**
 * CRUD and paging for routes. A route is looked up by the app, method and path triple.
 */
@Repository
public interface RamRouteMapper {

    /**
     * 新增
     *
     * @param entity
     * @return
     */
    int insert(@Param("entity") Route entity);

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
    int update(@Param("entity") Route entity);

    /**
     * 通过sid获取
     *
     * @param sid
     * @return
     */
    Route findBySid(@Param("sid") long sid);

    /**
     * 存在判断
     *
     * @param sid
     * @return
     */
    boolean existsBySid(@Param("sid") long sid);

    /**
     * 通过app、method和path获取路由
     *
     * @param app
     * @param method
     * @param path
     * @return
     */
    Route findByAppAndMethodAndPath(@Param("app") String app,
                                    @Param("method") String method,
                                    @Param("path") String path);

    /**
     * 获取记录数
     *
     * @param cond
     * @return
     */
    long countByPage(@Param("cond") RouteCond cond);

    /**
     * 获取列表
     *
     * @param cond
     * @return
     */
    List<RouteVO> findByCond(@Param("cond") RouteCond cond);

    /**
     * 获取分页数据
     *
     * @param cond
     * @param pageable
     * @return
     */
    List<RouteVO> findByPage(@Param("cond") RouteCond cond,
                                     @Param("pageable") Pageable pageable);

}
