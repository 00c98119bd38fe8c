/*
 * Turns the rows of an enterprise-user Excel sheet into tenant users, and reports rows that fail
 * as a downloadable error workbook. EasyExcel calls invoke once per row to collect rows, then
 * calls doAfterAllAnalysed once. That method loads the referenced users, emails, telephones, apps,
 * roles and orgs with one query per kind. It then validates each row against those maps, creates
 * or updates the user, and sorts each row into exactly one of the error or success lists.
 * bindingUserConsoleBatch, updateWechat and getBatchInvitedResult only read those lists, so they
 * give meaningful results only after analysis has finished.
 */
package com.drarenor.dap.middleware.iam.support.excel;

import cn.hutool.core.date.DatePattern;
import cn.hutool.core.date.LocalDateTimeUtil;

import com.alibaba.excel.EasyExcel;
import com.alibaba.excel.ExcelWriter;
import com.alibaba.excel.context.AnalysisContext;
import com.alibaba.excel.event.AnalysisEventListener;
import com.alibaba.excel.write.metadata.WriteSheet;
import com.drarenor.dap.middleware.commons.crypto.DigestUtils;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nCode;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.constant.enums.CellphonePrefixEnum;
import com.drarenor.dap.middleware.iam.constant.enums.TenantUserTypeEnum;
import com.drarenor.dap.middleware.iam.constant.enums.UpdateModeEnum;
import com.drarenor.dap.middleware.iam.constant.enums.UserTypeEnum;
import com.drarenor.dap.middleware.iam.domain.EnvProperties;
import com.drarenor.dap.middleware.iam.domain.app.SysQueryResultVO;
import com.drarenor.dap.middleware.iam.domain.excel.ImportEnterpriseUserExcelVO;
import com.drarenor.dap.middleware.iam.domain.excel.ImportEnterpriseUserExcelWithoutWechatVO;
import com.drarenor.dap.middleware.iam.domain.tenant.GeneralParametersVO;
import com.drarenor.dap.middleware.iam.domain.tenant.ImportExcelResultVO;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantCorpConfigDTO;
import com.drarenor.dap.middleware.iam.domain.user.UserMetadataVO;
import com.drarenor.dap.middleware.iam.entity.Org;
import com.drarenor.dap.middleware.iam.entity.Role;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.entity.User;
import com.drarenor.dap.middleware.iam.entity.UserInTenant;
import com.drarenor.dap.middleware.iam.mapper.OrgMapper;
import com.drarenor.dap.middleware.iam.mapper.RoleMapper;
import com.drarenor.dap.middleware.iam.mapper.SysMapper;
import com.drarenor.dap.middleware.iam.mapper.UserMapper;
import com.drarenor.dap.middleware.iam.repository.UserRepository;
import com.drarenor.dap.middleware.iam.service.metadata.MetadataCrudService;
import com.drarenor.dap.middleware.iam.service.tenant.AutoEOCService;
import com.drarenor.dap.middleware.iam.service.user.UserCrudService;
import com.drarenor.dap.middleware.iam.service.user.UserInTenantCrudService;
import com.drarenor.dap.middleware.iam.service.user.UserInTenantOperationService;
import com.drarenor.dap.middleware.iam.support.remote.DmcService;
import com.drarenor.dap.middleware.iam.support.remote.RemoteEMCService;
import com.drarenor.dap.middleware.iam.support.remote.domain.AuthorizationResultVO;
import com.drarenor.dap.middleware.iam.support.remote.domain.message.EmpUserBO;
import com.drarenor.dap.middleware.iam.support.remote.domain.message.EmpUserVO;
import com.drarenor.dap.middleware.iam.util.CellPhoneUtil;
import com.drarenor.dap.middleware.iam.util.StringUtil;
import com.drarenor.dap.middleware.iam.util.vlidator.PasswordValidator;
import com.drarenor.dap.middleware.iam.util.vlidator.UserIdValidator;
import com.drarenor.dap.middleware.util.EntityUtils;
import com.drarenor.dmc.sdk.entity.FileInfo;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.DefaultResourceLoader;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;

/**
 * Holds per-import state in mutable lists, so an instance serves the reading of one workbook and
 * its follow-up calls.
 */
public class ImportEnterpriseUserExcelListenerV2 extends AnalysisEventListener<ImportEnterpriseUserExcelVO> {
    private final Logger logger = LoggerFactory.getLogger(ImportEnterpriseUserExcelListenerV2.class);
    /**
     * Splits a cell on an ASCII comma, a full-width comma or any run of whitespace, so "r1，r2
     * r3,r4" yields r1, r2, r3 and r4.
     */
    private static final String SPLIT_REGEX = ",|，|\\s+";

    /**
     * Non-blank rows from the enterprise_user sheet, in sheet order; invoke fills it and
     * doAfterAllAnalysed reads it.
     */
    private final List<ImportEnterpriseUserExcelVO> importEnterpriseUsers = new ArrayList<>();

