/*
 * Checks rows read from a user-import spreadsheet, one ImportUserInfo at a time, and sorts each
 * row into an accepted list or a rejected list whose entries carry the collected error text.
 * setFields must be called first to supply the tenant and the chat and update options. process
 * then runs checkExcel, which calls the helper checks in turn. The helpers look up existing users,
 * roles, organisations, dictionary settings and the remote chat service. Callers read both lists
 * through the getters once all rows are processed.
 */
package com.drarenor.dap.middleware.iam.support.excel;

import com.drarenor.dap.middleware.dict.domain.DictDataDTO;
import com.drarenor.dap.middleware.dict.entity.DictData;
import com.drarenor.dap.middleware.dict.service.DictDataService;
import com.drarenor.dap.middleware.iam.constant.I18nCode;
import com.drarenor.dap.middleware.iam.constant.IamConstants;
import com.drarenor.dap.middleware.iam.constant.enums.CellphonePrefixEnum;
import com.drarenor.dap.middleware.iam.domain.EnvProperties;
import com.drarenor.dap.middleware.iam.domain.excel.ExcelErrorUserInfo;
import com.drarenor.dap.middleware.iam.domain.excel.ImportUserInfo;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantCorpConfigDTO;
import com.drarenor.dap.middleware.iam.domain.tenant.UserInTenantDTO;
import com.drarenor.dap.middleware.iam.domain.user.UserSimpleVO;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.entity.User;
import com.drarenor.dap.middleware.iam.service.org.OrgCrudService;
import com.drarenor.dap.middleware.iam.service.role.RoleCrudService;
import com.drarenor.dap.middleware.iam.service.tenant.AutoEOCService;
import com.drarenor.dap.middleware.iam.service.user.UserCrudService;
import com.drarenor.dap.middleware.iam.service.user.UserQueryService;
import com.drarenor.dap.middleware.iam.support.remote.RemoteEMCService;
import com.drarenor.dap.middleware.iam.util.CellPhoneUtil;
import com.drarenor.dap.middleware.iam.util.StringUtil;
import com.drarenor.dap.middleware.iam.util.vlidator.PasswordValidator;
import com.drarenor.dap.middleware.iam.util.vlidator.UserIdValidator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;

/**
 * Prototype scope gives each injection point or lookup its own instance, so the two result lists
 * and the setFields values belong to one import and are not shared with other imports.
 */
@Service
@Scope("prototype")
public class UserImportProcessor {

    @Autowired
    private UserCrudService userCrudService;

    @Autowired
    private UserQueryService userQueryService;

    @Autowired
    private RoleCrudService roleCrudService;

    @Autowired
    private OrgCrudService orgCrudService;

    @Autowired
    private EnvProperties envProperties;

    @Autowired
    private AutoEOCService autoEOCService;

    @Autowired
    private RemoteEMCService remoteEMCService;

    @Autowired
    private DictDataService dictDataService;


    /**
     * CopyOnWriteArrayList lets several threads append through process at once without external
     * locking, at the cost of a copy per add.
     */
    List<ImportUserInfo> successImports = new CopyOnWriteArrayList<>();
    List<ExcelErrorUserInfo> failedImports = new CopyOnWriteArrayList<>();


    /**
     * These fields stay null or false until setFields runs; tenant is dereferenced on every
     * checkExcel call, so process before setFields throws a NullPointerException.
     */
    private Tenant tenant;
    private TenantCorpConfigDTO corpIdAndAppConfig;
    private boolean hasCorpWechat;
    private boolean allowExistUpdate;

