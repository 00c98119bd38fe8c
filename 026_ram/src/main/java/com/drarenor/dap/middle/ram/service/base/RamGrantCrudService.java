/*
 * Declares grant persistence: the inherited insert, delete, update, lookup by sid and existence
 * check, plus condition listing and paged search returning GrantVO views.
 */
package com.drarenor.dap.middle.ram.service.base;

import com.drarenor.dap.middle.ram.domain.page.PageData;
import com.drarenor.dap.middle.ram.domain.vo.GrantVO;
import com.drarenor.dap.middle.ram.domain.vo.condition.GrantCond;
import com.drarenor.dap.middle.ram.entity.Grant;

import java.util.List;

public interface RamGrantCrudService extends RamBaseService<Grant>{

    List<GrantVO> findByCond(GrantCond grantCond);

    PageData<GrantVO> findByPage(GrantCond grantCond);
}