    /**
     * Rows rejected by validation or by an exception while saving, each with its errors joined by
     * "；"; getBatchInvitedResult writes these into the error workbook.
     */
    private final List<ImportEnterpriseUserExcelVO> errorImportEnterpriseUsers = new ArrayList<>();

    /**
     * Rows that passed validation and were saved without exception; each carries its saved User,
     * which updateWechat relies on through getUser().getSid().
     */
    private final List<ImportEnterpriseUserExcelVO> successImportEnterpriseUsers = new ArrayList<>();

    /**
     * One map passed to initializeUserData for every row, so whatever that service stores in it is
     * carried from row to row.
     */
    private final Map<String, AuthorizationResultVO> authorizationResultVOMap = new HashMap<>();

    private final Tenant tenant;

    /**
     * An app id is accepted only if it appears here and in the tenant's sys lookup; when this is
     * null, every app id in the sheet is reported as missing.
     */
    private final List<String> canUseApps;

    /**
     * App ids that may not be assigned directly; a row that names any of them gets an error even
     * though the app exists.
     */
    private final Set<String> bundleChildren;

    private final TenantCorpConfigDTO corpIdAndAppConfig;

    /**
     * Unboxed in the length comparison, so it must be non-null whenever a row has a password.
     */
    private final Integer minPasswordLength;

    /**
     * When this and consoleFlag are both true, every row must carry an empId; both flags are also
     * copied into the EmpUserBO sent for binding.
     */
    private final boolean autoEOCFlag;

    private final boolean consoleFlag;

    /**
     * Gates the wechat checks during validation and the whole of updateWechat.
     */
    private final boolean hasCorpWechat;

    /**
     * In all mode, an existing user is saved wholesale through the repository, a row without empId
     * still gets a fallback binding, and a blank wechat removes the stored wechat metadata; other
     * modes go through userCrudService.update.
     */
    private final UpdateModeEnum updateModeEnum;

    /**
     * Only an admin may put the superadmin role id in the roles column.
     */
    private final boolean isAdmin;

    private final EnvProperties envProperties;

    private final RoleMapper roleMapper;

    private final OrgMapper orgMapper;

    private final SysMapper sysMapper;

    private final UserMapper userMapper;

    private final UserCrudService userCrudService;

    private final UserRepository userRepository;

    private final RemoteEMCService remoteEMCService;

    private final UserInTenantCrudService userInTenantCrudService;

    private final UserInTenantOperationService userInTenantOperationService;

    private final AutoEOCService autoEOCService;

    private final DmcService dmcService;

    private final MetadataCrudService metadataCrudService;

    /**
     * 多 sheet 导入，如果是当前解析的 sheet 不正确，则设置为 true
     */
    private Boolean sheetValidateError;

    /**
     * Stays null, not false, when every row comes from the expected sheet, because only the
     * mismatch path ever sets it.
     */
    public Boolean getSheetValidateError() {
        return sheetValidateError;
    }

    public void setSheetValidateError(Boolean sheetValidateError) {
        this.sheetValidateError = sheetValidateError;
    }

    /**
     * Stores the flags and collaborators; no query or validation happens until EasyExcel starts
     * calling invoke.
     */
    public ImportEnterpriseUserExcelListenerV2(boolean autoEOCFlag, AutoEOCService autoEOCService, Set<String> bundleChildren, List<String> canUseApps,
                                               boolean consoleFlag, TenantCorpConfigDTO corpIdAndAppConfig, EnvProperties envProperties,
                                               boolean hasCorpWechat, UpdateModeEnum updateModeEnum, boolean isAdmin, Integer minPasswordLength,
                                               OrgMapper orgMapper, RemoteEMCService remoteEMCService, RoleMapper roleMapper, SysMapper sysMapper,
                                               Tenant tenant, UserCrudService userCrudService, UserRepository userRepository,
                                               UserInTenantCrudService userInTenantCrudService, UserInTenantOperationService userInTenantOperationService,
                                               UserMapper userMapper, DmcService dmcService, MetadataCrudService metadataCrudService) {
        this.autoEOCFlag = autoEOCFlag;
        this.autoEOCService = autoEOCService;
        this.bundleChildren = bundleChildren;
        this.canUseApps = canUseApps;
        this.consoleFlag = consoleFlag;
        this.corpIdAndAppConfig = corpIdAndAppConfig;
        this.envProperties = envProperties;
        this.hasCorpWechat = hasCorpWechat;
        this.updateModeEnum = updateModeEnum;
        this.isAdmin = isAdmin;
        this.minPasswordLength = minPasswordLength;
        this.orgMapper = orgMapper;
        this.remoteEMCService = remoteEMCService;
        this.roleMapper = roleMapper;
        this.sysMapper = sysMapper;
        this.tenant = tenant;
        this.userCrudService = userCrudService;
        this.userRepository = userRepository;
        this.userInTenantCrudService = userInTenantCrudService;
        this.userInTenantOperationService = userInTenantOperationService;
        this.userMapper = userMapper;
        this.dmcService = dmcService;
        this.metadataCrudService = metadataCrudService;
    }