    /**
     * 必须要调用 来设置参数
     *
     * @param tenant
     * @param corpIdAndAppConfig
     * @param hasCorpWechat
     * @param allowExistUpdate
     */
    public void setFields(Tenant tenant,
                          TenantCorpConfigDTO corpIdAndAppConfig,
                          boolean hasCorpWechat, boolean allowExistUpdate) {
        // The fields are overwritten in place, so calling setFields mid-import changes the rules
        // for rows processed afterwards but not for rows already sorted.
        this.tenant = tenant;
        this.corpIdAndAppConfig = corpIdAndAppConfig;
        this.hasCorpWechat = hasCorpWechat;
        this.allowExistUpdate = allowExistUpdate;
    }

    /**
     * Each row ends up in exactly one of the two lists; the error memo is the concatenation of
     * every failed check's message.
     */
    public void process(ImportUserInfo user) {
        StringBuilder errorInfo = new StringBuilder();
        // errorInfo is filled by checkExcel as a side effect, so it must be read only after the
        // call returns.
        boolean canAdd = checkExcel(user, errorInfo);
        if (canAdd) {
            successImports.add(user);
        } else {
            ExcelErrorUserInfo excelErrorUserInfo = new ExcelErrorUserInfo(user);
            excelErrorUserInfo.setMemo(errorInfo.toString());
            failedImports.add(excelErrorUserInfo);
        }
    }

