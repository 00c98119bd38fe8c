/*
 * Reads tenant data-export and permission-export records through TenantMapper, and enriches paged
 * export results with the applications they reference. The content query fetches a page of
 * TenantExportDataVO rows. populateSysInfo then unpacks each row's export parameters, loads every
 * referenced application in one SysCrudService lookup, and attaches the matching SysVO list to
 * each row. The base manager class works through the repository from getRepository.
 */
package com.drarenor.dap.middleware.iam.service.tenant.impl;

import com.drarenor.dap.middleware.iam.domain.app.SysVO;
import com.drarenor.dap.middleware.iam.domain.policy.ConsolePolicyExportScopeVO;
import com.drarenor.dap.middleware.iam.domain.tenant.PermissionExportDataVO;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantExportDataVO;
import com.drarenor.dap.middleware.iam.entity.Sys;
import com.drarenor.dap.middleware.iam.entity.TenantDataExportRecord;
import com.drarenor.dap.middleware.iam.mapper.TenantMapper;
import com.drarenor.dap.middleware.iam.repository.TenantDataExportRecordRepository;
import com.drarenor.dap.middleware.iam.service.sys.SysCrudService;
import com.drarenor.dap.middleware.iam.service.tenant.TenantDataExportRecordService;
import com.drarenor.dap.middleware.service.impl.BaseEntityManagerService;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class TenantDataExportRecordCrudServiceImpl extends BaseEntityManagerService<TenantDataExportRecord> implements TenantDataExportRecordService {

    @Autowired
    private TenantDataExportRecordRepository tenantDataExportRecordRepository;

    @Autowired
    private TenantMapper tenantMapper;

    @Autowired
    private SysCrudService sysCrudService;

    @Override
    public List<TenantDataExportRecord> queryTenantDataExportRecordList(long tenantSid, int monthInt) {
        return tenantMapper.findTenantDataExportRecord(tenantSid,monthInt);
    }
    @Override
    public List<TenantExportDataVO> queryTenantDataExportRecordList(TenantExportDataVO tenantExportDataVO) {
        List<TenantExportDataVO> vos = tenantMapper.findTenantDataExportRecordByContent(
            tenantExportDataVO.getPageNum(), tenantExportDataVO.getPageSize(),
            tenantExportDataVO.getOrderBy(), tenantExportDataVO);
        // Enrichment runs on the mapped page before it is returned, so callers get apps filled in
        // on each row's export parameters.
        populateSysInfo(vos);
        return vos;
    }

    private void populateSysInfo(List<TenantExportDataVO> vos) {
        // A null or empty page returns at once and skips the application lookup.
        if (CollectionUtils.isEmpty(vos)) {
            return;
        }
        // Parameters are unpacked before anything reads getExportParams, because both the id
        // collection and the attachment step below depend on them.
        vos.forEach(TenantExportDataVO::unboxParams);
        List<String> appIds = vos.stream()
            .map(TenantExportDataVO::getExportParams)
            .filter(Objects::nonNull)
            .map(ConsolePolicyExportScopeVO::getAppIds)
            .filter(Objects::nonNull)
            .flatMap(Collection::stream)
            .collect(Collectors.toList());
        // App ids from all rows go into a single lookup rather than one per row; the ids are
        // passed as collected, without removing duplicates.
        List<Sys> sys = sysCrudService.findByIdIn(appIds);
        List<SysVO> sysVOS = sys.stream()
            .map(SysVO::new)
            .collect(Collectors.toList());
        Map<String, SysVO> sysMap = sysVOS.stream()
            .collect(Collectors.toMap(SysVO::getId, Function.identity(), (a, b) -> a));
        vos.forEach(vo -> {
            ConsolePolicyExportScopeVO exportParams = vo.getExportParams();
            if (exportParams != null && exportParams.getAppIds() != null) {
                // Ids with no loaded application are dropped. For example, rows with appIds [a, b]
                // and [b, c], where only a and b exist, get apps [a, b] and [b].
                List<SysVO> sysVO = exportParams.getAppIds().stream()
                    .map(sysMap::get)
                    .filter(Objects::nonNull)
                    .collect(Collectors.toList());
                exportParams.setApps(sysVO);
            }
        });
    }

    @Override
    public List<PermissionExportDataVO> queryPermissionExportRecord(TenantExportDataVO tenantExportDataVO) {
        return tenantMapper.queryPermissionExportRecord(
            tenantExportDataVO.getPageNum(),tenantExportDataVO.getPageSize(),
            tenantExportDataVO.getOrderBy(), tenantExportDataVO
            );
    }

    @Override
    protected JpaRepository getRepository() {
        return tenantDataExportRecordRepository;
    }
}
