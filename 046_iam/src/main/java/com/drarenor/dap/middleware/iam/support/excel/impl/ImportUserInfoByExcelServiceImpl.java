/*
 * Imports users into a tenant from three sources: an uploaded Excel file, a request list that
 * updates existing users, and a batch list that also syncs app authorizations. Each entry point
 * gets a UserImportProcessor bean and calls setFields on it before any rows go in. The processor
 * sorts rows into a success list and a failed list. An import helper then writes each successful
 * row to the user, membership, role, org and metadata services, and moves any row that throws into
 * the failed list. Result builders count both lists; the Excel path also writes the failures to an
 * xlsx template and uploads it for sharing.
 */
package com.drarenor.dap.middleware.iam.support.excel.impl;

import cn.hutool.core.util.ObjectUtil;

import com.alibaba.excel.EasyExcel;
import com.alibaba.excel.ExcelWriter;
import com.alibaba.excel.write.metadata.WriteSheet;
import com.drarenor.dap.middleware.domain.ErrorHandler;
import com.drarenor.dap.middleware.entity.BaseEntity;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nCode;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.domain.EnvProperties;
import com.drarenor.dap.middleware.iam.domain.excel.BatchRegisterUserVO;
import com.drarenor.dap.middleware.iam.domain.excel.ExcelErrorUserInfo;
import com.drarenor.dap.middleware.iam.domain.excel.ExcelErrorUserInfoWithoutWechat;
import com.drarenor.dap.middleware.iam.domain.excel.ImportUserInfo;
import com.drarenor.dap.middleware.iam.domain.metadata.MetadaVO;
import com.drarenor.dap.middleware.iam.domain.tenant.ImportExcelResultVO;
import com.drarenor.dap.middleware.iam.domain.tenant.ImportResultVO;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantCorpConfigDTO;
import com.drarenor.dap.middleware.iam.domain.user.UserInfo;
import com.drarenor.dap.middleware.iam.domain.user.UserMetadataVO;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.entity.User;
import com.drarenor.dap.middleware.iam.entity.UserInTenant;
import com.drarenor.dap.middleware.iam.repository.TenantRepository;
import com.drarenor.dap.middleware.iam.service.metadata.MetadataUpdateService;
import com.drarenor.dap.middleware.iam.service.notice.SysNoticeService;
import com.drarenor.dap.middleware.iam.service.org.OrgCrudService;
import com.drarenor.dap.middleware.iam.service.tenant.AutoEOCService;
import com.drarenor.dap.middleware.iam.service.tenant.TenantQueryService;
import com.drarenor.dap.middleware.iam.service.user.UserBasicInfoUpdateService;
import com.drarenor.dap.middleware.iam.service.user.UserCrudService;
import com.drarenor.dap.middleware.iam.service.user.UserInOrgUpdateService;
import com.drarenor.dap.middleware.iam.service.user.UserInRoleService;
import com.drarenor.dap.middleware.iam.service.user.UserInTenantCrudService;
import com.drarenor.dap.middleware.iam.support.excel.ImportUserInfoByExcelService;
import com.drarenor.dap.middleware.iam.support.excel.UserExcelListener;
import com.drarenor.dap.middleware.iam.support.excel.UserImportProcessor;
import com.drarenor.dap.middleware.iam.support.remote.CacService;
import com.drarenor.dap.middleware.iam.support.remote.DmcService;
import com.drarenor.dap.middleware.iam.support.remote.RemoteEMCService;
import com.drarenor.dap.middleware.iam.support.remote.domain.CacAuth;
import com.drarenor.dap.middleware.iam.support.remote.domain.WeComUserVO;
import com.drarenor.dap.middleware.iam.support.remote.domain.cac.AppAuthUserVO;
import com.drarenor.dap.middleware.iam.support.remote.domain.gmc.Goods;
import com.drarenor.dap.middleware.iam.util.SpringBeanUtils;
import com.drarenor.dap.middleware.util.UserUtils;
import com.drarenor.dmc.sdk.entity.FileInfo;
import com.drarenor.dmc.sdk.service.download.FileService;
import com.drarenor.dmc.sdk.service.download.IFileService;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.DefaultResourceLoader;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

@Service
public class ImportUserInfoByExcelServiceImpl implements ImportUserInfoByExcelService {

