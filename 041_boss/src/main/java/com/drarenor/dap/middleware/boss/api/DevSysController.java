/*
 * Serves boss-side endpoints for apps in development and for landing apps: paged lists, binding a
 * landing app to a tenant, unbinding it, and removing a tenant's apps or app authorizations. The
 * list endpoints read straight through DevSysMapper, while binding, unbinding and app deletion go
 * to DevSysService. Removal is chosen by scenario. It either deletes development apps one by one
 * or deletes a tenant's SysInTenant authorization rows, keeping those whose app appears in the
 * auto-authorization white list.
 */
package com.drarenor.dap.middleware.boss.api;

import cn.hutool.core.lang.Assert;

import com.drarenor.dap.middleware.domain.Page;
import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.entity.BaseEntity;
import com.drarenor.dap.middleware.iam.domain.dev.DevSysDTO;
import com.drarenor.dap.middleware.iam.domain.dev.DevSysNoDefaultConditionDTO;
import com.drarenor.dap.middleware.iam.domain.dev.DevSysVO;
import com.drarenor.dap.middleware.iam.domain.dev.DevelopSys;
import com.drarenor.dap.middleware.iam.domain.dev.RemoveDevSysVO;
import com.drarenor.dap.middleware.iam.entity.SysInTenant;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.mapper.DevSysMapper;
import com.drarenor.dap.middleware.iam.repository.SysInTenantRepository;
import com.drarenor.dap.middleware.iam.repository.SysRepository;
import com.drarenor.dap.middleware.iam.service.WhiteListService;
import com.drarenor.dap.middleware.iam.service.dev.sys.DevSysService;
import com.drarenor.dap.middleware.iam.service.tenant.TenantCrudService;
import com.github.pagehelper.PageSerializable;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * @Description 开发中应用、着陆应用的查询、绑定及移除接口
 */
@RestController
@RequestMapping("/api/boss/v1")
public class DevSysController {

    @Autowired
    private DevSysMapper devSysMapper;

    @Autowired
    private DevSysService devSysService;

    @Autowired
    private SysInTenantRepository sysInTenantRepository;

    @Autowired
    private TenantCrudService tenantCrudService;
    @Autowired
    private WhiteListService whiteListService;

    @Autowired
    private SysRepository sysRepository;

    /**
     * @return StdData
     * @description 查询着陆应用列表/查询开发中应用列表
     */
    @GetMapping("/dev/app")
    public StdData findDevSyses(@RequestParam(name = "pageNum", defaultValue = "1") Integer pageNum,
                                @RequestParam(name = "pageSize", defaultValue = "10") Integer pageSize,
                                @RequestParam(name = "orderBy", defaultValue = "ds.create_date desc") String orderBy,
                                @RequestParam(name = "params", required = false) String params) {
        // params is parsed into a DTO; when that yields null, no query runs and an empty page is
        // returned.
        DevSysDTO devSysDTO = DevSysDTO.getSelf(params);
        List<DevSysVO> devSysVOS = new ArrayList<>();
        if (devSysDTO != null) {
            // The landing-app flag picks which mapper query serves the request. Both queries take
            // the same paging values and order-by, which defaults to create_date descending.
            if (devSysDTO.isLandingApp()) {
                devSysVOS = devSysMapper.findLandingSyses(pageNum, pageSize, orderBy, devSysDTO);
            } else {
                devSysVOS = devSysMapper.findDevSysList(pageNum, pageSize, orderBy, devSysDTO);
            }
        }
        // PageSerializable takes the total and paging data from the list when it is a PageHelper
        // Page; otherwise it reports the list size as the total.
        PageSerializable<DevSysVO> result = new PageSerializable(devSysVOS);
        return StdData.ok(result);
    }

    /**
     * 绑定着陆应用
     */
    @PostMapping("/dev/app/landing/binding")
    public StdData bindingLandingSys(@RequestBody DevSysDTO devSysDTO) {
        // Binding needs the app sid plus the target tenant's id and name; hutool Assert throws
        // IllegalArgumentException with the given message when any of them is null.
        Assert.notNull(devSysDTO.getSid(), "应用不能为空");
        Assert.notNull(devSysDTO.getTenantId(), "绑定的租户id不能为空");
        Assert.notNull(devSysDTO.getTenantName(), "绑定的租户名称不能为空");
        devSysService.bindingLandingSys(devSysDTO);
        return StdData.ok().build();
    }

    /**
     * 解绑着陆应用
     */
    @PostMapping("/dev/app/landing/unbind")
    public StdData unbindLandingSys(@RequestBody DevSysDTO devSysDTO) {
        // Unbinding needs only the app sid; the DTO is passed on whole.
        Assert.notNull(devSysDTO.getSid(), "应用不能为空");
        devSysService.unbindLandingSys(devSysDTO);
        return StdData.ok().build();
    }

    @PostMapping("/remove/dev")
    public StdData<?> removeDevSys(@RequestBody RemoveDevSysVO vo) {
        // tenantId is required for both scenarios. A scenario other than dev or auth does nothing
        // and still returns success.
        Assert.notNull(vo.getTenantId(), "租户id不能为空");
        if ("dev".equals(vo.getScenario())) {
            List<String> appIds = new ArrayList<>();
            // With no goodsCode, every app the mapper returns for the tenant is deleted; with one,
            // only that app id is deleted.
            if (!StringUtils.hasLength(vo.getGoodsCode())) {
                List<DevelopSys> sysByTenantId = devSysMapper.findSysByTenantId(vo.getTenantId(), 1);
                appIds.addAll(sysByTenantId.stream().map(DevelopSys::getId).collect(Collectors.toList()));
            } else {
                appIds.add(vo.getGoodsCode());
            }
            appIds.forEach(a -> {
                devSysService.deleteIntellySys(a);
            });
        } else if ("auth".equals(vo.getScenario())) {
            // An unknown tenant id leaves nothing to delete, and the call still returns success.
            Tenant tenant = tenantCrudService.findById(vo.getTenantId());
            if(tenant !=null){
                List<SysInTenant> byTenantSid = sysInTenantRepository.findByTenantSid(tenant.getSid());
                // White-listed app ids are mapped to sids so they can be compared with the sysSid
                // of each authorization row.
                List<String> appIdList = whiteListService.getWhiteList("WHITE_LIST_AUTO_AUTH_TENANT_APPS");
                Set<Long> defaultSys = sysRepository.findByIdIn(appIdList).stream().map(BaseEntity::getSid).collect(Collectors.toSet());
                // 白名单中自动授权的应用保留，其余授权全部删除
                byTenantSid.removeIf(a -> defaultSys.contains(a.getSysSid()));
                // After the filter, the list holds only rows for non-white-listed apps. For
                // example, rows for sys sids 5, 7 and 9 with white-listed sid 7 leave rows 5 and 9
                // to be deleted.
                sysInTenantRepository.deleteAll(byTenantSid);
            }
        }
        return StdData.ok().build();
    }


    @GetMapping("/dev/app/unrestricted")
    public StdData<?> findDevSysesNoPolicy(DevSysNoDefaultConditionDTO devSysDTO, Page page) {
        // Unlike findDevSyses, the Page values are passed as given with no default order-by here,
        // and the DTO is bound from query parameters rather than parsed from a JSON string.
        List<DevSysVO> devSysVOS = devSysMapper.findDevSysListNonePolicy(page.getPageNum(), page.getPageSize(), page.getOrderBy(), devSysDTO);
        return StdData.ok(new PageSerializable(devSysVOS));
    }


}
