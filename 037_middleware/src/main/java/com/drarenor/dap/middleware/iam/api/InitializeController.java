/*
 * Provides endpoints that initialize application permissions for tenants and that migrate
 * authorization data from uploaded spreadsheets. initialize marks the caller's tenant as EOC and
 * forwards its identity to RemoteEocService. The single and batch role-permission endpoints accept
 * raw JSON maps. They convert the nested data into typed lists by a JSON round-trip, check that
 * the caller may act for the given tenant, and then hand each app to AsscInitializeService. The
 * two migration endpoints read sheets 0–2 of an uploaded Excel file into separate listeners and
 * pass the collected ids or rows to BaseExtractService.
 */
package com.drarenor.dap.middleware.iam.api;

import com.alibaba.excel.EasyExcel;
import com.alibaba.excel.ExcelReader;
import com.alibaba.excel.read.metadata.ReadSheet;
import com.drarenor.dap.middle.ram.domain.enums.TargetType;
import com.drarenor.dap.middleware.auth.AppAuthContextHolder;
import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantInfoVO;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.service.tenant.TenantCrudService;
import com.drarenor.dap.middleware.iam.support.dump.extract.BaseExtractService;
import com.drarenor.dap.middleware.iam.support.dump.extract.domain.BaseSysExcel;
import com.drarenor.dap.middleware.iam.support.dump.extract.domain.BaseSysExcelReadListener;
import com.drarenor.dap.middleware.iam.support.initialize.AsscInitializeService;
import com.drarenor.dap.middleware.iam.support.remote.RemoteEocService;
import com.drarenor.dap.middleware.iam.support.remote.domain.AppRolePermissionVO;
import com.drarenor.dap.middleware.iam.support.remote.domain.RolePermissionVO;
import com.drarenor.dap.middleware.iam.support.validate.AuthValidateService;
import com.drarenor.dap.middleware.util.JsonUtils;
import com.drarenor.dap.middleware.util.UserUtils;
import com.fasterxml.jackson.core.type.TypeReference;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;
import org.springframework.util.Assert;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestAttribute;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RequestPart;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@RestController
public class InitializeController {

    private static final Logger logger = LoggerFactory.getLogger(InitializeController.class);

    @Autowired
    private RemoteEocService remoteEocService;
    @Autowired
    private TenantCrudService tenantCrudService;
    @Autowired
    private AsscInitializeService asscInitializeService;
    @Autowired
    private BaseExtractService baseExtractService;
    @Autowired
    private AuthValidateService authValidateService;

    @PostMapping("/api/app/initialize")
    public StdData<?> initialize(@RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        // A missing user or a blank token is treated as missing tenant information.
        if (authoredUser == null || StringUtils.isEmpty(authoredUser.getToken())) {
            throw new BusinessException(I18nError.TENANT_INFO_EMPTY);
        }
        Tenant tenant = tenantCrudService.findBySid(authoredUser.getTenantSid());
        // The EOC flag is persisted only when it is still false, so repeated calls skip the update
        // but still reach the remote initialize.
        if (!tenant.isEoc()) {
            tenant.setEoc(true);
            tenantCrudService.update(tenant);
        }
        // The remote call receives sid, id and name taken from the authenticated user, not from
        // the tenant entity loaded above.
        TenantInfoVO tenantInfoVO  = new TenantInfoVO();
        tenantInfoVO.setSid(authoredUser.getTenantSid());
        tenantInfoVO.setId(authoredUser.getTenantId());
        tenantInfoVO.setName(authoredUser.getTenantName());
        remoteEocService.initialize(tenantInfoVO);
        return StdData.ok().build();
    }

    @PostMapping("/api/app/initialize/role/permission")
    public StdData<?> accsInitialize(@RequestBody Map<String, Object> map)  {
        // Assert.notNull throws IllegalArgumentException carrying the given message when either
        // key is absent or null.
        Assert.notNull(map.get("tenantSid"), "tenantSid不能为空");
        Assert.notNull(map.get("appId"), "appId不能为空");
        List<RolePermissionVO> data = null;
        // data is optional. Serializing it and reading it back turns a list of maps into
        // RolePermissionVO objects. If parsing fails, the error is only logged, and data stays
        // null for the service call.
        if (map.containsKey("data") && null != map.get("data")) {
            try {
                data = JsonUtils.createObjectMapper().readValue(JsonUtils.writeValue(map.get("data")),
                        new TypeReference<List<RolePermissionVO>>() {});
            } catch (IOException e) {
                logger.error("格式化data:{}数据出错,{}", JsonUtils.writeValue(map), e);
            }
        }
        // The caller is allowed if its own tenant sid equals tenantSid, or else if the sys caller
        // has POST access to the current request path. Example: a caller in tenant 100 asking for
        // 100 passes without the permission check, while asking for 200 depends on
        // checkAccessPermission. tenantSid must arrive as a JSON number, because the Number cast
        // fails on a string.
        if(!ObjectUtils.nullSafeEquals(UserUtils.getTenantSid(), ((Number)map.get("tenantSid")).longValue())
                && !authValidateService.checkAccessPermission(TargetType.Sys.name(), HttpMethod.POST.name(),
                AppAuthContextHolder.getContext().getRequestInfo().getPath(), UserUtils.getSysId())) {
            throw new BusinessException(I18nError.IAM_TENANT_PERMISSION_ERROR);
        }
        // backUri is optional and is passed as null when absent.
        String backUri = map.containsKey("backUri") && map.get("backUri") != null ?
                (String)map.get("backUri") : null;
        asscInitializeService.initializeAsscPermission(((Number)map.get("tenantSid")).longValue(),
                (String)map.get("appId"), backUri, data);
        return StdData.ok().build();
    }

