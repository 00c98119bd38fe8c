/*
 * MyBatis query and update operations over system records, their tenant links, modules, actions
 * and conditions. MyBatis binds each method to a statement whose id is the interface name plus the
 * method name. Each @Param name is the key the SQL reads that argument under: for example, the
 * filter object in the paged lookups is reached as dto. List methods return an empty list when
 * nothing matches. Single-object methods return null when nothing matches.
 */
package com.drarenor.dap.middleware.iam.mapper;

import com.drarenor.dap.middleware.iam.domain.dev.DevAppCond;
import com.drarenor.dap.middleware.iam.domain.dev.DevAppTenantVO;
import com.drarenor.dap.middleware.iam.domain.dev.DevSysDTO;
import com.drarenor.dap.middleware.iam.domain.dev.DevSysNoDefaultConditionDTO;
import com.drarenor.dap.middleware.iam.domain.dev.DevSysVO;
import com.drarenor.dap.middleware.iam.domain.dev.DevSysVO2;
import com.drarenor.dap.middleware.iam.domain.dev.DevelopAction;
import com.drarenor.dap.middleware.iam.domain.dev.DevelopCondition;
import com.drarenor.dap.middleware.iam.domain.dev.DevelopModule;
import com.drarenor.dap.middleware.iam.domain.dev.DevelopSys;
import com.drarenor.dap.middleware.iam.entity.DevSys;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface DevSysMapper {

    /**
     * Paged lookup: pageNum, pageSize and orderBy reach the SQL beside the filter object named
     * dto, and the shown code does not turn pageNum and pageSize into an offset.
     */
    List<DevSysVO> findDevSysList(@Param("pageNum") int pageNum, @Param("pageSize") int pageSize,
                                  @Param("orderBy") String orderBy, @Param("dto") DevSysDTO sysDTO);

    /**
     * This overload and the one taking DevSysNoDefaultConditionDTO have the same name, so MyBatis
     * resolves both to one statement id, and that SQL must read only dto fields it can find on
     * either argument type.
     */
    List<DevSysVO> findDevSysListNonePolicy(@Param("pageNum") int pageNum, @Param("pageSize") int pageSize,
                                            @Param("orderBy") String orderBy, @Param("dto") DevSysDTO sysDTO);

    List<DevSysVO> findDevSyses(@Param("dto") DevSysDTO sysDTO);

    /**
     * all is a boxed Boolean, so null can reach the SQL as a third value beside true and false.
     */
    List<DevSysVO> findNonDevSyses(@Param("all") Boolean all);

    List<DevSysVO> findTenantLandingSyses(@Param("tenantSid") Long tenantSid);

    List<DevSysVO> findLandingSyses(@Param("pageNum") int pageNum, @Param("pageSize") int pageSize,
                                    @Param("orderBy") String orderBy, @Param("dto") DevSysDTO dto);

    /**
     * A single-value result: null when no row matches, and MyBatis throws TooManyResultsException
     * when more than one row comes back.
     */
    String findAppToken(@Param("sysId") String sysId);

    DevelopSys findSys(@Param("sysId") String sysId);

    /**
     * Returns one entity, so the same single-row rule holds: null on no match and an exception on
     * several rows.
     */
    DevSys findSysWithTenantInfo(@Param("sysId") String sysId);

    List<DevelopSys> findSysByTenant(@Param("tenantId") String tenantId);

    List<DevelopSys> findSysByTenantId(@Param("tenantId") String tenantId, @Param("sysType") Integer sysType);

    List<DevelopSys> findSysByTenantIds(@Param("tenantIds") List<String> tenantIds);

    List<DevelopModule> findModule(@Param("sysId") String sysId);

    List<DevelopAction> findAction(@Param("sysId") String sysId);

    List<DevelopCondition> findCondition(@Param("sysId") String sysId);

    List<DevSys> findSysByIds(@Param("sysIds") List<String> sysIds);

    /**
     * Returns nothing, so the caller cannot learn from this call how many rows changed. The SQL
     * reads sysIds and the six tenant and code values under their own names, and the Integer codes
     * may carry null.
     */
    void updateDevSysTenant(@Param("sysIds") List<String> sysIds, @Param("tenantSid") Long tenantSid, @Param("tenantId") String tenantId,
        @Param("tenantName") String tenantName, @Param("sysCategory") Integer sysCategory, @Param("sysType") Integer sysType, @Param("devPlatform") Integer devPlatform);

    /**
     * Takes no arguments, so the statement binds nothing and its result depends only on the SQL.
     */
    List<DevSysVO2> findDevSysByTenant();

    List<DevSys> findSysInSids(@Param("sids") List<Long> sids);

    List<DevAppTenantVO> findSysTenantByIds(@Param("sysIds") List<String> sysIds);

    /**
     * pageSize comes before pageNum here, unlike the other paged methods. Binding is by name, so
     * the order matters only to Java callers passing positional values.
     */
    List<DevSysVO> findListByPage(@Param("cond") DevAppCond cond, @Param("pageSize") Integer pageSize, @Param("pageNum") Integer pageNum, @Param("orderBy") String orderBy);

    List<DevSysVO> findMMCPage(@Param("dto") DevAppCond dto);

    /**
     * Shares its statement id with the DevSysDTO overload above.
     */
    List<DevSysVO> findDevSysListNonePolicy(@Param("pageNum") int pageNum, @Param("pageSize") int pageSize,
                                            @Param("orderBy") String orderBy, @Param("dto") DevSysNoDefaultConditionDTO build);
}