    private static final Logger log = LoggerFactory.getLogger(ImportUserInfoByExcelServiceImpl.class);
    @Autowired
    private UserBasicInfoUpdateService userBasicInfoUpdateService;
    @Autowired
    private UserInTenantCrudService userInTenantCrudService;
    @Autowired
    private UserInRoleService userInRoleService;
    @Autowired
    private UserCrudService userCrudService;
    @Autowired
    private UserInOrgUpdateService userInOrgUpdateService;
    @Autowired
    private OrgCrudService orgCrudService;
    @Autowired
    private DmcService dmcService;
    @Autowired
    private EnvProperties envProperties;
    @Autowired
    private TenantQueryService tenantQueryService;
    @Autowired
    private RemoteEMCService remoteEMCService;
    @Autowired
    private TenantRepository tenantRepository;
    @Autowired
    private MetadataUpdateService metadataUpdateService;
    @Autowired
    private SysNoticeService sysNoticeService;
    @Autowired
    private CacService cacService;
    /**
     * Thread pool for batchRegisterUser, which runs one doImport task per user on it in parallel.
     */
    @Autowired
    private ThreadPoolTaskExecutor dapTaskExecutor;
    @Autowired
    private AutoEOCService autoEOCService;

    /**
     * Reads the sheet, imports valid rows in order through importUserExcel, and returns counts
     * plus a shared error file when any row failed. Existing users are rejected here because
     * updateExist is false.
     */
    @Override
    @Transactional
    public ImportExcelResultVO checkAndImportUserExcel(String fileId, long tenantSid, boolean hasCorpWechat) {
        //判断租户是否存在
        Tenant tenant = tenantRepository.findById(tenantSid)
                .orElseThrow(() -> new BusinessException(String.format("租户[%s]不存在！", tenantSid)));


        // The whole file is downloaded into memory and read from a byte stream, so nothing is left
        // to clean up on disk.
        IFileService fileService = FileService.fileInstance();
        byte[] bytes = fileService.download(fileId);

        try (InputStream fis = new ByteArrayInputStream(bytes)) {
            // Without corporate WeChat an empty config is passed on. importUserExcel calls the
            // WeChat service only when getAppConfig() is Boolean.TRUE.
            TenantCorpConfigDTO corpIdAndAppConfig = new TenantCorpConfigDTO();
            if (hasCorpWechat) {
                corpIdAndAppConfig = tenantQueryService.getTenantCorpIdAndAppConfig(tenantSid);
            }
            // The processor is fetched from Spring on each call, and setFields must run before the
            // listener feeds it rows. The last flag is false here and true in registerUser.
            UserImportProcessor userImportProcessor = SpringBeanUtils.getBean(UserImportProcessor.class);
            userImportProcessor.setFields(tenant, corpIdAndAppConfig, hasCorpWechat, false);
            UserExcelListener listener = new UserExcelListener(userImportProcessor, "account_import_template");
            // headRowNumber(2) makes the first two rows headers, so data starts on row three. The
            // listener hands each data row to the processor, which puts it in the success or
            // failed list.
            EasyExcel.read(fis, ImportUserInfo.class, listener).sheet().headRowNumber(2).doRead();
            List<ExcelErrorUserInfo> failedImports = userImportProcessor.getFailedImports();
            List<ImportUserInfo> successImports = userImportProcessor.getSuccessImports();
            importUserExcel(false, successImports, tenant, failedImports, corpIdAndAppConfig);
            // failedImports => 失败列表， successImports => 成功列表
            return getImportExcelResultVO(hasCorpWechat, failedImports, successImports.size() + failedImports.size(),
                    listener.getSheetValidateError());
        } catch (BusinessException e) {
            // Business errors keep their original error handler. Any other exception is logged and
            // reported as EXPORT_FAILED.
            ErrorHandler errorHandler = e.getErrorHandler();
            throw new BusinessException(errorHandler);
        } catch (Exception e) {
            log.error("导出异常", e);
            throw new BusinessException(I18nError.EXPORT_FAILED);
        }
    }