    /**
     * Runs every check without stopping at the first failure, so one row can collect several
     * messages; canAdd only ever moves from true to false and is returned at the end.
     */
    private boolean checkExcel(ImportUserInfo importUserInfo, StringBuilder errorInfo) {
        //检查id
        boolean canAdd = true;
        if (StringUtils.isEmpty(importUserInfo.getId())) {
            errorInfo.append(I18nCode.EXCEL_IMPORT_USER_ID_EMPTY.getMessage());
            canAdd = false;
        } else {
            // An existing user with this ID fails the row only when updates are not allowed; with
            // allowExistUpdate true the row passes and can later update that user.
            User user = userCrudService.findById(importUserInfo.getId());
            if (user != null && !this.allowExistUpdate) {
                errorInfo.append(I18nCode.EXCEL_IMPORT_USER_EXISTED_USER.getMessage());
                canAdd = false;
            }
            // idInvalid is reached only for a non-empty ID, which keeps its id.length() call away
            // from a null or empty value.
            if (idInvalid(importUserInfo.getId())) {
                errorInfo.append(String.format(I18nCode.EXCEL_IMPORT_ERROR_USER_ID.getMessage(), importUserInfo.getId()));
                canAdd = false;
            }
        }
        //检查姓名
        if (StringUtils.isEmpty(importUserInfo.getName())) {
            errorInfo.append(I18nCode.EXCEL_IMPORT_USER_NAME_EMPTY.getMessage());
            canAdd = false;
        }
        // 检查邮箱或者手机 必填一个 并且邮箱唯一 手机号唯一
        // 1. 邮箱和手机号 手机需要正则校验手机区号、邮箱需要正则校验格式，验证手机号、邮箱唯一性,检查手机或邮箱是否存在
        canAdd = checkPhoneAndEmail(importUserInfo, errorInfo, canAdd);
        // On the cloud and Ali setting, a telephone is required for every non-AD ID even when an
        // email is present, in addition to whatever checkPhoneAndEmail already reported.
        if (this.envProperties.isCloud() && this.envProperties.isAli() && !User.isADAccount(importUserInfo.getId())
                && ObjectUtils.isEmpty(importUserInfo.getTelephone())) {
            errorInfo.append(I18nCode.EXCEL_IMPORT_USER_TELEPHONE_EMPTY.getMessage());
            canAdd = false;
        }
        // A true result from the tenant password validator or a length below the dictionary
        // minimum both give the same error message.
        if (StringUtils.isEmpty(importUserInfo.getPassword())) {
            errorInfo.append(I18nCode.EXCEL_IMPORT_USER_PASSWORD_EMPTY.getMessage());
            canAdd = false;
        } else if (PasswordValidator.validateTenantCustomPassword(importUserInfo.getPassword()) ||
                this.passwordLengthTooShort(importUserInfo.getPassword())) {
            errorInfo.append(I18nCode.EXCEL_IMPORT_USER_ERROR_PASSWORD.getMessage());
            canAdd = false;
        }
        // Role, superadmin, organisation and language checks run only when their column is filled,
        // so blank cells are accepted here.
        if (!StringUtils.isEmpty(importUserInfo.getRoleId())) {
            StringBuilder exitInfo = checkRoleExit(importUserInfo.getRoleId(), tenant.getSid());
            if (!StringUtils.isEmpty(exitInfo.toString())) {
                errorInfo.append(exitInfo);
                canAdd = false;
            }
            // Runs even when checkRoleExit already failed, so a row can report both a missing role
            // and a superadmin conflict.
            StringBuilder superadminExitInfo = checkSuperadminRole(importUserInfo.getRoleId(), tenant.getSid());
            if (!StringUtils.isEmpty(superadminExitInfo.toString())) {
                errorInfo.append(superadminExitInfo);
                canAdd = false;
            }
        }
        if (!StringUtils.isEmpty(importUserInfo.getOrgId())) {
            StringBuilder orgExitInfo = checkOrgExit(importUserInfo.getOrgId(), tenant.getSid());
            if (!StringUtils.isEmpty(orgExitInfo.toString())) {
                errorInfo.append(orgExitInfo);
                canAdd = false;
            }
        }

        if (!StringUtils.isEmpty(importUserInfo.getDapAcceptLanguage())) {
            StringBuilder exitInfo = checkLanguage(importUserInfo.getDapAcceptLanguage());
            if (!StringUtils.isEmpty(exitInfo.toString())) {
                errorInfo.append(exitInfo);
                canAdd = false;
            }
        }

        // The chat checks run in order and stop at the first failure: a missing corp ID, then an
        // app config that is not TRUE (null counts as missing), then a null answer from the remote
        // lookup.
        if (StringUtils.hasText(importUserInfo.getWechat()) && this.hasCorpWechat) {
            if (StringUtils.isEmpty(corpIdAndAppConfig.getCorpId())) {
                errorInfo.append(I18nCode.EXCEL_IMPORT_TENANT_CORPID_NOT_EXIST.getMessage());
                canAdd = false;
            } else if (!Boolean.TRUE.equals(corpIdAndAppConfig.getAppConfig())) {
                errorInfo.append(I18nCode.EXCEL_IMPORT_TENANT_APPCONFIG_NOT_EXIST.getMessage());
                canAdd = false;
            } else if (Objects.isNull(remoteEMCService.checkWechatExistReturnOpenUserId(null,
                    tenant.getId(), importUserInfo.getWechat(), importUserInfo.getId()))) {
                // The remote lookup is called with a null first argument and the tenant ID, chat
                // account and user ID; only a null return is treated as an error.
                errorInfo.append(I18nCode.EXCEL_IMPORT_USER_WECHAT_ERROR.getMessage());
                canAdd = false;
            }
        }

        if (!checkUserType(importUserInfo)) {
            errorInfo.append(I18nCode.EXCEL_INVITED_ERROR_USER_TYPE_FORMAT.getMessage());
            canAdd = false;
        }

        // An empty or "0" user type counts as not "1", so on a console tenant with auto EOC those
        // rows need an employee ID.
        if (this.autoEOCService.isConsole(tenant.getSid()) && this.autoEOCService.isAutoEOC(tenant.getSid())
                && !"1".equals(importUserInfo.getUserType()) && ObjectUtils.isEmpty(importUserInfo.getEmpId())) {
            errorInfo.append(I18nCode.IAM_EXCEL_USER_EMP_EMPTY.getMessage());
            canAdd = false;
        }
        // The caller treats true as accept and false as reject, with the reasons left in
        // errorInfo.
        return canAdd;
    }

