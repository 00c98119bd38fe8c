/*
 * Declares route persistence: the inherited CRUD, condition listing, paged search, and an entity
 * lookup keyed by the app, method and path triple.
 */
package com.drarenor.dap.middle.ram.service.base;

import com.drarenor.dap.middle.ram.domain.page.PageData;
import com.drarenor.dap.middle.ram.domain.vo.RouteVO;
import com.drarenor.dap.middle.ram.domain.vo.condition.RouteCond;
import com.drarenor.dap.middle.ram.entity.Route;

import java.util.List;

public interface RamRouteCrudService extends RamBaseService<Route>{

    Route findByAppAndMethodAndPath(String app, String method, String path);

    List<RouteVO> findByCond(RouteCond routeCond);

    PageData<RouteVO> findByPage(RouteCond routeCond);
}
