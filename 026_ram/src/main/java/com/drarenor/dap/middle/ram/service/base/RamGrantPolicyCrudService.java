/*
 * Declares persistence for GrantPolicy records: the inherited CRUD, bulk deletion by grant sid,
 * lookups from a policy sid to GrantVO views and from a grant sid to PolicyVO views, and a paged
 * search.
 */
package com.drarenor.dap.middle.ram.service.base;

import com.drarenor.dap.middle.ram.domain.page.PageData;
import com.drarenor.dap.middle.ram.domain.vo.GrantPolicyVO;
import com.drarenor.dap.middle.ram.domain.vo.GrantVO;
import com.drarenor.dap.middle.ram.domain.vo.PolicyVO;
import com.drarenor.dap.middle.ram.domain.vo.condition.GrantPolicyCond;
import com.drarenor.dap.middle.ram.entity.GrantPolicy;

import java.util.List;

public interface RamGrantPolicyCrudService extends RamBaseService<GrantPolicy>{

    int deleteByGrantSid(long grantSid);

    List<GrantVO> findByPolicySid(long policySid);

    List<PolicyVO> findByGrantSid(long grantSid);

    PageData<GrantPolicyVO> findByPage(GrantPolicyCond grantPolicyCond);
}
