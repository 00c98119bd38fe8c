/*
 * Declares the employee and organization operations called remotely. These include initializing,
 * deleting, copying and exporting tenant data, and binding users to employees singly or in batch.
 * Employees can be looked up by tenant, user, user list or current context, and syncAdUser and
 * syncAdOu sync directory data into a tenant. Most operations return nothing, while lookups return
 * employee views or lists.
 */
package com.drarenor.dap.middleware.iam.support.remote;

import com.drarenor.dap.middleware.iam.domain.tenant.TenantCompanyVO;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantCopyVO;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantInfoVO;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.entity.User;
import com.drarenor.dap.middleware.iam.support.remote.domain.EmpInfoVO;
import com.drarenor.dap.middleware.iam.support.remote.domain.ad.AdTenantInfoDTO;
import com.drarenor.dap.middleware.iam.support.remote.domain.eoc.AutoEOCVO;
import com.drarenor.dap.middleware.iam.support.remote.domain.message.EmpUserBO;
import com.drarenor.dap.middleware.iam.support.remote.domain.message.EmpUserVO;

import java.util.List;
import java.util.Map;

public interface RemoteEocService {

    void initialize(TenantInfoVO tenant);

    void refreshUserName(User user, String userId);

    void deleteByTenant(Long tenantId);

    /**
     * The second argument is typed Tenant, not a list, whatever its name says.
     */
    void copyAllInfo(Tenant tenant, Tenant userList);

    /**
     * 复制租户下的信息
     * @return 失败数 成功数 错误码对应的数量
     */
    Map<String, Integer> copyAndCompare(TenantCopyVO vo);

    void bindingUser(EmpUserVO empInfo);

    String exportAllInfo(Long tenantId, String userId);

    /**
     * Returns a boxed Boolean, so callers should allow for null as well as true and false.
     */
    Boolean checkEmpIdExists(String tenantId, String empId);

    EmpInfoVO getEmpByTenant(Long tenantId, String empId);

    /**
     * containDisabled is a boxed Boolean, so null can be passed.
     */
    EmpInfoVO getEmpByUserId(String userId, Boolean containDisabled);

    List<EmpInfoVO> getEmpByUserIds(List<String> userIds);

    EmpInfoVO getEmpByTenantAndUserId(Long tenantId, String userId);

    /**
     * The batch forms take an owner id alongside the employee records.
     */
    void batchBindingUser(TenantInfoVO tenant, String ownerId, List<EmpUserVO> empInfos);

    void deleteUserEmp(Long tenantId, String userId);

    List<TenantCompanyVO> findTenantsCompany(List<Long> tenantIds);

    EmpInfoVO getEmpByCurrent(String tenantId);

    /**
     * The tenant id here is a primitive long, unlike the Long or String tenant ids on other
     * methods.
     */
    void changeEmpStatus(long tenantId, String userId, boolean enableStatus, String updateOperator);

    /**
     * level is a boxed Integer in both this method and getSubordinateEmpInfos.
     */
    List<String> getDirectDepts(String userId, Integer level);

    List<EmpUserVO> getSubordinateEmpInfos(String tenantId, Integer level);

    void autoEocInit(AutoEOCVO vo);

    void bindingUserConsole(EmpUserVO user);

    void bindingUserConsoleBatch(EmpUserBO users, String ownerId);

    void syncAdUser(AdTenantInfoDTO adTenantInfo, String tenantId);

    void syncAdOu(AdTenantInfoDTO adTenantInfo, String tenantId);

    /***批量修改员工服务状态*/
    void batchChangeEmpStatus(long tenantId, List<String> userIds, boolean enableStatus);
}