    @PostMapping("/api/app/batch/initialize/role/permission")
    public StdData batchInitializeRolePolicy(@RequestBody Map<String, Object> map) {
        Assert.notNull(map.get("tenantSid"), "tenantSid不能为空");
        // The request map is logged before the permission check, so rejected requests are logged
        // too.
        logger.info("初始化角色权限数据：{}", JsonUtils.writeValue(map));
        if(!ObjectUtils.nullSafeEquals(UserUtils.getTenantSid(), ((Number)map.get("tenantSid")).longValue())
                && !authValidateService.checkAccessPermission(TargetType.Sys.name(), HttpMethod.POST.name(),
                AppAuthContextHolder.getContext().getRequestInfo().getPath(), UserUtils.getSysId())) {
            throw new BusinessException(I18nError.IAM_TENANT_PERMISSION_ERROR);
        }
        List<AppRolePermissionVO> datas = null;
        // If apps is absent, or fails to parse and is left null, no app is initialized and the
        // endpoint still returns ok.
        if (null != map.get("apps")) {
            try {
                datas = JsonUtils.createObjectMapper().readValue(JsonUtils.writeValue(map.get("apps")),
                        new TypeReference<List<AppRolePermissionVO>>() {});
            } catch (IOException e) {
                logger.error("格式化data:{}数据出错,{}", JsonUtils.writeValue(map), e);
            }
            if (!CollectionUtils.isEmpty(datas)) {
                datas.forEach(d -> {
                    // Apps are handled in list order, and the first one with a blank appId throws.
                    // Apps before it have already been passed to the service by then.
                    Assert.hasText(d.getAppId(), "应用id不能为空");
                    asscInitializeService.initializeAsscPermission(((Number)map.get("tenantSid")).longValue(), d.getAppId(),
                            d.getBackUri(), d.getData());
                });
            }
        }
        return StdData.ok().build();
    }

    @PostMapping("/api/app/auth/data/migration1")
    public StdData<?> syncAuthForCommonApp(@RequestPart("file") MultipartFile file,
           @RequestParam(required = false, defaultValue = "true") boolean policy) {
        BaseSysExcelReadListener appListener = new BaseSysExcelReadListener();
        BaseSysExcelReadListener tenantListener = new BaseSysExcelReadListener();
        BaseSysExcelReadListener oldAppActionListener = new BaseSysExcelReadListener();
        try {
            // Sheets 0, 1 and 2 are each read with the BaseSysExcel header into their own
            // listener, so the three result sets stay separate.
            ReadSheet readSheet1 = EasyExcel.readSheet(0).head(BaseSysExcel.class)
                    .registerReadListener(appListener)
                    .build();
            ReadSheet readSheet2 = EasyExcel.readSheet(1).head(BaseSysExcel.class)
                    .registerReadListener(tenantListener)
                    .build();
            ReadSheet readSheet3 = EasyExcel.readSheet(2).head(BaseSysExcel.class)
                    .registerReadListener(oldAppActionListener)
                    .build();
            ExcelReader excelReader = EasyExcel.read(file.getInputStream()).build();
            // One reader processes all three sheets in a single pass, and finish releases the
            // reader. Any read error aborts the request before the migration runs.
            excelReader.read(readSheet1, readSheet2, readSheet3).finish();
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            throw new IllegalStateException(e.getMessage(), e);
        }
        // For the first two sheets only the collected ids are used; for the third sheet the full
        // row list is used.
        baseExtractService.migrationAuth1(appListener.getIds(), tenantListener.getIds(), oldAppActionListener.getList(), policy);
        return StdData.ok().build();
    }

    /**
     * Reads the same three-sheet layout as migration1. Here, though, sheet 0 supplies full rows
     * rather than ids, sheet 2 is passed as rows, and no policy flag is taken.
     */
    @PostMapping("/api/app/auth/data/migration2")
    public StdData<?> syncAuth2(@RequestPart("file") MultipartFile file) {
        BaseSysExcelReadListener appListener = new BaseSysExcelReadListener();
        BaseSysExcelReadListener tenantListener = new BaseSysExcelReadListener();
        BaseSysExcelReadListener moduleListener = new BaseSysExcelReadListener();
        try {
            ReadSheet readSheet1 = EasyExcel.readSheet(0).head(BaseSysExcel.class)
                    .registerReadListener(appListener)
                    .build();
            ReadSheet readSheet2 = EasyExcel.readSheet(1).head(BaseSysExcel.class)
                    .registerReadListener(tenantListener)
                    .build();
            ReadSheet readSheet3 = EasyExcel.readSheet(2).head(BaseSysExcel.class)
                    .registerReadListener(moduleListener)
                    .build();
            ExcelReader excelReader = EasyExcel.read(file.getInputStream()).build();
            excelReader.read(readSheet1, readSheet2, readSheet3).finish();
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            throw new IllegalStateException(e.getMessage(), e);
        }
        // Only sheet 1 is reduced to ids; the rows of sheets 0 and 2 go to migrationAuth2 as read.
        baseExtractService.migrationAuth2(appListener.getList(), tenantListener.getIds(), moduleListener.getList());
        return StdData.ok().build();
    }

}