    @Transactional
    @Override
    public ImportResultVO<?> registerUser(BatchRegisterUserVO batchRegisterUserVO, long tenantSid) {
        //判断租户是否存在
        Tenant tenant = tenantRepository.findById(tenantSid)
                .orElseThrow(() -> new BusinessException(I18nError.ERROR_21018));
        boolean hasCorpWechat = batchRegisterUserVO.isHasCorpWechat();
        try {
            TenantCorpConfigDTO corpIdAndAppConfig = new TenantCorpConfigDTO();
            if (hasCorpWechat) {
                corpIdAndAppConfig = tenantQueryService.getTenantCorpIdAndAppConfig(tenantSid);
            }
            UserImportProcessor importer = SpringBeanUtils.getBean(UserImportProcessor.class);
            importer.setFields(tenant, corpIdAndAppConfig, hasCorpWechat, true);
            batchRegisterUserVO.getUserInfos().forEach(importer::process);
            List<ExcelErrorUserInfo> failedImports = importer.getFailedImports();
            List<ImportUserInfo> successImports = importer.getSuccessImports();
            importUserExcel(true, successImports, tenant, failedImports, corpIdAndAppConfig);
            // failedImports => 失败列表， successImports => 成功列表
            return getImportResultVO(failedImports, successImports.size() + failedImports.size());
        } catch (BusinessException e) {
            log.error("registerUser failed", e);
            ErrorHandler errorHandler = e.getErrorHandler();
            throw new BusinessException(errorHandler);
        } catch (Exception e) {
            log.error("registerUser failed", e);
            throw new BusinessException(I18nError.EXPORT_FAILED);
        }
    }

    @Override
    public ImportResultVO batchRegisterUser(BatchRegisterUserVO batchRegisterUserVO, long tenantSid) {
        //判断租户是否存在
        Tenant tenant = tenantRepository.findById(tenantSid)
                .orElseThrow(() -> new BusinessException(String.format("租户[%s]不存在！", tenantSid)));
        boolean hasCorpWechat = batchRegisterUserVO.isHasCorpWechat();
        try {
            TenantCorpConfigDTO corpIdAndAppConfig = new TenantCorpConfigDTO();
            UserImportProcessor importer = SpringBeanUtils.getBean(UserImportProcessor.class);
            importer.setFields(tenant, corpIdAndAppConfig, hasCorpWechat, false);
            // A null or empty user list skips the loop, and the result reports zero errors and
            // zero successes.
            if (!CollectionUtils.isEmpty(batchRegisterUserVO.getUserInfos())) {
                for (ImportUserInfo toRegister : batchRegisterUserVO.getUserInfos()) {
                    User byId = userCrudService.findById(toRegister.getId());
                    if (byId == null) {
                        importer.process(toRegister);
                    } else {
                        // The update flag sends this row to doUpdate instead of the creation path
                        // in doImport.
                        toRegister.setUpdate(true);
                        importer.getSuccessImports().add(toRegister);
                    }
                }
            }
            List<ExcelErrorUserInfo> failedImports = importer.getFailedImports();
            List<ImportUserInfo> successImports = importer.getSuccessImports();
            importUserExcel2(successImports, tenant, failedImports);
            // Authorization runs after the import, so it only acts on users the import step did
            // not move to the failed list. The result counts are read after it because it may move
            // more rows to the failed list.
            authUsers(tenant, importer);
            // failedImports => 失败列表， successImports => 成功列表
            return getImportResultVO(failedImports, successImports.size() + failedImports.size());
        } catch (BusinessException e) {
            log.error("batchRegisterUser failed", e);
            ErrorHandler errorHandler = e.getErrorHandler();
            throw new BusinessException(errorHandler);
        } catch (Exception e) {
            log.error("batchRegisterUser failed", e);
            throw new BusinessException(I18nError.EXPORT_FAILED);
        }
    }

    /**
     * Runs doImport for each row on dapTaskExecutor and waits for all tasks. It then removes from
     * importUserInfos every row a task reported as failed. Both lists that tasks write to are
     * synchronized wrappers because several threads add to them at once.
     */
    private void importUserExcel2(List<ImportUserInfo> importUserInfos,
                                  Tenant tenant,
                                  List<ExcelErrorUserInfo> excelErrorUserInfos) {
        // 多线程并发写入，使用同步列表
        List<ImportUserInfo> failedDuringCreation = Collections.synchronizedList(new ArrayList<>());
        List<ExcelErrorUserInfo> syncErrorUserInfos = Collections.synchronizedList(excelErrorUserInfos);
        if (CollectionUtils.isEmpty(importUserInfos)) {
            return;
        }
        List<CompletableFuture<Void>> futures = new ArrayList<>();
        for (ImportUserInfo importUserInfo : importUserInfos) {
            CompletableFuture<Void> future = CompletableFuture.runAsync(() ->
                    doImport(tenant, syncErrorUserInfos, importUserInfo, failedDuringCreation), this.dapTaskExecutor);
            futures.add(future);
        }
        // Blocks until every task is done. Without it, removeAll could run before some tasks had
        // recorded their failures. doImport catches Exception itself, so a single bad row does not
        // make this join throw.
        CompletableFuture.allOf(futures.toArray(new CompletableFuture[0])).join();
        // Runs on the calling thread once all tasks are finished, so the plain success list is not
        // changed while tasks are still running.
        importUserInfos.removeAll(failedDuringCreation);
    }

