package com.drarenor.dap.middle.ram.service.base.impl;

import com.drarenor.dap.middle.ram.domain.page.PageData;
import com.drarenor.dap.middle.ram.domain.vo.GrantVO;
import com.drarenor.dap.middle.ram.domain.vo.condition.GrantCond;
import com.drarenor.dap.middle.ram.entity.Grant;
import com.drarenor.dap.middle.ram.mapper.RamGrantMapper;
import com.drarenor.dap.middle.ram.service.base.RamGrantCrudService;

import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class RamGrantCrudServiceImpl implements RamGrantCrudService {

    private final RamGrantMapper mapper;

    public RamGrantCrudServiceImpl(RamGrantMapper mapper) {
        this.mapper = mapper;
    }

    @Override
    public long insert(Grant domain) {
        // The mapper writes the generated sid into domain, and insert returns that value.
        mapper.insert(domain);
        return domain.getSid();
    }

    @Override
    public int deleteBySid(long sid) {
        return mapper.deleteBySid(sid);
    }

    @Override
    public long update(Grant domain) {
        // Returns the mapper's update result, not a sid as insert does.
        return mapper.update(domain);
    }

    @Override
    public Grant findBySid(long sid) {
        return mapper.findBySid(sid);
    }

    @Override
    public boolean exists(Grant domain) {
        // Checks by sid only; the other fields of domain are ignored.
        return mapper.exists(domain.getSid());
    }

    @Override
    public List<GrantVO> findByCond(GrantCond grantCond) {
        return mapper.findByCond(grantCond);
    }

    @Override
    public PageData<GrantVO> findByPage(GrantCond grantCond) {
        // Count and page are two separate queries, so the total can disagree with the page if rows
        // change in between.
        return PageData.of(mapper.countByPage(grantCond), mapper.findByPage(grantCond, grantCond));
    }
}
