package com.drarenor.dap.middle.ram.service.base.impl;

import com.drarenor.dap.middle.ram.domain.page.PageData;
import com.drarenor.dap.middle.ram.domain.vo.GrantPolicyVO;
import com.drarenor.dap.middle.ram.domain.vo.GrantVO;
import com.drarenor.dap.middle.ram.domain.vo.PolicyVO;
import com.drarenor.dap.middle.ram.domain.vo.condition.GrantPolicyCond;
import com.drarenor.dap.middle.ram.entity.GrantPolicy;
import com.drarenor.dap.middle.ram.mapper.RamGrantPolicyMapper;
import com.drarenor.dap.middle.ram.service.base.RamGrantPolicyCrudService;

import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class RamGrantPolicyCrudServiceImpl implements RamGrantPolicyCrudService {

    private final RamGrantPolicyMapper mapper;

    public RamGrantPolicyCrudServiceImpl(RamGrantPolicyMapper mapper) {
        this.mapper = mapper;
    }

    @Override
    public long insert(GrantPolicy domain) {
        // The mapper writes the generated sid into domain, and insert returns that value.
        mapper.insert(domain);
        return domain.getSid();
    }

    @Override
    public int deleteBySid(long sid) {
        return mapper.deleteBySid(sid);
    }

    @Override
    public long update(GrantPolicy domain) {
        return mapper.update(domain);
    }

    @Override
    public GrantPolicy findBySid(long sid) {
        return mapper.findBySid(sid);
    }

    @Override
    public boolean exists(GrantPolicy domain) {
        // Checks the (grantSid, policySid) pair, not the sid, so an existing link is found even
        // for a new object.
        return mapper.exists(domain.getGrantSid(), domain.getPolicySid());
    }

    @Override
    public int deleteByGrantSid(long grantSid) {
        // Removes every policy link of the grant.
        return mapper.deleteByGrantSid(grantSid);
    }

    @Override
    public List<GrantVO> findByPolicySid(long policySid) {
        // The grants that hold the policy; RamCacheServiceImpl.policyRemove uses them to find
        // stale per-target entries.
        return mapper.findByPolicySid(policySid);
    }

    @Override
    public List<PolicyVO> findByGrantSid(long grantSid) {
        return mapper.findByGrantSid(grantSid);
    }

    @Override
    public PageData<GrantPolicyVO> findByPage(GrantPolicyCond grantPolicyCond) {
        // Count and page are two separate queries, so the total can disagree with the page if rows
        // change in between.
        return PageData.of(mapper.countByPage(grantPolicyCond), mapper.findByPage(grantPolicyCond, grantPolicyCond));
    }
}
