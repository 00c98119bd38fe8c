/*
 * Spring bean for data-plus operation-unit storage: derived repository queries handle the deletes
 * and lookups, the mapper handles the batch status update, and the base entity manager reaches the
 * repository through getRepository.
 */
package com.drarenor.dap.middleware.iam.service.dataplus.impl;

import com.drarenor.dap.middleware.iam.entity.DataPlusOperationUnit;
import com.drarenor.dap.middleware.iam.mapper.DataPlusOperationUnitMapper;
import com.drarenor.dap.middleware.iam.repository.DataPlusOperationUnitRepository;
import com.drarenor.dap.middleware.iam.service.dataplus.DataPlusOperationUnitCrudService;
import com.drarenor.dap.middleware.service.impl.BaseEntityManagerService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class DataPlusOperationUnitServiceImpl extends BaseEntityManagerService<DataPlusOperationUnit>
        implements DataPlusOperationUnitCrudService {

    @Autowired
    private DataPlusOperationUnitMapper dataPlusOperationUnitMapper;

    @Autowired
    private DataPlusOperationUnitRepository dataPlusOperationUnitRepository;

    @Override
    protected DataPlusOperationUnitRepository getRepository() {
        return this.dataPlusOperationUnitRepository;
    }

    @Override
    @Transactional
    public void deleteBySids(long tenantSid, List<Long> sids) {
        // Deletes only units of the given tenant whose sid is in the list, so sids belonging to
        // another tenant are left untouched.
        dataPlusOperationUnitRepository.deleteByTenantSidAndSidIn(tenantSid, sids);
    }

    @Override
    public void deleteByPolicySids(String type, List<Long> policySids) {
        // Matches units by owner type and policy sid, with no tenant filter.
        dataPlusOperationUnitRepository.deleteByTypeAndPolicySidIn(type, policySids);
    }

    @Override
    @Transactional
    public void updateStatus(long tenantSid, boolean enabled, List<Long> sids) {
        // Sets the enabled flag for the listed sids within the tenant in one mapper statement.
        dataPlusOperationUnitMapper.updateStatusBySids(tenantSid, enabled, sids);
    }

    @Override
    public List<DataPlusOperationUnit> findByPolicySids(String type, List<Long> policySids) {
        // Returns units of the given owner type whose policy sid is in the list.
        return dataPlusOperationUnitRepository.findByTypeAndPolicySidIn(type, policySids);
    }
}
