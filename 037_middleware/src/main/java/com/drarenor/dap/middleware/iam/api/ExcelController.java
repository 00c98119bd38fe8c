/*
 * Handles Excel-based bulk operations for IAM tenants: importing and registering users, inviting
 * users, importing and exporting roles and organisations, the WeChat user import and export, and
 * exporting invited users. Most handlers follow the same path: check who the caller is, either
 * from the request attribute "digi-middleware-auth-user-data" or from UserUtils, and confirm the
 * target tenant. Some handlers then resolve a tenant id to its numeric sid, where 0 means unknown.
 * The work is then handed to a service, and the result is wrapped in ResponseEntity or StdData.
 * Export handlers return nothing; they write the file bytes straight into the HttpServletResponse,
 * either through getResponseEntity or inside the Excel service.
 */
package com.drarenor.dap.middleware.iam.api;

import com.drarenor.dap.middle.ram.domain.enums.TargetType;
import com.drarenor.dap.middleware.auth.AppAuthContextHolder;
import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.constant.enums.UpdateModeEnum;
import com.drarenor.dap.middleware.iam.domain.EnvProperties;
import com.drarenor.dap.middleware.iam.domain.excel.BatchRegisterUserVO;
import com.drarenor.dap.middleware.iam.domain.tenant.ImportExcelResultVO;
import com.drarenor.dap.middleware.iam.domain.tenant.ImportResultVO;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantQueryInvitedCondition;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantQueryInvitedRequest;
import com.drarenor.dap.middleware.iam.domain.user.UserCorpWechatVO;
import com.drarenor.dap.middleware.iam.service.org.ExportOrgService;
import com.drarenor.dap.middleware.iam.service.org.OrgAspectCrudService;
import com.drarenor.dap.middleware.iam.service.role.ExportRoleService;
import com.drarenor.dap.middleware.iam.service.tenant.TenantCrudService;
import com.drarenor.dap.middleware.iam.service.tenantmetadata.TenantMetadataCrudService;
import com.drarenor.dap.middleware.iam.service.user.UserInRoleService;
import com.drarenor.dap.middleware.iam.support.excel.IExcelService;
import com.drarenor.dap.middleware.iam.support.excel.ImportOrgExcelService;
import com.drarenor.dap.middleware.iam.support.excel.ImportRoleExcelService;
import com.drarenor.dap.middleware.iam.support.excel.ImportUserInfoByExcelService;
import com.drarenor.dap.middleware.iam.support.excel.TenantBatchInviteUserService;
import com.drarenor.dap.middleware.iam.support.validate.AuthValidateService;
import com.drarenor.dap.middleware.util.AssertUtils;
import com.drarenor.dap.middleware.util.UserUtils;

import java.net.URLEncoder;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Optional;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.transaction.Transactional;
import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.util.Assert;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestAttribute;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * excel更新接口（导入/导出)
 */
@RestController
@RequestMapping("/api/iam/v2/excel")
public class ExcelController {

    @Autowired
    private ImportUserInfoByExcelService importUserInfoByExcelService;

    @Autowired
    private TenantCrudService tenantCrudService;

    @Autowired
    private TenantBatchInviteUserService tenantBatchInviteUserService;

    @Autowired
    OrgAspectCrudService orgAspectCrudService;

    @Autowired
    ExportOrgService exportOrgService;

    @Autowired
    ExportRoleService exportRoleService;

    @Autowired
    ImportRoleExcelService importRoleExcelService;

    @Autowired
    ImportOrgExcelService importOrgExcelService;

    @Autowired
    private IExcelService excelService;

    @Autowired
    private TenantMetadataCrudService tenantMetadataCrudService;

    @Autowired
    private AuthValidateService authValidateService;

    /**
     * The cloud setting read from this bean decides whether importUserInfo also requires a
     * super-admin caller.
     */
    @Autowired
    private EnvProperties envProperties;

    @Autowired
    private UserInRoleService userInRoleService;

