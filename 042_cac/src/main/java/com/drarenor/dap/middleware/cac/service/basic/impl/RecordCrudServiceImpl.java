package com.drarenor.dap.middleware.cac.service.basic.impl;

import com.drarenor.dap.middleware.cac.domain.record.RecordConditionCon;
import com.drarenor.dap.middleware.cac.domain.record.RecordModuleItemVO;
import com.drarenor.dap.middleware.cac.domain.record.RecordVO;
import com.drarenor.dap.middleware.cac.entity.Record;
import com.drarenor.dap.middleware.cac.mapper.RecordMapper;
import com.drarenor.dap.middleware.cac.repository.RecordRepository;
import com.drarenor.dap.middleware.cac.service.basic.RecordCrudService;
import com.drarenor.dap.middleware.service.impl.BaseEntityManagerService;
import com.github.pagehelper.page.PageMethod;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import java.util.List;

/**
 * Authorization records and their queries.
 */
@Service
public class RecordCrudServiceImpl extends BaseEntityManagerService<Record> implements RecordCrudService {

    @Autowired
    private RecordRepository recordRepository;
    @Autowired
    private RecordMapper recordMapper;

    @Override
    protected RecordRepository getRepository() {
        return recordRepository;
    }

    @Override
    public List<RecordVO> findByPage(RecordConditionCon recordCon) {
        // PageHelper pages only the next query run on this thread, so startPage must stay right
        // before findRecords; findByCond runs the same query with no paging.
        PageMethod.startPage(recordCon.getPageNum(), recordCon.getPageSize(), recordCon.getOrderBy());
        return recordMapper.findRecords(recordCon);
    }

    @Override
    public List<RecordVO> findByCond(RecordConditionCon recordCon) {
        return recordMapper.findRecords(recordCon);
    }

    @Override
    public List<RecordModuleItemVO> findItemsByCond(RecordConditionCon recordCon) {
        return recordMapper.findRecordItems(recordCon);
    }
}
