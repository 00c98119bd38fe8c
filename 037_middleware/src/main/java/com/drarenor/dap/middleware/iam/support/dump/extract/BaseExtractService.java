/*
 * Declares two parallel sets of tenant authorization migration steps, suffixed 1 and 2. Each set
 * has a data import, an automatic grant of system usage rights to a tenant, and a write of those
 * rights into tenant-built roles. Variant 1 works from tenant id lists, users and a BaseSysAction,
 * and its grant returns a map of string sets. Variant 2 works from a BaseSysModule and
 * BaseSysExcel rows, and its grant returns those rows grouped under string keys. The interface
 * itself enforces no call order between the steps.
 */
package com.drarenor.dap.middleware.iam.support.dump.extract;

import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.entity.User;
import com.drarenor.dap.middleware.iam.support.dump.extract.domain.BaseSysAction;
import com.drarenor.dap.middleware.iam.support.dump.extract.domain.BaseSysExcel;
import com.drarenor.dap.middleware.iam.support.dump.extract.domain.BaseSysModule;
import com.drarenor.dap.middleware.iam.support.remote.domain.AuthorizationResultVO;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The BaseSysExcel rows passed in are the ones BaseSysExcelReadListener collects; this contract
 * leaves ownership and mutability of the lists to implementations.
 */
public interface BaseExtractService {
    /**
     * 导入基础+租户自定义的数据
     */
    void migrationAuth1(List<String> oldTenantIds, List<String> newTenantIds, List<BaseSysExcel> sourceList, boolean isGenSysEmp);

    /**
     * 自动授予租户的系统使用权限
     */
    Map<String, Set<String>> authTenantSys1(Tenant tenant, List<AuthorizationResultVO> sysAuthList, List<User> users, List<String> grantUsers, BaseSysAction excelList, List<BaseSysExcel> baseSysExcelList);

    /**
     * 更新系统使用权限到自建角色
     */
    void addOrUpdatePolicy1(Tenant tenant, String dataJson, BaseSysAction baseSysAction1, Set<String> baseSysActionSet1);


    /**
     * 导入基础+租户自定义的数据
     */
    void migrationAuth2(List<BaseSysExcel> sourceList, List<String> sysIds, List<BaseSysExcel> excelList2);

    /**
     * 自动授予租户的系统使用权限
     */
    Map<String, List<BaseSysExcel>> authTenantSys2(Tenant tenant, BaseSysModule baseSysModule, List<BaseSysExcel> excelList);

    /**
     * 更新系统使用权限到自建角色
     */
    void addOrUpdatePolicy2(Tenant tenant, long dataJson, BaseSysModule baseSysModule, List<BaseSysExcel> baseSysExcel);
}