    /**
     * Sends update rows to doUpdate and creates new users otherwise. A new user gets language
     * metadata, a tenant membership if missing, roles and orgs. Any exception records the row as
     * an error, with the exception message as its memo, and adds it to the failed list.
     */
    public void doImport(Tenant tenant,
                         List<ExcelErrorUserInfo> excelErrorUserInfos,
                         ImportUserInfo importUserInfo,
                         List<ImportUserInfo> failedDuringCreation) {
        try {
            if (importUserInfo.isUpdate()) {
                doUpdate(tenant, importUserInfo);
            } else {
                // A row not marked for update whose user now exists fails with the existing-user
                // message.
                User exist = userCrudService.findById(importUserInfo.getId());
                if (exist != null) {
                    // The row is added here and again in the catch block. removeAll deletes every
                    // matching element, so the duplicate does not matter.
                    failedDuringCreation.add(importUserInfo);
                    throw new BusinessException(I18nCode.EXCEL_IMPORT_USER_EXISTED_USER.getMessage());
                }
                // 创建新用户
                UserInfo userInfo = importUserInfo.generateUserInfo();
                User user = userBasicInfoUpdateService.create(userInfo, false, true);
                saveLanguageMatedata(user.getSid(), importUserInfo.getDapAcceptLanguage());
                if (!userInTenantCrudService.existsByUnionKey(tenant.getSid(), user.getSid())) {
                    UserInTenant userInTenant = new UserInTenant();
                    userInTenant.setUserSid(user.getSid());
                    userInTenant.setTenantSid(tenant.getSid());
                    // Only user type "1" sets the membership's userType to true. Any other value
                    // leaves the new membership's default.
                    if ("1".equals(importUserInfo.getUserType())) {
                        userInTenant.setUserType(true);
                    }
                    userInTenantCrudService.create(userInTenant);
                }

                // excel录入的角色
                if (StringUtils.hasLength(importUserInfo.getRoleId())) {
                    // Role ids are comma-separated, so "r1,r2" becomes the list [r1, r2] for this
                    // user in this tenant.
                    List<String> roles = Arrays.asList(importUserInfo.getRoleId().split(","));
                    userInRoleService.updateUserInRoleByUser(tenant.getSid(), user.getSid(), roles);
                }

                // excel录入的组织
                updateOrg(tenant, importUserInfo, user);
            }
        } catch (Exception e) {
            failedDuringCreation.add(importUserInfo);
            ExcelErrorUserInfo excelErrorUserInfo = new ExcelErrorUserInfo(importUserInfo);
            excelErrorUserInfo.setMemo(e.getMessage());
            excelErrorUserInfos.add(excelErrorUserInfo);
        }
    }

    /**
     * Changes only the telephone, the membership's disabled flag (or creates a missing membership)
     * and the orgs. If the user no longer exists it returns quietly, and the row stays a success.
     */
    private void doUpdate(Tenant tenant, ImportUserInfo importUserInfo) {
        User byId = userCrudService.findById(importUserInfo.getId());
        if (byId == null) {
            return;
        }
        //如果新导入的手机号和现有的手机号不一致，则更新现有的手机号
        if (!Objects.equals(byId.getTelephone(), importUserInfo.getTelephone())) {
            byId.setTelephone(importUserInfo.getTelephone());
            userCrudService.update(byId);
        }
        //更新用户启用状态
        UserInTenant relation = userInTenantCrudService.findByUnionKey(tenant.getSid(), byId.getSid());
        if (relation != null){
            // The membership is written only when its disabled flag differs from the row's value.
            if (relation.isDisabled() != importUserInfo.isDisabled()){
                relation.setDisabled(importUserInfo.isDisabled());
                userInTenantCrudService.update(relation);
            }
        } else {
            // A new membership takes only the user type from the row. The row's disabled flag is
            // not applied to it.
            UserInTenant userInTenant = new UserInTenant();
            userInTenant.setUserSid(byId.getSid());
            userInTenant.setTenantSid(tenant.getSid());
            if ("1".equals(importUserInfo.getUserType())) {
                userInTenant.setUserType(true);
            }
            userInTenantCrudService.create(userInTenant);
        }
        //更新用户组织
        updateOrg(tenant, importUserInfo, byId);

    }

