package com.drarenor.dap.middle.ram.service.base.impl;

import com.drarenor.dap.middle.ram.domain.page.PageData;
import com.drarenor.dap.middle.ram.domain.vo.PolicyRouteVO;
import com.drarenor.dap.middle.ram.domain.vo.PolicyVO;
import com.drarenor.dap.middle.ram.domain.vo.RouteVO;
import com.drarenor.dap.middle.ram.domain.vo.condition.PolicyRouteCond;
import com.drarenor.dap.middle.ram.entity.PolicyRoute;
import com.drarenor.dap.middle.ram.mapper.RamPolicyRouteMapper;
import com.drarenor.dap.middle.ram.service.base.RamPolicyRouteCrudService;

import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class RamPolicyRouteCrudServiceImpl implements RamPolicyRouteCrudService {

    private final RamPolicyRouteMapper mapper;

    public RamPolicyRouteCrudServiceImpl(RamPolicyRouteMapper mapper) {
        this.mapper = mapper;
    }

    @Override
    public long insert(PolicyRoute domain) {
        // The mapper writes the generated sid into domain, and insert returns that value.
        mapper.insert(domain);
        return domain.getSid();
    }

    @Override
    public int deleteBySid(long sid) {
        return mapper.deleteBySid(sid);
    }

    @Override
    public long update(PolicyRoute domain) {
        return mapper.update(domain);
    }

    @Override
    public PolicyRoute findBySid(long sid) {
        return mapper.findBySid(sid);
    }

    @Override
    public boolean exists(PolicyRoute domain) {
        // Checks the (policySid, routeSid) pair, not the sid, so an existing link is found even
        // for a new object.
        return mapper.exists(domain.getPolicySid(), domain.getRouteSid());
    }

    @Override
    public int deleteByPolicySid(long policySid) {
        // Removes every route link of the policy.
        return mapper.deleteByPolicySid(policySid);
    }

    @Override
    public int deleteByPolicySidAndRouteSid(long policySid, long routeSid) {
        // Removes only the one link between this policy and this route.
        return mapper.deleteByPolicySidAndRouteSid(policySid, routeSid);
    }

    @Override
    public List<PolicyVO> findByRouteSid(long routeSid) {
        // The policies that link the route; RamCacheServiceImpl.routeChange purges each one's
        // entries.
        return mapper.findByRouteSid(routeSid);
    }

    @Override
    public List<RouteVO> findByPolicySid(long policySid) {
        return mapper.findByPolicySid(policySid);
    }

    @Override
    public PageData<PolicyRouteVO> findByPage(PolicyRouteCond policyCond) {
        // Despite its name, policyCond is the PolicyRouteCond and serves as both filter and page.
        // Count and page are separate queries.
        return PageData.of(mapper.countByPage(policyCond), mapper.findByPage(policyCond, policyCond));
    }
}