    @Override
    public void invoke(ImportEnterpriseUserExcelVO userExcelVO, AnalysisContext analysisContext) {
        // The sheet name is compared case-insensitively. A row from any other sheet raises the
        // flag and is dropped, so in a multi-sheet workbook the matching sheet is still imported
        // while the result reports the mismatch.
        if (!"enterprise_user".equalsIgnoreCase(analysisContext.readSheetHolder().getSheetName())) {
            setSheetValidateError(true);
            return;
        }
        // 空行直接丢弃
        if (analysisContext.readRowHolder().getCellMap().isEmpty()) {
            // Without this check, a blank row would arrive as an all-null VO and be reported with
            // empty-id, empty-name and empty-password errors.
            return;
        }
        importEnterpriseUsers.add(userExcelVO);
    }

    @Override
    public void doAfterAllAnalysed(AnalysisContext analysisContext) {
        // Batch lookups replace per-row queries. Each map keeps the first entity on a duplicate
        // key, and an empty input list skips the query and leaves the map empty.
        Map<String, User> existEmailUserMap = new HashMap<>();
        List<String> emailList = importEnterpriseUsers.stream().map(ImportEnterpriseUserExcelVO::getMail)
                .filter(StringUtils::hasLength)
                .distinct()
                .collect(Collectors.toList());
        if (!CollectionUtils.isEmpty(emailList)) {
            // Only internal users of this tenant count as holders of an email.
            List<User> emailUserList = userMapper.queryUserByTenantSidAndEmailList(tenant.getSid(), UserTypeEnum.INTERNAL.getCode(), emailList);
            existEmailUserMap = emailUserList.stream().collect(Collectors.toMap(User::getEmail, e -> e, (v1, v2) -> v1));
        }

        Map<String, User> existTelephoneUserMap = new HashMap<>();
        List<String> telephoneList = importEnterpriseUsers.stream().map(ImportEnterpriseUserExcelVO::getTelephone)
                .filter(StringUtils::hasLength)
                .distinct()
                .collect(Collectors.toList());
        if (!CollectionUtils.isEmpty(telephoneList)) {
            List<User> telephoneUserList = userMapper.queryUserByTenantSidAndTelephoneList(tenant.getSid(), UserTypeEnum.INTERNAL.getCode(), telephoneList);
            existTelephoneUserMap = telephoneUserList.stream().collect(Collectors.toMap(User::getTelephone, e -> e, (v1, v2) -> v1));
        }
        Map<String, User> existUserMap = new HashMap<>();
        // Stored user ids have the form tenantId + "$" + sheet id; for tenant "t1" and sheet id
        // "u9" the key is "t1$u9". The same key is rebuilt in the loop to find existUser.
        List<String> userIdList = importEnterpriseUsers.stream().map(user1 -> tenant.getId() + "$" + user1.getId())
                .distinct()
                .collect(Collectors.toList());
        if (!CollectionUtils.isEmpty(userIdList)) {
            List<User> userList = userMapper.getUsersByTenantSidAndUserIds(tenant.getSid(), userIdList);
            existUserMap = userList.stream().collect(Collectors.toMap(User::getId, e -> e, (v1, v2) -> v1));
        }

        Map<String, SysQueryResultVO> existSysMap = new HashMap<>();
        // App ids from all rows are split, flattened and deduplicated, so a single query covers
        // every row.
        List<String> appIdList = importEnterpriseUsers.stream().filter(user1 -> StringUtils.hasLength(user1.getApps()))
                .map(user1 -> user1.getApps().split(SPLIT_REGEX))
                .flatMap(Arrays::stream)
                .distinct()
                .collect(Collectors.toList());
        if (!CollectionUtils.isEmpty(appIdList)) {
            List<SysQueryResultVO> sysList = sysMapper.getSysVOListByTenant(tenant.getSid(), appIdList);
            existSysMap = sysList.stream().collect(Collectors.toMap(SysQueryResultVO::getId, v -> v, (v1, v2) -> v1));
        }

        Map<String, Role> roleMap = new HashMap<>();
        List<String> roleIdList = importEnterpriseUsers.stream().filter(user1 -> StringUtils.hasLength(user1.getRoles()))
                .map(user1 -> user1.getRoles().split(SPLIT_REGEX))
                .flatMap(Arrays::stream)
                .distinct()
                .collect(Collectors.toList());
        if (!CollectionUtils.isEmpty(roleIdList)) {
            // Roles are looked up within the tenant by their string id; ids that are not returned
            // are reported per row by checkExists.
            List<Role> roleList = roleMapper.findInRoleIds(tenant.getSid(), roleIdList);
            roleMap = roleList.stream().collect(Collectors.toMap(Role::getId, v -> v, (v1, v2) -> v1));
        }

        Map<String, Org> orgMap = new HashMap<>();
        List<String> orgIdList = importEnterpriseUsers.stream().filter(user1 -> StringUtils.hasLength(user1.getOrgs()))
                .map(user1 -> user1.getOrgs().split(SPLIT_REGEX))
                .flatMap(Arrays::stream)
                .distinct()
                .collect(Collectors.toList());
        if (!CollectionUtils.isEmpty(orgIdList)) {
            List<Org> orgList = orgMapper.getOrgsByTenantSidAndIds(tenant.getSid(), orgIdList);
            orgMap = orgList.stream().collect(Collectors.toMap(Org::getId, v -> v, (v1, v2) -> v1));
        }

        // Errors accumulate in the row's own error list instead of stopping at the first failure,
        // so the error workbook shows every problem with a row.
        for (ImportEnterpriseUserExcelVO userExcelVO : importEnterpriseUsers) {
            // A null result means the row describes a new account; this decides create versus
            // update and whether a matching email or telephone counts as a clash.
            User existUser = existUserMap.get(tenant.getId() + "$" + userExcelVO.getId());
            //account
            if (ObjectUtils.isEmpty(userExcelVO.getId())) {
                userExcelVO.getErrorList().add(I18nCode.EXCEL_IMPORT_ERROR_EMPTY_ID.getMessage());
            } else if (null == existUser && Boolean.TRUE.equals(envProperties.getCheckUserId())
                    && UserIdValidator.validateUserId(userExcelVO.getId())) {
                userExcelVO.getErrorList().add(I18nCode.EXCEL_IMPORT_ERROR_USER_ID_1.getMessage());
            }

            //name
            if (ObjectUtils.isEmpty(userExcelVO.getName())) {
                userExcelVO.getErrorList().add(I18nCode.EXCEL_IMPORT_ERROR_EMPTY_NAME.getMessage());
            }

            //password
            if (ObjectUtils.isEmpty(userExcelVO.getPassword())) {
                userExcelVO.getErrorList().add(I18nCode.EXCEL_IMPORT_ERROR_EMPTY_PASSWORD.getMessage());
            } else if (PasswordValidator.validateTenantCustomPassword(userExcelVO.getPassword())
                    || userExcelVO.getPassword().length() < minPasswordLength) {
                userExcelVO.getErrorList().add(I18nCode.EXCEL_IMPORT_ERROR_PASSWORD.getMessage());
            }

            //email
            if (!ObjectUtils.isEmpty(userExcelVO.getMail())) {
                if (!StringUtil.checkEmail(userExcelVO.getMail())) {
                    userExcelVO.getErrorList().add(I18nCode.EXCEL_IMPORT_ENTERPRISE_USER_ERROR_EMAIL.getMessage());
                }

                // If an internal user of the tenant already holds this email, the row is rejected
                // unless it updates that same account, checked by comparing sids. A new account
                // therefore always clashes.
                User userExist = existEmailUserMap.get(userExcelVO.getMail());
                if (null != userExist) {
                    if (null == existUser || userExist.getSid() != existUser.getSid()) {
                        userExcelVO.getErrorList().add(I18nCode.EXCEL_IMPORT_ENTERPRISE_USER_ERROR_EMAIL_EXIST.getMessage());
                    }
                }
            }

            //telephone
            if (!ObjectUtils.isEmpty(userExcelVO.getTelephone())) {
                // The phone format is checked against the row's own prefix and the environment's
                // country.
                boolean checkMobilePhone = CellPhoneUtil.checkPhoneFormat(userExcelVO.getCellphonePrefix(), userExcelVO.getTelephone(),
                        envProperties.getCountry());
                if (!checkMobilePhone) {
                    userExcelVO.getErrorList().add(I18nCode.EXCEL_IMPORT_ENTERPRISE_USER_ERROR_TELEPHONE.getMessage());
                }

                // The telephone clash follows the same rule as the email clash: the number may
                // only belong to the account being updated.
                User userExist = existTelephoneUserMap.get(userExcelVO.getTelephone());
                if (null != userExist) {
                    if (null == existUser || userExist.getSid() != existUser.getSid()) {
                        userExcelVO.getErrorList().add(I18nCode.EXCEL_IMPORT_ENTERPRISE_USER_ERROR_TELEPHONE_EXIST.getMessage());
                    }
                }

                // telephone valid
                if (ObjectUtils.isEmpty(userExcelVO.getCellphonePrefix()) || !CellphonePrefixEnum.prefixValid(userExcelVO.getCellphonePrefix())) {
                    userExcelVO.getErrorList().add(I18nCode.EXCEL_IMPORT_CELLPHONE_PREFIX_INVALID_1.getMessage());
                }
            }

            //wechat
            if (!ObjectUtils.isEmpty(userExcelVO.getWechat()) && hasCorpWechat) {
                if (ObjectUtils.isEmpty(corpIdAndAppConfig.getCorpId())) {
                    userExcelVO.getErrorList().add(I18nCode.EXCEL_IMPORT_TENANT_CORPID_NOT_EXIST.getMessage());
                } else if (!Boolean.TRUE.equals(corpIdAndAppConfig.getAppConfig())) {
                    userExcelVO.getErrorList().add(I18nCode.EXCEL_IMPORT_TENANT_APPCONFIG_NOT_EXIST.getMessage());
                } else if (Objects.isNull(remoteEMCService.checkWechatExistReturnOpenUserId(null, tenant.getId(),
                        userExcelVO.getWechat(), (tenant.getId() + "$" + userExcelVO.getId())))) {
                    userExcelVO.getErrorList().add(I18nCode.EXCEL_IMPORT_USER_WECHAT_ERROR.getMessage());
                }
            }

            //LC3
            if (consoleFlag && autoEOCFlag) {
                // When both flags are on, every row must supply an employee id.
                if (ObjectUtils.isEmpty(userExcelVO.getEmpId())) {
                    userExcelVO.getErrorList().add(I18nCode.IAM_EXCEL_USER_EMP_EMPTY.getMessage());
                }
            }

            List<GeneralParametersVO> roles = new ArrayList<>();
            if (StringUtils.hasText(userExcelVO.getRoles())) {
                String[] roleIds = userExcelVO.getRoles().split(SPLIT_REGEX);
                // If superadmin is requested by a non-admin, the whole roles column is rejected
                // with one error. None of its ids is then looked up, and roles stays empty.
                if (Arrays.asList(roleIds).contains("superadmin") && !isAdmin) {
                    userExcelVO.getErrorList().add(I18nCode.EXCEL_IMPORT_USER_ROLE_SUPERADMIN_ERROR.getMessage());
                } else {
                    // checkExists puts found roles into roles and missing ids into this list. The
                    // missing ids are joined with "、" into the formatted message; for "r1,x" with
                    // x unknown, the message names only x.
                    List<String> notExistsContentList = new ArrayList<>();
                    for (String id : roleIds) {
                        checkExists(notExistsContentList, "role", roles, id, existSysMap, roleMap, orgMap);
                    }
                    if (!notExistsContentList.isEmpty()) {
                        String contents = String.join("、", notExistsContentList);
                        userExcelVO.getErrorList().add(String
                                .format(I18nCode.EXCEL_IMPORT_USER_ROLE_ID_EXISTED.getMessage(), contents));
                    }
                }
            }

            List<GeneralParametersVO> orgs = new ArrayList<>();
            if (StringUtils.hasText(userExcelVO.getOrgs())) {
                String[] orgIds = userExcelVO.getOrgs().split(SPLIT_REGEX);
                List<String> notExistsContentList = new ArrayList<>();
                for (String id : orgIds) {
                    // Org ids go through the same found-or-missing split as roles; only found orgs
                    // reach initializeUserData.
                    checkExists(notExistsContentList, "org", orgs, id, existSysMap, roleMap, orgMap);
                }
                if (!notExistsContentList.isEmpty()) {
                    String contents = String.join("、", notExistsContentList);
                    userExcelVO.getErrorList()
                            .add(String.format(I18nCode.EXCEL_IMPORT_USER_ORG_ID_EXISTED.getMessage(), contents));
                }
            }

            List<GeneralParametersVO> apps = new ArrayList<>();
            if (StringUtils.hasText(userExcelVO.getApps())) {
                String[] app = userExcelVO.getApps().split(SPLIT_REGEX);
                List<String> notExistsContentList = new ArrayList<>();
                for (String id : app) {
                    // An app passes only if it is both usable by the tenant and returned by the
                    // sys lookup.
                    checkExists(notExistsContentList, "app", apps, id, existSysMap, roleMap, orgMap);
                }
                if (!notExistsContentList.isEmpty()) {
                    String contents = String.join("、", notExistsContentList);
                    userExcelVO.getErrorList()
                            .add(String.format(I18nCode.EXCEL_IMPORT_USER_APP_ID_EXISTED.getMessage(), contents));
                }
            }

            {
                // 检查 bundle 子应用情况
                Set<String> intersection = apps.stream()
                        .map(GeneralParametersVO::getId)
                        .filter(bundleChildren::contains)
                        .collect(Collectors.toSet());
                if (!intersection.isEmpty()) {
                    userExcelVO.getErrorList().add(String.join("、", intersection) + I18nCode.BUNDLE_CHILDREN_FORBIDDEN.getMessage());
                }
            }

            // 校验通过的任务进行新增用户
            if (userExcelVO.getErrorList().isEmpty()) {
                try {
                    // Reusing the loaded entity keeps its sid and any fields not overwritten
                    // below; the setters then overwrite the sheet-driven fields on either path.
                    User user = new User();
                    if (existUser != null) {
                        user = existUser;
                    }
                    user.setId(tenant.getId() + "$" + userExcelVO.getId());
                    user.setName(userExcelVO.getName());
                    // The stored password is the SHA-256 digest of the sheet value, and it is
                    // rewritten on every import, updates included.
                    user.setPassword(DigestUtils.sha256(userExcelVO.getPassword()));
                    user.setCellphonePrefix(userExcelVO.getCellphonePrefix());
                    user.setTelephone(userExcelVO.getTelephone());
                    user.setEmail(userExcelVO.getMail());
                    // Imported accounts are written as activated, not changed, and of the internal
                    // type.
                    user.setActivated(true);
                    user.setChanged(false);
                    user.setType(UserTypeEnum.INTERNAL.getCode());

                    if (existUser != null) {
                        // In all mode the entity is saved as a whole and then reloaded by sid, so
                        // later steps see the persisted state; other modes delegate to
                        // userCrudService.update without a reload.
                        if (UpdateModeEnum.all.equals(updateModeEnum)) {
                            EntityUtils.setModifyFields(user);
                            userRepository.save(user);
                            user = userCrudService.findBySid(user.getSid());
                        } else {
                            userCrudService.update(user);
                        }
                    } else {
                        // 新增用户
                        long userSid = userCrudService.create(user);
                        user = userCrudService.findBySid(userSid);

                        UserInTenant userInTenant = new UserInTenant();
                        userInTenant.setTenantSid(tenant.getSid());
                        userInTenant.setUserSid(userSid);
                        userInTenant.setUserType(TenantUserTypeEnum.NORMAL.getValue());
                        userInTenantCrudService.create(userInTenant);
                    }
                    // 添加用户实体到userExcelVO中
                    userExcelVO.setUser(user);

                    if (StringUtils.hasText(userExcelVO.getEmpId())) {
                        // An EmpUserVO is built only when the row has an employee id;
                        // bindingUserConsoleBatch decides what to do with rows that lack one.
                        userExcelVO.setEmpUserVO(new EmpUserVO(Long.valueOf(tenant.getSid()), user,
                                userExcelVO.getEmpId()));
                    }

                    // 更新角色、部门、应用
                    List<GeneralParametersVO> authorizationFailureApps = userInTenantOperationService.initializeUserData(tenant, user, roles, orgs,
                            authorizationResultVOMap, apps, TenantUserTypeEnum.NORMAL.getValue(), updateModeEnum);
                    if (!authorizationFailureApps.isEmpty()) {
                        String failureMessages = authorizationFailureApps.stream().map(GeneralParametersVO::getMessage).collect(Collectors.joining("；"));
                        logger.error("批量导入企业用户，用户添加应用授权失败，用户id : {}, 错误信息 : {}", user.getId(), failureMessages);
                    }
                } catch (Exception ex) {
                    // The exception message is added to the error list, which both moves the row
                    // to the error list and keeps it out of the success check below.
                    userExcelVO.getErrorList().add(String.format(I18nCode.EXCEL_IMPORT_ENTERPRISE_USER_ERROR_INFO.getMessage(), ex.getMessage()));
                    userExcelVO.setErrors(String.join("；", userExcelVO.getErrorList()));
                    errorImportEnterpriseUsers.add(userExcelVO);
                    logger.error(I18nCode.EXCEL_IMPORT_ENTERPRISE_USER_ERROR_INFO.getMessage(), ex);
                }
            } else {
                // 合并错误信息
                userExcelVO.setErrors(String.join("；", userExcelVO.getErrorList()));
                // 校验失败的添加至errorImportEnterpriseUsers中
                errorImportEnterpriseUsers.add(userExcelVO);
            }

            // 校验及添加/更新均成功的添加至successImportEnterpriseUsers
            if (userExcelVO.getErrorList().isEmpty()) {
                // A row reaches here only with an empty error list, which means validation passed
                // and no exception occurred. Each row therefore lands in exactly one of the two
                // lists.
                successImportEnterpriseUsers.add(userExcelVO);
            }
        }
    }