    /**
     * Splits the comma-separated org ids and looks each one up in the tenant. It collects the sids
     * of every match and replaces the user's org links in one call with scope "all". Ids with no
     * match add nothing. If no id matches, the existing org links are left as they are.
     */
    private void updateOrg(Tenant tenant, ImportUserInfo importUserInfo, User byId) {
        if (StringUtils.hasLength(importUserInfo.getOrgId())) {
            List<String> orgIds = Arrays.asList(importUserInfo.getOrgId().split(","));
            List<Long> orgSids = new ArrayList<>();
            for (String orgId : orgIds) {
                orgSids.addAll(orgCrudService.findByTenantSidAndId(tenant.getSid(), orgId).stream()
                        .map(BaseEntity::getSid)
                        .collect(Collectors.toList()));
            }
            if (!orgSids.isEmpty()) {
                userInOrgUpdateService.updateUserInOrgByUser(tenant.getSid(), byId.getSid(), "all", orgSids);
            }
        }
    }

    /**
     * Syncs the "Athena" app authorization with the success list. Rows that are disabled or have
     * authorization false are removed, but only if the user is currently authorized. Rows that are
     * enabled and authorized are added in one purchase-or-update call. The two filters exclude
     * each other, so no user is both removed and added.
     */
    private void authUsers(Tenant tenant, UserImportProcessor importProcessor) {
        List<ImportUserInfo> successImports = importProcessor.getSuccessImports();
        String tenantId = tenant.getId();
        List<AppAuthUserVO> athenaUsers = cacService.getAppAuthUsers4Tenant(
                Collections.singletonList("Athena"), Collections.singletonList(tenantId));
        // Reads the authorized user ids from the first tenant entry and its first app, for the
        // single app and tenant requested.
        List<String> userIds = athenaUsers.get(0).getApps().get(0).getUserIds();
        List<ImportUserInfo> disabled = successImports.stream()
                .filter(a -> Boolean.TRUE.equals(a.isDisabled()) || Boolean.FALSE.equals(a.isAuthorizationStatus()))
                .collect(Collectors.toList());
        for (ImportUserInfo user : disabled) {
            // Users who are not currently authorized have nothing to remove, so the delete call is
            // skipped for them.
            if (userIds.contains(user.getId())) {
                log.info("user:{} is disabled", user.getId());
                cacService.deleteUser(tenant.getId(), user.getId());
            }
        }
        List<String> toAdd = successImports.stream()
                .filter(a -> Boolean.FALSE.equals(a.isDisabled()) &&
                        Boolean.TRUE.equals(a.isAuthorizationStatus()))
                .map(ImportUserInfo::getId).collect(Collectors.toList());
        if (!toAdd.isEmpty()) {
            log.info("Adding auth:{}", toAdd);
            CacAuth cacAuth = new CacAuth();
            cacAuth.setTenantId(tenantId);
            cacAuth.setTenantName(tenant.getName());
            // A single Goods item with code "Athena" and action 1 grants the app to every id in
            // toAdd.
            cacAuth.setAuthorizations(Collections.singletonList(new Goods()));
            cacAuth.getAuthorizations().get(0).setCode("Athena");
            cacAuth.setAction(1);
            cacAuth.setUserIds(toAdd);
            try {
                cacService.purchaseOrUpdateApp(cacAuth);
            } catch (BusinessException e) {
                // If the grant fails with a business error, every user in toAdd moves from success
                // to failed with that message. For example, 5 successes of which 3 are in toAdd
                // become 2 successes and 3 more failures. Other exception types reach the caller's
                // catch and become EXPORT_FAILED.
                List<ImportUserInfo> authFailed = successImports.stream()
                        .filter(a -> toAdd.contains(a.getId()))
                        .collect(Collectors.toList());
                importProcessor.getSuccessImports().removeAll(authFailed);
                for (ImportUserInfo importUserInfo : authFailed) {
                    ExcelErrorUserInfo excelErrorUserInfo = new ExcelErrorUserInfo(importUserInfo);
                    excelErrorUserInfo.setMemo(e.getMessage());
                    importProcessor.getFailedImports().add(excelErrorUserInfo);
                }
            }
        }
    }


