/*
 * Declares Record storage on the generic entity service, with three queries driven by one
 * RecordConditionCon object. They return a paged list of RecordVO, an unpaged list, and module
 * item rows.
 */
package com.drarenor.dap.middleware.cac.service.basic;

import com.drarenor.dap.middleware.cac.domain.record.RecordConditionCon;
import com.drarenor.dap.middleware.cac.domain.record.RecordModuleItemVO;
import com.drarenor.dap.middleware.cac.domain.record.RecordVO;
import com.drarenor.dap.middleware.cac.entity.Record;
import com.drarenor.dap.middleware.service.EntityManagerService;

import java.util.List;

public interface RecordCrudService extends EntityManagerService<Record> {

    /**
     * 分页查询
     */
    List<RecordVO> findByPage(RecordConditionCon recordCon);

    List<RecordVO> findByCond(RecordConditionCon recordCon);

    List<RecordModuleItemVO> findItemsByCond(RecordConditionCon recordCon);
}