    /**
     * Dispatches on the type string. For a found id, its entity is turned into a
     * GeneralParametersVO and appended to successResults; a missing id goes to
     * notExistsContentList. A repeated id such as "r1,r1" is appended twice, and an unknown type
     * is only logged, adding to neither list.
     */
    private void checkExists(List<String> notExistsContentList, String type, List<GeneralParametersVO> successResults, String subContent,
                             Map<String, SysQueryResultVO> sysMap, Map<String, Role> roleMap, Map<String, Org> orgMap) {
        switch (type) {
            case "role":
                if (!roleMap.containsKey(subContent)) {
                    notExistsContentList.add(subContent);
                    break;
                }
                addGeneralParameters(successResults, roleMap.get(subContent));
                break;
            case "org":
                if (!orgMap.containsKey(subContent)) {
                    notExistsContentList.add(subContent);
                    break;
                }
                addGeneralParameters(successResults, orgMap.get(subContent));
                break;
            case "app":
                // An app needs three things: a non-null canUseApps, membership in it, and a row
                // from the tenant sys lookup. Failing any of them reports the id as missing.
                if (null != canUseApps && canUseApps.contains(subContent) && sysMap.containsKey(subContent)) {
                    addGeneralParameters(successResults, sysMap.get(subContent));
                    break;
                }
                notExistsContentList.add(subContent);
                break;
            default:
                logger.error("未知的类型 type: {}", type);
                break;
        }
    }