    /**
     * Reads the minimum from the pw_min_length dictionary entry and uses 8 when no row exists; for
     * example "abc1234" has length 7, and 7 < 8 makes it too short.
     */
    private boolean passwordLengthTooShort(String password) {
        DictDataDTO dictDataDTO = new DictDataDTO();
        dictDataDTO.setDictId("pw_min_length");
        dictDataDTO.setDictKey("pw_min_length");
        List<DictData> dictData = this.dictDataService.selectDictDataList(dictDataDTO);
        // Only the first row is used if several match, and a non-numeric value makes
        // Integer.parseInt throw out of checkExcel and process.
        int minLength = Integer.parseInt(dictData.stream().findFirst().map(DictData::getDictValue).orElse("8"));
        return password.length() < minLength;
    }

    /**
     * getCloud() equal to 0 selects the stricter format-checking path; any other value selects the
     * looser path with no format checks.
     */
    private boolean checkPhoneAndEmail(ImportUserInfo importUserInfo, StringBuilder errorInfo, boolean canAdd) {
        if (0 == this.envProperties.getCloud()) {
            return this.checkCloud(importUserInfo, errorInfo, canAdd);
        } else {
            return this.checkJinYu(importUserInfo, errorInfo, canAdd);
        }
    }

    /**
     * Here a phone or email may both be empty, and neither has a format check. A phone or email
     * that already exists is rejected unless updates of existing users are allowed.
     */
    private boolean checkJinYu(ImportUserInfo importUserInfo, StringBuilder errorInfo, boolean canAdd) {
        // The telephone is passed as ID, email and telephone with type 0, so a match on any of the
        // three fields of an existing user counts as a clash.
        if (!StringUtils.isEmpty(importUserInfo.getTelephone())) {
            User user = this.userCrudService.queryUserByIdOrEmailOrTelephoneAndType(importUserInfo.getTelephone(),
                    importUserInfo.getTelephone(), importUserInfo.getTelephone(), 0);
            if (user != null && !this.allowExistUpdate) {
                errorInfo.append(I18nCode.EXCEL_IMPORT_USER_TELEPHONE_EXISTED.getMessage());
                canAdd = false;
            }
            // A non-empty telephone with an empty or unknown prefix is rejected even though the
            // number itself is not format-checked on this path.
            if (StringUtils.isEmpty(importUserInfo.getCellphonePrefix()) ||
                    !CellphonePrefixEnum.prefixValid(importUserInfo.getCellphonePrefix())) {
                errorInfo.append(I18nCode.EXCEL_IMPORT_CELLPHONE_PREFIX_INVALID.getMessage());
                canAdd = false;
            }
        }
        if (!StringUtils.isEmpty(importUserInfo.getEmail())) {
            User user = this.userCrudService.queryUserByIdOrEmailOrTelephoneAndType(importUserInfo.getEmail(),
                    importUserInfo.getEmail(), importUserInfo.getEmail(), 0);
            if (user != null && !this.allowExistUpdate) {
                errorInfo.append(I18nCode.EXCEL_IMPORT_USER_EMAIL_EXISTED.getMessage());
                canAdd = false;
            }
        }
        return canAdd;
    }

