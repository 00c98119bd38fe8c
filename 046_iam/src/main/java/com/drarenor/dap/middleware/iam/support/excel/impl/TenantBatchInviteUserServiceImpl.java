/*
 * Runs two spreadsheet user imports for the caller's tenant. Each method first collects tenant
 * context: whether the caller holds the superadmin role, the corporate WeChat configuration, the
 * bundle's child tenants and more. It then downloads the file bytes by id and streams them through
 * an EasyExcel listener that does the per-row work and builds the returned result. The
 * enterprise-user import also registers two follow-up jobs on the listener once reading ends. A
 * BusinessException is rethrown with its error handler, and any other failure is logged and
 * replaced by an import or export error.
 */
package com.drarenor.dap.middleware.iam.support.excel.impl;

import com.alibaba.excel.EasyExcel;
import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.domain.ErrorHandler;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nCode;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.constant.enums.UpdateModeEnum;
import com.drarenor.dap.middleware.iam.domain.EnvProperties;
import com.drarenor.dap.middleware.iam.domain.enumeration.GoodsCategoryEnum;
import com.drarenor.dap.middleware.iam.domain.excel.ImportEnterpriseUserExcelVO;
import com.drarenor.dap.middleware.iam.domain.excel.InvitedUserExcelVO;
import com.drarenor.dap.middleware.iam.domain.role.QueryRoleResultVO;
import com.drarenor.dap.middleware.iam.domain.tenant.ImportExcelResultVO;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantCorpConfigDTO;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.mapper.OrgMapper;
import com.drarenor.dap.middleware.iam.mapper.RoleMapper;
import com.drarenor.dap.middleware.iam.mapper.SysMapper;
import com.drarenor.dap.middleware.iam.mapper.UserMapper;
import com.drarenor.dap.middleware.iam.repository.TenantRepository;
import com.drarenor.dap.middleware.iam.repository.UserRepository;
import com.drarenor.dap.middleware.iam.service.metadata.MetadataCrudService;
import com.drarenor.dap.middleware.iam.service.org.OrgCrudService;
import com.drarenor.dap.middleware.iam.service.role.RoleCrudService;
import com.drarenor.dap.middleware.iam.service.sys.SysCrudService;
import com.drarenor.dap.middleware.iam.service.tenant.AutoEOCService;
import com.drarenor.dap.middleware.iam.service.tenant.TenantCrudService;
import com.drarenor.dap.middleware.iam.service.tenant.TenantQueryService;
import com.drarenor.dap.middleware.iam.service.tenant.TenantRelationWithUserService;
import com.drarenor.dap.middleware.iam.service.user.UserCrudService;
import com.drarenor.dap.middleware.iam.service.user.UserInRoleCrudService;
import com.drarenor.dap.middleware.iam.service.user.UserInRoleService;
import com.drarenor.dap.middleware.iam.service.user.UserInTenantCrudService;
import com.drarenor.dap.middleware.iam.service.user.UserInTenantOperationService;
import com.drarenor.dap.middleware.iam.support.DeferredExecutionService;
import com.drarenor.dap.middleware.iam.support.excel.ImportEnterpriseUserExcelListenerV2;
import com.drarenor.dap.middleware.iam.support.excel.InvitedExcelListener;
import com.drarenor.dap.middleware.iam.support.excel.TenantBatchInviteUserService;
import com.drarenor.dap.middleware.iam.support.obsolete.service.UserV2Service;
import com.drarenor.dap.middleware.iam.support.remote.DmcService;
import com.drarenor.dap.middleware.iam.support.remote.RemoteEMCService;
import com.drarenor.dap.middleware.iam.support.remote.RemoteEocService;
import com.drarenor.dmc.sdk.service.download.FileService;
import com.drarenor.dmc.sdk.service.download.IFileService;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class TenantBatchInviteUserServiceImpl implements TenantBatchInviteUserService {

    private static final Logger logger = LoggerFactory.getLogger(TenantBatchInviteUserServiceImpl.class);

    /**
     * Most of the injected collaborators below are not called in this class but are passed into
     * the listener constructors, which do the row-level lookups and writes.
     */
    @Autowired
    private EnvProperties envProperties;

    @Autowired
    private RoleCrudService roleCrudService;

    @Autowired
    private OrgCrudService orgCrudService;

    @Autowired
    private TenantQueryService tenantQueryService;

    @Autowired
    private UserRepository userRepository;

    @Autowired
    private UserInTenantCrudService userInTenantCrudService;

    @Autowired
    private TenantRelationWithUserService tenantRelationWithUserService;

    @Autowired
    private SysCrudService sysCrudService;

    @Autowired
    private DmcService dmcService;

    @Autowired
    private RemoteEocService remoteEocService;

    @Autowired
    private UserCrudService userCrudService;

    @Autowired
    private TenantCrudService tenantCrudService;

    @Autowired
    private UserInTenantOperationService userInTenantOperationService;

    @Autowired
    private UserInRoleService userInRoleService;

    @Autowired
    private UserV2Service userV2Service;

    @Autowired
    private UserInRoleCrudService userInRoleCrudService;

    @Autowired
    private RemoteEMCService remoteEMCService;

    @Autowired
    private TenantRepository tenantRepository;

    @Autowired
    private AutoEOCService autoEOCService;

    @Autowired
    private RoleMapper roleMapper;

    @Autowired
    private OrgMapper orgMapper;

    @Autowired
    private SysMapper sysMapper;

    @Autowired
    private UserMapper userMapper;

    /**
     * Receives the console-binding and WeChat-update jobs that the enterprise import registers
     * after the sheet has been read.
     */
    @Autowired
    private DeferredExecutionService deferredExecutionService;

    @Autowired
    private MetadataCrudService metadataCrudService;

    /**
     * 批量邀请用户列表
     */
    @Override
    public ImportExcelResultVO batchInvitedUser(AuthoredUser authoredUser,
                                                String fileId,
                                                boolean hasCorpWechat) {
        //读取excel,新增user对象
        try {
            // Stays false when the role list is null or empty; it becomes true only if some role
            // id is exactly "superadmin".
            boolean isAdmin = false;
            List<QueryRoleResultVO> roleResults = userInRoleCrudService.getUserInRoleByUser(authoredUser.getTenantSid(), authoredUser.getSid());
            if (roleResults != null && roleResults.size() > 0) {
                List<String> roles = roleResults.stream().map(QueryRoleResultVO::getId).collect(Collectors.toList());
                if (roles.contains("superadmin")) {
                    isAdmin = true;
                }
            }
            // A missing tenant is raised as a BusinessException, so it takes the
            // rethrow-with-handler path below rather than the generic error.
            Tenant tenant = tenantRepository.findById(authoredUser.getTenantSid()).orElseThrow(() -> new BusinessException(String.format("租户[%s]不存在！", authoredUser.getTenantSid())));
            IFileService fileService = FileService.fileInstance();
            // The whole file is held in memory and wrapped in a stream for EasyExcel.
            byte[] fileBytes = fileService.download(fileId);
            InputStream input = new ByteArrayInputStream(fileBytes);
            // When hasCorpWechat is false, this empty config is what the listener receives.
            TenantCorpConfigDTO corpIdAndAppConfig = new TenantCorpConfigDTO();

            // Stays an empty list unless WeChat linking is requested, the app config flag is TRUE
            // and the tenant is marked as corp-WeChat.
            List<String> wechats = new ArrayList<>();
            if (hasCorpWechat) {
                corpIdAndAppConfig = tenantQueryService.getTenantCorpIdAndAppConfig(authoredUser.getTenantSid());
                // Boolean.TRUE.equals treats a null app config flag as false instead of throwing
                // on unboxing.
                if (Boolean.TRUE.equals(corpIdAndAppConfig.getAppConfig()) && tenant.isCorpWechat()) {//判断此时是否可以与微信人员建立关联
                    //获取企微用户列表
                    try {
                        // Any failure while fetching the WeChat user list becomes one dedicated
                        // error code, which the outer catch then rethrows with its handler.
                        wechats = remoteEMCService.getWechatUsers(null, authoredUser.getTenantId());
                    } catch (Exception e) {
                        throw new BusinessException(I18nError.EXCEL_IMPORT_USER_WECHAT_ERROR);
                    }
                }

            }
            Set<String> bundleChildren = this.tenantQueryService.getTenantBundleChildren(authoredUser.getTenantId());
            // The listener gets the admin flag, the WeChat data and the bundle children so it can
            // check and link each invited row without querying them again.
            InvitedExcelListener excelListener = new InvitedExcelListener(
                    isAdmin,
                    envProperties,
                    roleCrudService,
                    orgCrudService,
                    tenantQueryService,
                    userRepository,
                    userInTenantCrudService,
                    tenantRelationWithUserService,
                    sysCrudService,
                    dmcService,
                    remoteEocService,
                    corpIdAndAppConfig,
                    wechats,
                    hasCorpWechat,
                    autoEOCService,
                    bundleChildren,
                    this.userCrudService
            );
            // Reads only the first sheet, mapping rows onto InvitedUserExcelVO with EasyExcel's
            // default single header row.
            EasyExcel.read(input, InvitedUserExcelVO.class, excelListener).sheet().doRead();
            // The result is built from what the listener gathered across all rows, so it must come
            // after doRead returns.
            return excelListener.getBatchInvitedResult(hasCorpWechat);
        } catch (BusinessException e) {
            // Only the error handler is carried into the new exception; the original exception is
            // not attached as its cause.
            ErrorHandler errorHandler = e.getErrorHandler();
            throw new BusinessException(errorHandler);
        } catch (Exception e) {
            // Non-business failures are logged with their stack trace and replaced by the fixed
            // EXPORT_FAILED error.
            logger.error("导出异常", e);
            throw new BusinessException(I18nError.EXPORT_FAILED);
        }

    }


    /**
     * Imports enterprise users from the file, creating or updating them according to
     * updateModeEnum, then schedules console binding and WeChat profile updates.
     */
    @Override
    public ImportExcelResultVO batchImportEnterpriseUser(AuthoredUser authoredUser,
                                                         String fileId,
                                                         boolean hasCorpWechat,
                                                         UpdateModeEnum updateModeEnum) {
        //判断是否为超级管理员
        List<QueryRoleResultVO> roleResultVOList = this.userInRoleCrudService.getUserInRoleByUser(authoredUser.getTenantSid(), authoredUser.getSid());
        // anyMatch stops at the first role id equal to "superadmin"; an empty role list yields
        // false.
        boolean isAdmin = roleResultVOList.stream().map(QueryRoleResultVO::getId).
                anyMatch(roleId -> "superadmin".equals(roleId));

        //通过fileId从dmc中下载文件
        IFileService fileService = FileService.fileInstance();
        // The download runs outside the try below, so its failures reach the caller without being
        // logged or wrapped here.
        byte[] fileBytes = fileService.download(fileId);
        InputStream input = new ByteArrayInputStream(fileBytes);

        //获取租户企微配置
        TenantCorpConfigDTO corpIdAndAppConfig = new TenantCorpConfigDTO();
        // Only the corp config is loaded here; unlike the invite flow, no WeChat user list is
        // fetched, and the listener receives remoteEMCService instead.
        if (hasCorpWechat) {//判断此时是否可以与微信人员建立关联
            corpIdAndAppConfig = this.tenantQueryService.getTenantCorpIdAndAppConfig(authoredUser.getTenantSid());
        }

        //租户组子租户列表
        Set<String> bundleChildren = this.tenantQueryService.getTenantBundleChildren(authoredUser.getTenantId());

        //获取租户当前租用的应用列表 用户配置角色
        Tenant tenant = tenantCrudService.findBySid(authoredUser.getTenantSid());
        // Both flags come from autoEOCService for this tenant and are handed unchanged to the
        // listener.
        boolean autoEOCFlag = autoEOCService.isAutoEOC(authoredUser.getTenantSid());
        boolean consoleFlag = autoEOCService.isConsole(authoredUser.getTenantSid());
        // The listed apps are the tenant's subscribed applications among
        // GoodsCategoryEnum.getApps(false), which the listener uses when configuring user roles.
        List<String> canUseApps = this.tenantQueryService.getTenantApplication(authoredUser.getTenantId(), GoodsCategoryEnum.getApps(false));

        //获取当前租户需要的密码最小长度
        Integer minPasswordLength = this.tenantQueryService.getTenantPasswordMinLength(authoredUser.getTenantSid());

        //监听处理人事下载数据
        ImportEnterpriseUserExcelListenerV2 excelListenerV2 = new ImportEnterpriseUserExcelListenerV2(
                autoEOCFlag,
                this.autoEOCService,
                bundleChildren,
                canUseApps,
                consoleFlag,
                corpIdAndAppConfig,
                this.envProperties,
                hasCorpWechat,
                updateModeEnum,
                isAdmin,
                minPasswordLength,
                this.orgMapper,
                this.remoteEMCService,
                this.roleMapper,
                this.sysMapper,
                tenant,
                this.userCrudService,
                this.userRepository,
                this.userInTenantCrudService,
                this.userInTenantOperationService,
                this.userMapper,this.dmcService,this.metadataCrudService
        );

        // The sheet has two header rows, so data starts on the third row; registering the jobs and
        // building the result happen inside the same catch handling.
        try {
            //处理人事下载数据
            EasyExcel.read(input, ImportEnterpriseUserExcelVO.class, excelListenerV2).sheet().headRowNumber(2).doRead();
            //用户与控制台应用关系绑定
            deferredExecutionService.runAfterCommitAsync(() -> {
                // The lambda captures the listener and the caller's token, so the binding uses the
                // users collected during the read.
                excelListenerV2.bindingUserConsoleBatch(authoredUser.getToken());
            });
            //批量更新个人信息到企业微信
            deferredExecutionService.runAfterCommitAsync(() -> {
                // Uses the same listener state and token as the console binding job, as a separate
                // deferred task.
                excelListenerV2.updateWechat(authoredUser.getToken());
            });
            // The result reflects the rows processed by the read, not the outcome of the two
            // deferred jobs.
            return excelListenerV2.getBatchInvitedResult(hasCorpWechat);
        } catch (BusinessException e) {
            ErrorHandler errorHandler = e.getErrorHandler();
            throw new BusinessException(errorHandler);
        } catch (Exception e) {
            logger.error("导入异常", e);
            // The i18n template is filled with the underlying exception's message, and the
            // original exception is kept as the cause.
            throw new BusinessException(String.format(I18nCode.EXCEL_IMPORT_ENTERPRISE_USER_ERROR_INFO.getMessage(),e.getMessage()),e);
        }
    }
}