    /**
     * Copies id, name and sid from a Role, Org or SysQueryResultVO. Any other object would yield
     * an empty VO that is still appended, but checkExists passes only these three types.
     */
    private void addGeneralParameters(List<GeneralParametersVO> successResults, Object entity) {
        GeneralParametersVO generalParametersVO = new GeneralParametersVO();

        if (entity instanceof Role) {
            Role role = (Role) entity;
            generalParametersVO.setId(role.getId());
            generalParametersVO.setName(role.getName());
            generalParametersVO.setSid(role.getSid());
        } else if (entity instanceof Org) {
            Org org = (Org) entity;
            generalParametersVO.setId(org.getId());
            generalParametersVO.setName(org.getName());
            generalParametersVO.setSid(org.getSid());
        } else if (entity instanceof SysQueryResultVO) {
            SysQueryResultVO sysQueryResultVO = (SysQueryResultVO) entity;
            generalParametersVO.setId(sysQueryResultVO.getId());
            generalParametersVO.setName(sysQueryResultVO.getName());
            generalParametersVO.setSid(sysQueryResultVO.getSid());
        }
        successResults.add(generalParametersVO);
    }

    /**
     * 批量 autoEoc 绑定员工
     */
    public void bindingUserConsoleBatch(String userToken) {
        // all 且员工 id 为空时，取 tenantId$userId
        List<EmpUserVO> empUserVOList = successImportEnterpriseUsers.stream()
                .map(vo -> UpdateModeEnum.all.equals(updateModeEnum) ?
                        Optional.ofNullable(vo.getEmpUserVO()).orElseGet(() -> new EmpUserVO(tenant.getId() + "$" + vo.getId(), null)) : vo.getEmpUserVO())
                .filter(Objects::nonNull)
                .collect(Collectors.toList());
        // The bind request carries the same flags and update mode that governed validation,
        // together with the caller's token.
        EmpUserBO bo = new EmpUserBO();
        bo.setConsole(consoleFlag);
        bo.setAutoEOC(autoEOCFlag);
        bo.setUpdateMode(updateModeEnum);
        bo.setEmpUserVOList(empUserVOList);
        autoEOCService.userJoinTenant(bo, userToken);
    }