    /**
     * Requires at least one of telephone and email, checks the format of each one given, and
     * checks uniqueness only after the format passes.
     */
    private boolean checkCloud(ImportUserInfo importUserInfo, StringBuilder errorInfo, boolean canAdd) {
        if (StringUtils.isEmpty(importUserInfo.getTelephone()) && StringUtils.isEmpty(importUserInfo.getEmail())) {
            errorInfo.append(I18nCode.EXCEL_IMPORT_USER_ERROR_EMPTY_TELEPHONE_EMAIL.getMessage());
            canAdd = false;
        } else if (!StringUtils.isEmpty(importUserInfo.getTelephone())) {
            // The phone format check takes the prefix, the number and the configured country, so
            // the same number can pass or fail depending on the prefix.
            boolean checkMobilePhone = CellPhoneUtil.checkPhoneFormat(importUserInfo.getCellphonePrefix(),
                    importUserInfo.getTelephone(), this.envProperties.getCountry());
            if (!checkMobilePhone) {
                errorInfo.append(I18nCode.EXCEL_IMPORT_USER_ERROR_TELEPHONE.getMessage());
                canAdd = false;
            } else {
                User user = this.userCrudService.queryUserByIdOrEmailOrTelephoneAndType(importUserInfo.getTelephone(),
                        importUserInfo.getTelephone(), importUserInfo.getTelephone(), 0);
                if (user != null && !this.allowExistUpdate) {
                    errorInfo.append(I18nCode.EXCEL_IMPORT_USER_TELEPHONE_EXISTED.getMessage());
                    canAdd = false;
                }
            }
            // The prefix check runs even when the format check already failed, so a bad row can
            // report both messages.
            if (StringUtils.isEmpty(importUserInfo.getCellphonePrefix()) ||
                    !CellphonePrefixEnum.prefixValid(importUserInfo.getCellphonePrefix())) {
                errorInfo.append(I18nCode.EXCEL_IMPORT_CELLPHONE_PREFIX_INVALID.getMessage());
                canAdd = false;
            }
        }
        // Email is checked on its own, so a row with both a bad phone and a bad email collects
        // errors for each.
        if (!StringUtils.isEmpty(importUserInfo.getEmail())) {
            if (!StringUtil.checkEmail(importUserInfo.getEmail())) {
                errorInfo.append(I18nCode.EXCEL_IMPORT_USER_ERROR_EMAIL.getMessage());
                canAdd = false;
            } else {
                User user = this.userCrudService.queryUserByIdOrEmailOrTelephoneAndType(importUserInfo.getEmail(),
                        importUserInfo.getEmail(), importUserInfo.getEmail(), 0);
                if (user != null && !this.allowExistUpdate) {
                    errorInfo.append(I18nCode.EXCEL_IMPORT_USER_EMAIL_EXISTED.getMessage());
                    canAdd = false;
                }
            }
        }
        return canAdd;
    }

    /**
     * Returns true when the ID should be rejected; the two getCloud() branches apply different
     * rules.
     */
    private boolean idInvalid(String id) {
        if (0 == this.envProperties.getCloud()) {
            // An ID is rejected only when checking is switched on, the validator returns true, and
            // the ID is not an AD account; with checking off every ID passes.
            if (this.envProperties.getCheckUserId() && UserIdValidator.validateUserId(id)) {
                return !User.isADAccount(id);
            } else {
                return false;
            }
        } else {
            // The minimum stays 1 if the id_min_length entry is missing or not a number; for
            // example a stored value of "3" rejects "ab" because 2 < 3.
            int minLength = 1;
            try {
                DictDataDTO dictDataDTO = new DictDataDTO();
                dictDataDTO.setDictId("id_min_length");
                dictDataDTO.setDictKey("id_min_length");
                List<DictData> dictData = this.dictDataService.selectDictDataList(dictDataDTO);
                minLength = Integer.parseInt(dictData.stream().findFirst().map(DictData::getDictValue).orElse("1"));
            } catch (NumberFormatException ignored) {
            }
            return id.length() < minLength;
        }
    }

    private boolean checkUserType(ImportUserInfo importUserInfo) {
        // userType 只能为 0、1 或为空
        return "1".equals(importUserInfo.getUserType()) ||
                "0".equals(importUserInfo.getUserType()) ||
                StringUtils.isEmpty(importUserInfo.getUserType());
    }