    /**
     * 根据fileId进行批量用户更新
     * @param tenantId
     * @param fileId
     * @return
     */
    @PostMapping("/{tenantId:.+}/fileid/{fileId}")
    public ResponseEntity<?> importUserInfo(@PathVariable("tenantId") String tenantId,
                                            @PathVariable("fileId") String fileId,
                                            @RequestBody(required = false) UserCorpWechatVO userCorpWechatVO,
                                            @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser
    ){
        // The request body is optional, so the WeChat flag stays false when no body is sent.
        boolean hasCorpWechat = false;
        if(null != userCorpWechatVO){
            hasCorpWechat = userCorpWechatVO.isHasCorpWechat();
        }
        // Importing into another tenant is allowed only when the system-level permission check
        // passes for this POST route, and the route template, not the concrete path, is what gets
        // checked.
        if(!UserUtils.getTenantId().equals(tenantId) && Boolean.TRUE.equals(!authValidateService.checkAccessPermission(TargetType.Sys.name(), "POST", "/api/iam/v2/excel/{tenantId}/fileid/{fileId}", UserUtils.getSysId()))){
            throw new BusinessException(I18nError.IAM_TENANT_PERMISSION_ERROR);
        }
        // When the cloud setting is non-zero, the caller must be a super admin of their own
        // tenant, whichever tenant is the target.
        if(0 != envProperties.getCloud() && !userInRoleService.checkSuperAdmin(authoredUser.getTenantSid(), authoredUser.getSid())){
            throw new BusinessException(I18nError.IAM_USER_PERMISSION_OPERATE_ERROR);
        }
        // A sid of 0 is treated as an unknown tenant id, and the id is passed into the error for
        // the message.
        long tenantSid = tenantCrudService.getSidById(tenantId);
        if(tenantSid==0){
            throw new BusinessException(I18nError.TENANT_NOT_EXISTED,tenantId);
        }
        ImportExcelResultVO importExcelResultVO = importUserInfoByExcelService.checkAndImportUserExcel(fileId,tenantSid,hasCorpWechat);
        return new ResponseEntity(importExcelResultVO, HttpStatus.OK);
    }

    /**
     * 批量注册用户
     * @param batchRegisterUserVO
     * @return
     */
    @PostMapping("/user/register")
    public StdData<?> batchRegister(@RequestBody @Valid BatchRegisterUserVO batchRegisterUserVO){
        // Unlike importUserInfo, the tenant comparison ignores case, and the permission check uses
        // the actual request path from the auth context; @Valid has already validated the body
        // before this runs.
        if(!UserUtils.getTenantId().equalsIgnoreCase(batchRegisterUserVO.getTenantId()) && !authValidateService.checkAccessPermission(TargetType.Sys.name(), "POST", AppAuthContextHolder.getContext().getRequestInfo().getPath(), UserUtils.getSysId())){
            throw new BusinessException(I18nError.IAM_TENANT_PERMISSION_ERROR);
        }
        // An unknown tenant here reports ERROR_21018 rather than TENANT_NOT_EXISTED.
        long tenantSid = tenantCrudService.getSidById(batchRegisterUserVO.getTenantId());
        if(tenantSid==0){
            throw new BusinessException(I18nError.ERROR_21018);
        }
        ImportResultVO<?> resultVO = importUserInfoByExcelService.registerUser(batchRegisterUserVO, tenantSid);
        return StdData.ok(resultVO);
    }

    /**
     * 批量注册用户
     * @param batchRegisterUserVO
     * @return
     */
    @PostMapping("/batch/user/register")
    public ResponseEntity<?> batchRegisterUser(@RequestBody BatchRegisterUserVO batchRegisterUserVO){
        boolean hasCorpWechat = false;
        String tenantId = batchRegisterUserVO.getTenantId();
        if(!UserUtils.getTenantId().equalsIgnoreCase(tenantId) && !authValidateService.checkAccessPermission(TargetType.Sys.name(), "POST", AppAuthContextHolder.getContext().getRequestInfo().getPath(), UserUtils.getSysId())){
            throw new BusinessException(I18nError.IAM_TENANT_PERMISSION_ERROR);
        }
        // The body's WeChat flag is kept only when a tenant id is present; otherwise it is reset
        // to false and written back before the service reads it.
        if(null != tenantId){
            hasCorpWechat = batchRegisterUserVO.isHasCorpWechat();
        }
        batchRegisterUserVO.setHasCorpWechat(hasCorpWechat);
        long tenantSid = tenantCrudService.getSidById(tenantId);
        if(tenantSid==0){
            throw new BusinessException(I18nError.TENANT_NOT_EXISTED,tenantId);
        }
        ImportResultVO importExcelResultVO = importUserInfoByExcelService.batchRegisterUser(batchRegisterUserVO, tenantSid);
        return new ResponseEntity(importExcelResultVO, HttpStatus.OK);
    }


    /**
     * 批量邀请用户加入租户
     * @param authoredUser
     * @param fileId
     * @return ResponseEntity
     */