    /**
     * 更新用户企业微信
     */
    public void updateWechat(String userToken) {
        // Without the tenant's corp-wechat setting nothing is touched, not even the removal of
        // cleared values.
        if (!hasCorpWechat) {
            logger.info("租户未开启企业微信，无需更新企业微信");
            return;
        }

        // all 记录需要删除企业微信的用户
        if (UpdateModeEnum.all.equals(updateModeEnum)) {
            // In all mode, a successful row with a blank wechat means the value should be cleared,
            // so both the wechat and the open_wecom contact metadata are removed for those users.
            List<Long> emptyWechatUserSids = successImportEnterpriseUsers.stream()
                    .filter(x -> !StringUtils.hasLength(x.getWechat()))
                    .map(ImportEnterpriseUserExcelVO::getUser)
                    .map(User::getSid)
                    .collect(Collectors.toList());
            if (!emptyWechatUserSids.isEmpty()) {
                metadataCrudService.removeMetadata(tenant.getSid(), emptyWechatUserSids, "contact", "wechat");
                metadataCrudService.removeMetadata(tenant.getSid(), emptyWechatUserSids, "contact", "open_wecom");
            }
        }

        List<ImportEnterpriseUserExcelVO> enterpriseUsers = successImportEnterpriseUsers.stream()
                .filter(x -> StringUtils.hasLength(x.getWechat()))
                .collect(Collectors.toList());

        List<Long> userSids = enterpriseUsers.stream()
                .map(x -> x.getUser().getSid())
                .collect(Collectors.toList());
        // The currently stored wechat value per user is loaded in one query, and the first value
        // wins if a user has several.
        List<UserMetadataVO> existsUserMetaDatas = metadataCrudService.findByTenantSidAndUserList(tenant.getSid(), userSids, null,
                "contact", "wechat");
        Map<Long, String> existsUserSidAndValueMap = existsUserMetaDatas.stream()
                .collect(Collectors.toMap(UserMetadataVO::getUserSid, UserMetadataVO::getValue, (k1, k2) -> k1));

        // 批量删除需要更新的用户已存在的自定义字段
        List<Long> needDelUserSids = new ArrayList<>();
        List<ImportEnterpriseUserExcelVO> needBindUsers = new ArrayList<>();
        for (ImportEnterpriseUserExcelVO vo : enterpriseUsers) {
            // Objects.equals also treats a missing stored value as a change: stored null against
            // "abc" triggers a rebind. Users whose value is unchanged are skipped entirely.
            if (!Objects.equals(vo.getWechat(), existsUserSidAndValueMap.get(vo.getUser().getSid()))) {
                needDelUserSids.add(vo.getUser().getSid());
                needBindUsers.add(vo);
            }
        }
        if (!needDelUserSids.isEmpty()) {
            // Old wechat and open_wecom entries of changed users are removed in bulk before
            // rebinding, so each updateWechat call starts from no stored value.
            metadataCrudService.removeMetadata(tenant.getSid(), needDelUserSids, "contact", "wechat");
            metadataCrudService.removeMetadata(tenant.getSid(), needDelUserSids, "contact", "open_wecom");
        }

        for (ImportEnterpriseUserExcelVO vo : needBindUsers) {
            // Users are rebound one at a time with a 500 ms pause after each, so ten changed users
            // spend at least five seconds sleeping.
            userInTenantOperationService.updateWechat(tenant, vo.getUser(), vo.getWechat(), userToken);
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                logger.warn("更新企业微信 Interrupted!", e);
                // 恢复中断状态
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * The parameter, not the field, picks the template and row shape. The error workbook is built
     * only when there are error rows; otherwise only the counts and the sheet flag are set.
     */
    public ImportExcelResultVO getBatchInvitedResult(boolean hasCorpWechat) {
        try {
            ImportExcelResultVO importExcelResultVO = new ImportExcelResultVO();
            importExcelResultVO.setSuccessCount(successImportEnterpriseUsers.size());
            importExcelResultVO.setErrorCount(errorImportEnterpriseUsers.size());
            importExcelResultVO.setSheetValidateError(this.getSheetValidateError());
            if (!errorImportEnterpriseUsers.isEmpty()) {
                // The file name is "error" followed by the current time in hutool's digits-only
                // date-time pattern, and the file is created in the working directory.
                String fileName = String.format("error%s.xlsx",
                        LocalDateTimeUtil.format(LocalDateTime.now(), DatePattern.PURE_DATETIME_FORMATTER));
                File file = new File(fileName);
                InputStream inputStream;
                if (hasCorpWechat) {
                    // The TW template is chosen only when the uppercased environment country
                    // equals the country of Locale.TRADITIONAL_CHINESE, which is "TW"; every other
                    // country gets the CN template.
                    if (!Locale.TRADITIONAL_CHINESE.getCountry().equals(envProperties.getCountry().toUpperCase())) {
                        inputStream = new DefaultResourceLoader().getResource(
                                "classpath:/static/templates/enterprise_user_import_withWechat_error_CN.xlsx").getInputStream();
                    } else {
                        inputStream = new DefaultResourceLoader().getResource(
                                "classpath:/static/templates/enterprise_user_import_withWechat_error_TW.xlsx").getInputStream();
                    }
                } else {
                    if (!Locale.TRADITIONAL_CHINESE.getCountry().equals(envProperties.getCountry().toUpperCase())) {
                        inputStream = new DefaultResourceLoader().getResource(
                                "classpath:/static/templates/enterprise_user_import_error_CN.xlsx").getInputStream();
                    } else {
                        inputStream = new DefaultResourceLoader().getResource(
                                "classpath:/static/templates/enterprise_user_import_error_TW.xlsx").getInputStream();
                    }

                }
                // The error rows are filled into sheet 0 of the chosen classpath template.
                ExcelWriter excelWriter = EasyExcel.write(file).withTemplate(inputStream).build();
                WriteSheet writeSheet = EasyExcel.writerSheet(0).build();
                if (hasCorpWechat) {
                    excelWriter.write(errorImportEnterpriseUsers, writeSheet);
                }else {
                    // Without corp wechat, rows are converted into the VO that lacks the wechat
                    // column, to match the template without that column.
                    List<ImportEnterpriseUserExcelWithoutWechatVO> errorImportEnterpriseWithoutWechatUsers =
                            errorImportEnterpriseUsers.stream().map(ImportEnterpriseUserExcelWithoutWechatVO::new).collect(Collectors.toList());
                    excelWriter.write(errorImportEnterpriseWithoutWechatUsers, writeSheet);
                }

                // finish flushes and closes the writer, so the file is complete before it is read
                // back below.
                excelWriter.finish();
                FileInfo fileInfo = new FileInfo();
                fileInfo.setFileName(fileName);
                fileInfo.setExtension("xlsx");
                try (InputStream input = Files.newInputStream(file.toPath())) {
                    // The whole file is read into a buffer sized by available(); a read of zero
                    // bytes is logged but still uploaded.
                    byte[] bytes = new byte[input.available()];
                    int read = input.read(bytes);
                    if (read <= 0) {
                        logger.error("no data to read");
                    }
                    // The bytes are uploaded through dmcService with an expiry three months from
                    // now, and the returned id becomes the error-file URI.
                    importExcelResultVO.setErrorFileUri(dmcService.getShareFileId(bytes, fileInfo, 3,
                            LocalDateTime.now().plusMonths(3), true));
                }
                importExcelResultVO.setErrorFileName(fileName);
            }
            return importExcelResultVO;
        } catch (Exception e) {
            // Any failure while building, reading or uploading the workbook surfaces to the caller
            // as EXPORT_FAILED; the cause is only in the log.
            logger.error("导出失败", e);
            throw new BusinessException(I18nError.EXPORT_FAILED);
        }
    }
}
