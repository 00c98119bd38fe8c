/*
 * Declares policy persistence: the inherited CRUD, condition listing, paged search, and a lookup
 * by app and id that returns the Policy entity rather than a view.
 */
package com.drarenor.dap.middle.ram.service.base;

import com.drarenor.dap.middle.ram.domain.page.PageData;
import com.drarenor.dap.middle.ram.domain.vo.PolicyVO;
import com.drarenor.dap.middle.ram.domain.vo.condition.PolicyCond;
import com.drarenor.dap.middle.ram.entity.Policy;

import java.util.List;

public interface RamPolicyCrudService extends RamBaseService<Policy>{

    List<PolicyVO> findByCond(PolicyCond policyCond);

    PageData<PolicyVO> findByPage(PolicyCond policyCond);

    Policy findByAppAndId(String app, String id);
}
