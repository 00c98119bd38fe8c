package com.drarenor.dap.middle.ram.service.base.impl;

import com.drarenor.dap.middle.ram.domain.page.PageData;
import com.drarenor.dap.middle.ram.domain.vo.PolicyVO;
import com.drarenor.dap.middle.ram.domain.vo.condition.PolicyCond;
import com.drarenor.dap.middle.ram.entity.Policy;
import com.drarenor.dap.middle.ram.mapper.RamPolicyMapper;
import com.drarenor.dap.middle.ram.service.base.RamPolicyCrudService;

import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class RamPolicyCrudServiceImpl implements RamPolicyCrudService {

    private final RamPolicyMapper mapper;

    public RamPolicyCrudServiceImpl(RamPolicyMapper mapper) {
        this.mapper = mapper;
    }

    @Override
    public long insert(Policy domain) {
        // The mapper writes the generated sid into domain, and insert returns that value.
        mapper.insert(domain);
        return domain.getSid();
    }

    @Override
    public int deleteBySid(long sid) {
        return mapper.deleteBySid(sid);
    }

    @Override
    public long update(Policy domain) {
        // Returns the mapper's update result, not a sid.
        return mapper.update(domain);
    }

    @Override
    public Policy findBySid(long sid) {
        return mapper.findBySid(sid);
    }

    @Override
    public boolean exists(Policy domain) {
        // Checks by sid only; app and id are not compared.
        return mapper.exists(domain.getSid());
    }

    @Override
    public List<PolicyVO> findByCond(PolicyCond policyCond) {
        return mapper.findByCond(policyCond);
    }

    @Override
    public PageData<PolicyVO> findByPage(PolicyCond policyCond) {
        // Count and page are two separate queries, so the total can disagree with the page if rows
        // change in between.
        return PageData.of(mapper.countByPage(policyCond), mapper.findByPage(policyCond, policyCond));
    }

    @Override
    public Policy findByAppAndId(String app, String id) {
        // Both are needed, because the policy id is only unique within its app.
        return mapper.findByAppAndId(app, id);
    }
}