    /**
     * A failure whose empExist is explicitly false is not counted as an error, but it is still
     * written to the error file. For example, 10 rows with 3 failures, one of them with empExist
     * false, give errorCount 2 and successCount 8.
     */
    private ImportExcelResultVO getImportExcelResultVO(boolean hasCorpWechat, List<ExcelErrorUserInfo> excelErrorUserInfos, int totalCount, Boolean sheetValidateError) throws Exception {
        ImportExcelResultVO importExcelResultVO = new ImportExcelResultVO();
        importExcelResultVO.setSheetValidateError(sheetValidateError);
        Integer errorCount = excelErrorUserInfos.size();
        for (ExcelErrorUserInfo error : excelErrorUserInfos) {
            if (null != error.getEmpExist() && !error.getEmpExist()) {
                errorCount = errorCount - 1;
            }
        }
        importExcelResultVO.setErrorCount(errorCount);
        importExcelResultVO.setSuccessCount(totalCount - errorCount);
        if (excelErrorUserInfos.size() > 0) {
            File file = null;
            // With WeChat the rows are written as they are. Otherwise each row is converted to the
            // no-WeChat type and written with its own template.
            if (hasCorpWechat) {
                file = excelWriter(excelErrorUserInfos);
            } else {
                List<ExcelErrorUserInfoWithoutWechat> excelErrorUserWithoutWechatInfos = excelErrorUserInfos
                    .stream()
                    .map(ExcelErrorUserInfoWithoutWechat::new)
                    .collect(Collectors.toList());
                file = excelWriterWithoutWechat(excelErrorUserWithoutWechatInfos);
            }
            // The bytes are read before the temp file is deleted below. The share id returned by
            // the upload becomes the file URI sent back to the caller.
            byte[] fileBytes = dmcService.getFileByte(file);
            FileInfo fileInfo = new FileInfo();
            fileInfo.setFileName(file.getName());
            fileInfo.setDisplayName(file.getName());
            fileInfo.setExtension("xlsx");
            String shareFileId = dmcService.getShareFileId(fileBytes, fileInfo);
            importExcelResultVO.setErrorFileUri(shareFileId);
            importExcelResultVO.setErrorFileName(file.getName());
            // A failed delete is only logged. The result is still returned because the file has
            // already been uploaded.
            boolean delete = file.delete();
            if (!delete) {
                log.error("file {} not deleted", file);
            }
        }
        return importExcelResultVO;
    }

    /**
     * Counts the same way as getImportExcelResultVO but returns the error rows themselves. The
     * error field is set only when there is at least one failure.
     */
    private ImportResultVO getImportResultVO(List<ExcelErrorUserInfo> excelErrorUserInfos, int totalCount) {
        ImportResultVO importResultVO = new ImportResultVO<>();
        Integer errorCount = excelErrorUserInfos.size();
        for (ExcelErrorUserInfo error : excelErrorUserInfos) {
            if (null != error.getEmpExist() && !error.getEmpExist()) {
                errorCount = errorCount - 1;
            }
        }
        importResultVO.setErrorCount(errorCount);
        importResultVO.setSuccessCount(totalCount - errorCount);
        if (!CollectionUtils.isEmpty(excelErrorUserInfos)) {
            importResultVO.setError(excelErrorUserInfos);
        }
        return importResultVO;
    }