    /**
     * Splits on commas and asks the role service about each part in the tenant; the IDs that are
     * not found are listed in the message, for example "admin,foo" with foo missing reports "foo".
     */
    private StringBuilder checkRoleExit(String roleIdStr, long tenantSid) {
        String[] roleIds = roleIdStr.split(",");
        StringBuilder errorInfo = new StringBuilder();
        List<String> existedRoles = new ArrayList<>();
        for (String roleId : roleIds) {
            // String.split keeps surrounding spaces and drops trailing empty parts, so "a, b"
            // looks up " b" while "a," only looks up "a".
            boolean exit = this.roleCrudService.existsByTenantSidAndId(tenantSid, roleId);
            if (!exit) {
                existedRoles.add(roleId);
            }
        }
        // An empty builder means all roles were found; checkExcel tests the builder's text for
        // emptiness to decide.
        if (existedRoles.size() > 0) {
            errorInfo.append(String.format(I18nCode.EXCEL_IMPORT_USER_ROLE_ID_EXISTED.getMessage(), String.join(",", existedRoles)));
        }
        return errorInfo;
    }

    /**
     * Returns an empty builder for a listed language code, which checkExcel reads as success.
     */
    private StringBuilder checkLanguage(String language) {
        if (IamConstants.DW_LANGUAGE_LIST.contains(language)) {
            return new StringBuilder();
        }
        return new StringBuilder(I18nCode.EXCEL_IMPORT_USER_LANGUAGE_ERROR.getMessage());
    }

    /**
     * Works like checkRoleExit but against the organisation service; missing organisation IDs are
     * joined with commas into the message.
     */
    private StringBuilder checkOrgExit(String orgIdStr, long tenantSid) {
        String[] orgIds = orgIdStr.split(",");
        StringBuilder errorInfo = new StringBuilder();
        List<String> existedOrgs = new ArrayList<>();
        for (String orgId : orgIds) {
            boolean exit = this.orgCrudService.existsByTenantSidAndId(tenantSid, orgId);
            if (!exit) {
                existedOrgs.add(orgId);
            }
        }
        if (existedOrgs.size() > 0) {
            errorInfo.append(String.format(I18nCode.EXCEL_IMPORT_USER_ORG_ID_EXISTED.getMessage(), String.join(",", existedOrgs)));
        }
        return errorInfo;
    }

    /**
     * Runs only when "superadmin" is one of the comma-separated role IDs; exact match is needed,
     * so " superadmin" with a space does not trigger it.
     */
    private StringBuilder checkSuperadminRole(String roleIdStr, long tenantSid) {
        List<String> roles = Arrays.asList(roleIdStr.split(","));
        StringBuilder errorInfo = new StringBuilder();
        if (roles.contains("superadmin")) {
            UserInTenantDTO dto = new UserInTenantDTO();
            dto.setRoleId("superadmin");
            dto.setUserType((byte) 0);
            // Fetches users of type 0 in the tenant that hold the superadmin role; a null or empty
            // result means the role is free and no error is added.
            List<UserSimpleVO> userSimpleVOList = this.userQueryService.queryUserList(tenantSid, dto);
            if (CollectionUtils.isEmpty(userSimpleVOList)) {
                return errorInfo;
            }
            // 除内置账号外已有超级管理员时报错
            for (UserSimpleVO userSimpleVO : userSimpleVOList) {
                // Users with the IDs "virtual" or "integration", or ending with the listed suffix,
                // are ignored; the first other user adds one message and the loop stops.
                if (Objects.equals("virtual", userSimpleVO.getId()) ||
                        Objects.equals("integration", userSimpleVO.getId()) ||
                        userSimpleVO.getId().endsWith("vendor.example")) {
                    // skip
                } else {
                    errorInfo.append(I18nCode.EXCEL_IMPORT_USER_SUPERADMIN_ERROR.getMessage());
                    break;
                }
            }

        }
        return errorInfo;
    }

    /**
     * Both getters return the live lists rather than copies, so callers see rows added later and
     * can change the lists.
     */
    public List<ImportUserInfo> getSuccessImports() {
        return successImports;
    }

    public List<ExcelErrorUserInfo> getFailedImports() {
        return failedImports;
    }
}
