package com.drarenor.dap.middle.ram.service.base.impl;

import com.drarenor.dap.middle.ram.domain.page.PageData;
import com.drarenor.dap.middle.ram.domain.vo.RouteVO;
import com.drarenor.dap.middle.ram.domain.vo.condition.RouteCond;
import com.drarenor.dap.middle.ram.entity.Route;
import com.drarenor.dap.middle.ram.mapper.RamRouteMapper;
import com.drarenor.dap.middle.ram.service.base.RamRouteCrudService;

import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class RamRouteCrudServiceImpl implements RamRouteCrudService {

    private final RamRouteMapper mapper;

    public RamRouteCrudServiceImpl(RamRouteMapper mapper) {
        this.mapper = mapper;
    }

    @Override
    public long insert(Route domain) {
        // The mapper writes the generated sid into domain, and insert returns that value.
        mapper.insert(domain);
        return domain.getSid();
    }

    @Override
    public int deleteBySid(long sid) {
        return mapper.deleteBySid(sid);
    }

    @Override
    public long update(Route domain) {
        return mapper.update(domain);
    }

    @Override
    public Route findBySid(long sid) {
        return mapper.findBySid(sid);
    }

    @Override
    public boolean exists(Route domain) {
        // Checks by sid only, through existsBySid.
        return mapper.existsBySid(domain.getSid());
    }

    @Override
    public Route findByAppAndMethodAndPath(String app, String method, String path) {
        // app, method and path as stored; together they name one route.
        return mapper.findByAppAndMethodAndPath(app, method, path);
    }

    @Override
    public List<RouteVO> findByCond(RouteCond routeCond) {
        return mapper.findByCond(routeCond);
    }

    @Override
    public PageData<RouteVO> findByPage(RouteCond routeCond) {
        // Count and page are two separate queries, so the total can disagree with the page if rows
        // change in between.
        return PageData.of(mapper.countByPage(routeCond), mapper.findByPage(routeCond, routeCond));
    }
}
