/*
 * Exposes POST endpoints under /api/iam/v2 that let an outside system read a tenant together with
 * its owner user and push tenant, organization, authorization and application data into IAM. The
 * tenant lookup builds its answer from TenantCrudService and UserCrudService. Each sync endpoint
 * logs the incoming DTO with its timestamp, hands it to ProduceSyncService, logs the result and
 * returns it in a 200 response. All sync endpoints except the application update also read the
 * authenticated user from a request attribute.
 */
package com.drarenor.dap.middleware.iam.api;

import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.iam.domain.escloud.vo.TenantInfoVO;
import com.drarenor.dap.middleware.iam.domain.escloud.vo.UserWithTenantVo;
import com.drarenor.dap.middleware.iam.domain.sync.ApplicationSyncDTO;
import com.drarenor.dap.middleware.iam.domain.sync.AuthSyncDTO;
import com.drarenor.dap.middleware.iam.domain.sync.OrgSyncDTO;
import com.drarenor.dap.middleware.iam.domain.sync.SaveTenantAuthSyncDTO;
import com.drarenor.dap.middleware.iam.domain.sync.TenantSyncDTO;
import com.drarenor.dap.middleware.iam.domain.user.UserInfo;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.entity.User;
import com.drarenor.dap.middleware.iam.service.tenant.TenantCrudService;
import com.drarenor.dap.middleware.iam.service.user.UserCrudService;
import com.drarenor.dap.middleware.iam.support.huawei.ProduceSyncService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestAttribute;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/iam/v2")
public class ThirdPartyController {

    private static final Logger LOGGER = LoggerFactory.getLogger(ThirdPartyController.class);

    @Autowired
    private UserCrudService userCrudService;

    @Autowired
    private TenantCrudService tenantCrudService;

    @Autowired
    private ProduceSyncService produceSyncService;

    /**
     * 根据id查询租户信息
     */
    @PostMapping("/query/tenant/byid")
    public ResponseEntity<?> getTenant(@RequestBody TenantSyncDTO body) {
        // The tenant is looked up by the business tenantId taken from the body, not by sid. The
        // owner is then fetched separately, using the tenant's owner user sid.
        Tenant tenant = tenantCrudService.findTenantByTenantId(body.getTenantId());

        //返回的结构包含用户信息
        UserWithTenantVo result = new UserWithTenantVo();
        // When no tenant matches, the response is still 200 with an empty UserWithTenantVo.
        // Callers must therefore check for a missing tenantInfo rather than for an error status.
        if (tenant != null) {
            TenantInfoVO tenantInfo = new TenantInfoVO();
            tenantInfo.setSid(tenant.getSid());
            tenantInfo.setId(tenant.getId());
            tenantInfo.setName(tenant.getName());
            tenantInfo.setTenantId(tenant.getTenantId());
            result.setTenantInfo(tenantInfo);

            //获取ownerUser的信息
            User user = userCrudService.findBySid(tenant.getOwnerUserSid());
            // A tenant whose owner user cannot be found still returns its tenantInfo. In that case
            // userInfo is simply left unset.
            if(user!=null){
                UserInfo userInfo= new UserInfo();
                userInfo.setSid(user.getSid());
                userInfo.setId(user.getId());
                userInfo.setName(user.getName());
                userInfo.setEmail(user.getEmail());
                userInfo.setTelephone(user.getTelephone());
                result.setUserInfo(userInfo);

            }
        }
        return ResponseEntity.ok(result);
    }

    /**
     * 修改租户信息
     */
    @PostMapping("/tenant/sync/update")
    public ResponseEntity<?> updateTenantSync(@RequestBody TenantSyncDTO dto,
                                              @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        // Logging the timestamp on both the entry line and the result line lets the two log lines
        // of one call be matched.
        LOGGER.info("修改租户信息 dto={}, timeStamp={}"
                , dto,dto.getTimeStamp());
        // Only the authenticated user's tenant sid is passed to the service, alongside the DTO.
        // The request attribute is required, so Spring rejects a request that lacks it before this
        // method runs.
        boolean success = produceSyncService.updateTenantSync(dto, authoredUser.getTenantSid());
        LOGGER.info("修改租户信息结 success={}, timeStamp={}"
                , success,dto.getTimeStamp());
        return ResponseEntity.ok(success);
    }

    /**
     * 保存组织部门信息
     */
    @PostMapping("/org/sync/save")
    public ResponseEntity<?> saveOrgSync(@RequestBody OrgSyncDTO dto,
                                         @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        LOGGER.info("保存组织部门信息 dto={}, timeStamp={}"
                , dto,dto.getTimeStamp());
        // Unlike the tenant update, this passes the whole AuthoredUser to the service.
        boolean success = produceSyncService.saveOrgSync(dto, authoredUser);
        LOGGER.info("保存组织部门信息 success={}, timeStamp={}"
                , success,dto.getTimeStamp());
        return ResponseEntity.ok(success);
    }

    /**
     * 批量保存组织部门信息
     */
    @PostMapping("/org/all/sync/save")
    public ResponseEntity<?> saveAllOrgSync(@RequestBody OrgSyncDTO dto,
                                            @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        LOGGER.info("批量保存组织部门信息 dto={}, timeStamp={}"
                , dto,dto.getTimeStamp());
        // This follows the same flow as saveOrgSync and takes the same DTO type, but it delegates
        // to the batch method saveAllOrgSync.
        boolean success = produceSyncService.saveAllOrgSync(dto, authoredUser);
        LOGGER.info("批量保存组织部门信息 success={}, timeStamp={}"
                , success,dto.getTimeStamp());
        return ResponseEntity.ok(success);
    }

    /**
     * 租户应用授权信息同步
     */
    @PostMapping("/tenant/auth/sync/save/iam")
    public ResponseEntity<?> saveTenantAuthSyncIam(@RequestBody AuthSyncDTO dto,
                                                   @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        LOGGER.info("租户应用授权信息同步 dto={}, timeStamp={}"
                , dto,dto.getTimeStamp());
        // This endpoint returns the SaveTenantAuthSyncDTO produced by the service instead of a
        // boolean, and that object is what gets logged as success.
        SaveTenantAuthSyncDTO success = produceSyncService.saveTenantAuthSyncIAM(dto, authoredUser);
        LOGGER.info("租户应用授权信息同步 success={}, timeStamp={}"
                , success,dto.getTimeStamp());
        return ResponseEntity.ok(success);
    }

    /**
     * 更新租户应用信息
     */
    @PostMapping("/tenant/app/sync/save")
    public ResponseEntity<?> saveTenantAppSyncSave(@RequestBody ApplicationSyncDTO dto) {
        LOGGER.info("更新租户应用信息 dto={}, timeStamp={}"
                , dto,dto.getTimeStamp());
        // No authenticated-user attribute is read here, so the service receives only the DTO.
        boolean success = produceSyncService.saveTenantAppSyncSave(dto);
        LOGGER.info("更新租户应用信息 success={}, timeStamp={}"
                , success,dto.getTimeStamp());
        return ResponseEntity.ok(success);
    }
}