    @Transactional(rollbackOn = Exception.class)
    @PostMapping("/batch/user/invite/{fileId}")
    public ResponseEntity<?> batchInvitedUserJoinTenant(@RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser,
                                                        @PathVariable String fileId,@RequestBody(required = false) UserCorpWechatVO userCorpWechatVO){

        boolean hasCorpWechat = false;
        if(null != userCorpWechatVO){
            hasCorpWechat = userCorpWechatVO.isHasCorpWechat();
        }
        // The caller needs a non-zero user sid and a non-zero tenant sid, and either zero reports
        // TENANT_NOT_EXISTED; rollbackOn = Exception.class also rolls back on checked exceptions.
        if (0L == authoredUser.getSid()){
            throw new BusinessException(I18nError.TENANT_NOT_EXISTED);
        }
        if (0L == authoredUser.getTenantSid()){
            throw new BusinessException(I18nError.TENANT_NOT_EXISTED);
        }
        return ResponseEntity.ok(StdData.ok(tenantBatchInviteUserService.batchInvitedUser(authoredUser,fileId,hasCorpWechat)));
    }

    /**
     * 导出所有角色-根据租户的sid
     * @param tenantSid
     * @param response
     */
    @GetMapping("/export/role/{tenantSid}")
    public void exportRole (@PathVariable long tenantSid, HttpServletResponse response) {
        // The file name is "role" followed by a 14-digit yyyyMMddHHmmss stamp from the server's
        // local clock, then ".xlsx".
        byte[] fileByte = exportRoleService.getRoleFileByte(tenantSid);
        DateTimeFormatter df = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
        String localTime = df.format(LocalDateTime.now());
        getResponseEntity(response,fileByte,"role"+localTime+".xlsx");
    }


    @GetMapping("/export/role")
    public void exportRoleCurrentTenant (HttpServletResponse response) {
        // Same as exportRole, but the tenant sid comes from the current caller instead of the
        // path.
        byte[] fileByte = exportRoleService.getRoleFileByte(UserUtils.getTenantSid());
        DateTimeFormatter df = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
        String localTime = df.format(LocalDateTime.now());
        getResponseEntity(response, fileByte, "role" + localTime + ".xlsx");
    }

    /**
     * 导出组织top-顶级组织的sid
     * @param aspectSid
     * @param response
     */
    @GetMapping("/export/org/{aspectSid}")
    public void exportOrg (@PathVariable long aspectSid, HttpServletResponse response) {
        // The sid here identifies an org aspect, not a tenant, and the file is named "org" plus
        // the same 14-digit stamp.
        byte[] fileByte = exportOrgService.getOrgFileByte(aspectSid);
        DateTimeFormatter df = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
        String localTime = df.format(LocalDateTime.now());
        getResponseEntity(response,fileByte,"org"+localTime+".xlsx");
    }

    /**
     * Sends the bytes as an octet-stream attachment, and any failure, including an encoding or I/O
     * error, is rethrown as a BusinessException.
     */
    private void getResponseEntity(HttpServletResponse response,byte[] fileByte,String fileName){
        try {
            fileName = URLEncoder.encode(fileName, "utf-8");
            // URLEncoder turns spaces into "+", which browsers do not read back as spaces in a
            // header file name, so "a b.xlsx" becomes "a+b.xlsx" and then "a%20b.xlsx".
            fileName = fileName.replace("+", "%20");
            response.setContentType("application/octet-stream");
            response.setHeader("Content-disposition", "attachment;filename=" + fileName);
            response.setHeader("ContentLength", String.valueOf(fileByte.length));
            response.getOutputStream().write(fileByte);
        } catch (Exception e) {
            throw new BusinessException(e);
        }

    }

    /**
     * 导入角色
     * @param tenantSid
     * @param fileId
     * @return
     */
    @Transactional(rollbackOn = Exception.class)
    @PostMapping("/{tenantSid}/import/role/{fileId}")
    public StdData<?> importRole(@PathVariable long tenantSid, @PathVariable String fileId) {
        // The tenant must exist before the import starts; a failure during the import rolls back
        // the whole transaction.
        if(!tenantCrudService.exists(tenantSid)){
            throw new BusinessException(I18nError.TENANT_NOT_EXISTED);
        }
        importRoleExcelService.importRoleExcel(fileId,tenantSid);
        // The response wraps an empty built StdData inside another StdData, so callers get no
        // import details from this route.
        return StdData.ok(StdData.ok().build());
    }