    /**
     * Imports rows one at a time. Each row goes through existing-user handling or creation, tenant
     * membership, roles, orgs, optional WeChat metadata, EOC join and a join notice. A failure at
     * any step records the row as an error and moves on to the next row.
     */
    private void importUserExcel(Boolean updateExist, List<ImportUserInfo> importUserInfos,
                                 Tenant tenant,
                                 List<ExcelErrorUserInfo> excelErrorUserInfos,
                                 TenantCorpConfigDTO corpIdAndAppConfig) {
        // This collects every row that fails in the loop below. Those rows are removed from the
        // success list after the loop, so they count once,
        // as failures.
        ArrayList<ImportUserInfo> failedDuringCreation = new ArrayList<>();
        if (!CollectionUtils.isEmpty(importUserInfos)) {
            for (ImportUserInfo importUserInfo : importUserInfos) {
                try {
                    User exist = userCrudService.findById(importUserInfo.getId());
                    if (exist != null) {
                        if (!updateExist) {
                            failedDuringCreation.add(importUserInfo);
                            throw new BusinessException(I18nCode.EXCEL_IMPORT_USER_EXISTED_USER.getMessage());
                        }
                        // The user is re-enabled if needed, and update is called even when nothing
                        // changed.
                        if (exist.isDisabled()) {
                            exist.setDisabled(false);
                        }
                        // 更新用户基础信息
                        userCrudService.update(exist);
                    } else {
                        // 创建新用户
                        UserInfo userInfo = importUserInfo.generateUserInfo();
                        exist = userBasicInfoUpdateService.create(userInfo, false, true);
                        saveLanguageMatedata(exist.getSid(), importUserInfo.getDapAcceptLanguage());
                    }
                    // 更新租户属性
                    UserInTenant userInTenant = userInTenantCrudService.findByUnionKey(tenant.getSid(), exist.getSid());
                    if (null == userInTenant) {
                        userInTenant = new UserInTenant();
                        userInTenant.setUserSid(exist.getSid());
                        userInTenant.setTenantSid(tenant.getSid());
                        if ("1".equals(importUserInfo.getUserType())) {
                            userInTenant.setUserType(true);
                        }
                        userInTenantCrudService.create(userInTenant);
                    } else {
                        // An existing membership is re-enabled if it was disabled. The row's own
                        // disabled flag is not used here, unlike in doUpdate.
                        if (userInTenant.isDisabled()) {
                            userInTenant.setDisabled(false);
                            userInTenantCrudService.update(userInTenant);
                        }
                    }

                    // excel录入的角色
                    if (!StringUtils.isEmpty(importUserInfo.getRoleId())) {
                        List<String> roles = Arrays.asList(importUserInfo.getRoleId().split(","));
                        userInRoleService.updateUserInRoleByUser(tenant.getSid(), exist.getSid(), roles);
                    }
                    // excel录入的组织
                    updateOrg(tenant, importUserInfo, exist);

                    // Runs only when the row has a non-blank WeChat id and the tenant config
                    // enables the app. A null reply from the check writes no metadata.
                    if (StringUtils.hasText(importUserInfo.getWechat()) && Boolean.TRUE.equals(corpIdAndAppConfig.getAppConfig())) {
                        WeComUserVO weComUserVO = remoteEMCService.checkWechatExistReturnOpenUserId(
                            null, tenant.getId(), importUserInfo.getWechat(), exist.getId());
                        if (Objects.nonNull(weComUserVO)) {
                            metadataUpdateService.updateMetadata(new MetadaVO(exist.getId(), tenant.getId(), importUserInfo.getWechat()));
                            // 保存open_wecom中间参数
                            if (StringUtils.hasText(weComUserVO.getOpen_userid())) {
                                UserMetadataVO openWeComMetadata = new UserMetadataVO();
                                openWeComMetadata.setCatalogId("contact");
                                openWeComMetadata.setKey("open_wecom");
                                openWeComMetadata.setValue(weComUserVO.getOpen_userid());
                                openWeComMetadata.setUserSid(exist.getSid());
                                openWeComMetadata.setTenantSid(tenant.getSid());
                                metadataUpdateService.updateMetadataValue(openWeComMetadata);
                            }
                        }
                    }

                    // Only EOC tenants get this call. The employee id and the user-type-"1" flag
                    // are passed on.
                    if (tenant.isEoc()) {
                        autoEOCService.userJoinTenant(importUserInfo.getEmpId(), exist,
                            tenant.getSid(), "1".equals(importUserInfo.getUserType()), true);
                    }

                    // 触发新用户加入租户提醒
                    if (ObjectUtil.equal("1", importUserInfo.getUserType())) {
                        Map<String, Object> data = new HashMap<>();
                        data.put("tenantId", tenant.getId());
                        data.put("userId", exist.getId());
                        data.put("telephone", exist.getTelephone());
                        data.put("email", exist.getEmail());
                        data.put("appIds", Collections.EMPTY_LIST);
                        sysNoticeService.userJoined(data, UserUtils.getToken());
                    }
                } catch (Exception e) {
                    failedDuringCreation.add(importUserInfo);
                    ExcelErrorUserInfo excelErrorUserInfo = new ExcelErrorUserInfo(importUserInfo);
                    excelErrorUserInfo.setMemo(e.getMessage());
                    excelErrorUserInfos.add(excelErrorUserInfo);
                }
            }
            importUserInfos.removeAll(failedDuringCreation);
        }
    }