    /**
     * 导入角色(通用化)
     * @param fileId
     * @return
     */
    @Transactional(rollbackOn = Exception.class)
    @PostMapping("/import/role/{fileId}")
    public StdData<?> importRole(@PathVariable String fileId) {
        // Imports into the caller's own tenant without an existence check, and returns the
        // service's result object.
        ImportExcelResultVO result = importRoleExcelService.importRoleExcelNew(fileId,UserUtils.getTenantSid());
        return StdData.ok(result);
    }

    /**
     * 导入组织
     * @param tenantSid
     * @param fileId
     * @return
     */
    @Transactional(rollbackOn = Exception.class)
    @PostMapping("/{tenantSid}/import/org/{fileId}")
    public ResponseEntity<?> importOrg(@PathVariable long tenantSid, @PathVariable String fileId) {
        if(!tenantCrudService.exists(tenantSid)){
            throw new BusinessException(I18nError.TENANT_NOT_EXISTED);
        }
        // Unlike the role import, this route returns the import result, wrapped in StdData inside
        // a 200 ResponseEntity.
        ImportExcelResultVO importExcelResultVO = importOrgExcelService.importOrgExcel(fileId,tenantSid);
        return ResponseEntity.ok(StdData.ok(importExcelResultVO));
    }

    @PostMapping(value = "/user/enterprise/import/{fileId}")
    public ResponseEntity<?> importEnterpriseUser(@RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser,
                                                        @PathVariable String fileId,@RequestBody(required = false) UserCorpWechatVO userCorpWechatVO){
        // A missing body counts as no WeChat.
        boolean hasCorpWechat = userCorpWechatVO != null && userCorpWechatVO.isHasCorpWechat();
        // The update mode falls back to onlyAppend when the body is missing or its mode is null,
        // because Optional.map then yields empty.
        UpdateModeEnum updateModeEnum = Optional.ofNullable(userCorpWechatVO).map(UserCorpWechatVO::getUpdateMode).orElse(UpdateModeEnum.onlyAppend);
        // The caller must belong to a tenant; a tenant sid of 0 fails with TENANT_INFO_EMPTY.
        AssertUtils.isTrue(0L != authoredUser.getTenantSid(), I18nError.TENANT_INFO_EMPTY);
        return ResponseEntity.ok(StdData.ok(tenantBatchInviteUserService.batchImportEnterpriseUser(authoredUser,fileId,hasCorpWechat, updateModeEnum)));
    }

    @GetMapping("/export/user/wechat")
    public void exportUserWechat(HttpServletResponse response,
                                           @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        // The service writes the file into the response itself, so this handler returns nothing.
        excelService.exportUserWechat(authoredUser.getTenantSid(),response);
    }

    @PostMapping("/export/user/wechat/{fileId}")
    public StdData importUserWechat (@PathVariable String fileId,
                                     @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        // Spring's Assert throws IllegalArgumentException with this message when the tenant sid is
        // not positive.
        Assert.isTrue(authoredUser.getTenantSid() > 0, "无法获取当前用户的租户信息！");
        // The tenant's "contact"/"corpId" metadata must be non-null and non-empty before the file
        // is read.
        String corpId = tenantMetadataCrudService.getTenantMetadataValue(authoredUser.getTenantSid(), "contact", "corpId");
        if(StringUtils.isEmpty(corpId)) {
            throw new BusinessException(I18nError.TENANT_CORP_ID_EMPTY, authoredUser.getTenantId());
        }
        return StdData.ok(excelService.importUserWechat(fileId,authoredUser));
    }

    @PostMapping("/user/join/fileid/{fileId}/import")
    public StdData importUserJoinTenant(@PathVariable String fileId,
                                        @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser
                                            authoredUser) {
        Assert.isTrue(authoredUser.getTenantSid() > 0, "无法获取当前用户的租户信息！");
        // The service gets the tenant id string, not the sid that was just checked.
        return StdData.ok(excelService.importUserJoinTenant(authoredUser.getTenantId(), fileId));
    }

    @PostMapping("/export/user/invite")
    public void exportInvited(
        @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser user,
        @RequestBody TenantQueryInvitedRequest request,
        HttpServletRequest httpServletRequest,
        HttpServletResponse httpServletResponse) {
        if(user.getTenantSid() == 0L){
            throw new BusinessException("无法获取当前用户的租户信息！");
        }

        // The tenant sid from the request body is overwritten with the caller's, so the export is
        // always limited to the caller's tenant, and the type flag is fixed to false.
        TenantQueryInvitedCondition condition = request.toCondition();
        condition.setTenantSid(user.getTenantSid());
        condition.setType(false);
        excelService.exportInvited(condition, httpServletRequest, httpServletResponse);
    }

}