    /**
     * Stores the user's language as "dapAcceptLanguage" in the "basic" catalog. A null or empty
     * value defaults by environment country: "CN" in any case gives zh_CN, and any other country
     * gives zh_TW.
     */
    private void saveLanguageMatedata(long userSid, String dapAcceptLanguage) {
        //语系信息
        if (StringUtils.isEmpty(dapAcceptLanguage)) {
            // 默认语系为对应环境的语系
            if ("CN".equalsIgnoreCase(envProperties.getCountry())) {
                dapAcceptLanguage = "zh_CN";
            } else {
                dapAcceptLanguage = "zh_TW";
            }
        }
        metadataUpdateService.updateMetadataValue(new UserMetadataVO("basic", "dapAcceptLanguage", dapAcceptLanguage, 0L, userSid));
    }

    /**
     * Fills sheet 0 of a classpath xlsx template with the WeChat-aware error rows and returns the
     * temp file. finish() writes and closes the output. The caller uploads and deletes the file.
     */
    private File excelWriter(List<ExcelErrorUserInfo> excelErrorUserInfos) throws Exception {

        DateTimeFormatter df = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
        String localTime = df.format(LocalDateTime.now());
        // The file name carries a timestamp precise to the second and a unique suffix, such as
        // registerError_20240101120000_<unique>.xlsx, so two exports within the same second do
        // not share one path.
        File file = File.createTempFile("registerError_" + localTime + "_", ".xlsx");

        InputStream inputStream;
        // Locale.TRADITIONAL_CHINESE.getCountry() is "TW". A country of "tw" or "TW" picks the TW
        // template, and any other value such as "CN" or "US" picks the CN one.
        if (!Locale.TRADITIONAL_CHINESE.getCountry().equals(this.envProperties.getCountry().toUpperCase())) {
            // 获取资源文件
            inputStream = new DefaultResourceLoader().getResource("classpath:/static/templates/account_import_template_withWechat_error_CN.xlsx").getInputStream();
        } else {
            inputStream = new DefaultResourceLoader().getResource("classpath:/static/templates/account_import_template_withWechat_error_TW.xlsx").getInputStream();
        }

        ExcelWriter excelWriter = EasyExcel.write(file).withTemplate(inputStream).build();
        WriteSheet writeSheet = EasyExcel.writerSheet(0).build();
        excelWriter.write(excelErrorUserInfos, writeSheet);
        excelWriter.finish();

        return file;
    }

    /**
     * Same steps as excelWriter, but writes the no-WeChat row type into the matching CN or TW
     * error template.
     */
    private File excelWriterWithoutWechat(List<ExcelErrorUserInfoWithoutWechat> excelErrorUserInfos) throws Exception {

        DateTimeFormatter df = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
        String localTime = df.format(LocalDateTime.now());
        // Uses the same timestamp and unique-suffix naming as excelWriter, so files from one
        // second still get separate paths.
        File file = File.createTempFile("registerError_" + localTime + "_", ".xlsx");

        InputStream inputStream;
        if (!Locale.TRADITIONAL_CHINESE.getCountry().equals(this.envProperties.getCountry().toUpperCase())) {
            // 获取资源文件
            inputStream = new DefaultResourceLoader().getResource("classpath:/static/templates/account_import_template_error_CN.xlsx").getInputStream();
        } else {
            inputStream = new DefaultResourceLoader().getResource("classpath:/static/templates/account_import_template_error_TW.xlsx").getInputStream();
        }

        ExcelWriter excelWriter = EasyExcel.write(file).withTemplate(inputStream).build();
        WriteSheet writeSheet = EasyExcel.writerSheet(0).build();
        excelWriter.write(excelErrorUserInfos, writeSheet);
        excelWriter.finish();

        return file;
    }
}
