/*
 * Imports enterprise users from an Excel sheet as an EasyExcel read listener, then reports the
 * outcome as counts plus an error workbook. EasyExcel calls invoke once per row. Each non-empty
 * row is checked against the tenant of the logged-in user, and each failed check adds text to the
 * row's errors. A row with no errors is created or updated as a user, linked to the tenant, and
 * given its roles, orgs, apps and wechat. Rows are collected in two lists that are never cleared.
 * After reading, getBatchInvitedResult counts both lists and uploads the error rows as a filled
 * template.
 */
package com.drarenor.dap.middleware.iam.support.excel;

import com.alibaba.excel.EasyExcel;
import com.alibaba.excel.ExcelWriter;
import com.alibaba.excel.context.AnalysisContext;
import com.alibaba.excel.event.AnalysisEventListener;
import com.alibaba.excel.write.metadata.WriteSheet;
import com.drarenor.dap.middleware.auth.AppAuthContextHolder;
import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.commons.crypto.DigestUtils;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nCode;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.constant.enums.CellphonePrefixEnum;
import com.drarenor.dap.middleware.iam.constant.enums.UserTypeEnum;
import com.drarenor.dap.middleware.iam.domain.EnvProperties;
import com.drarenor.dap.middleware.iam.domain.enumeration.GoodsCategoryEnum;
import com.drarenor.dap.middleware.iam.domain.excel.ImportEnterpriseUserExcelVO;
import com.drarenor.dap.middleware.iam.domain.excel.ImportEnterpriseUserExcelWithoutWechatVO;
import com.drarenor.dap.middleware.iam.domain.tenant.GeneralParametersVO;
import com.drarenor.dap.middleware.iam.domain.tenant.ImportExcelResultVO;
import com.drarenor.dap.middleware.iam.domain.user.UserCondition;
import com.drarenor.dap.middleware.iam.entity.Org;
import com.drarenor.dap.middleware.iam.entity.Role;
import com.drarenor.dap.middleware.iam.entity.Sys;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.entity.User;
import com.drarenor.dap.middleware.iam.entity.UserInTenant;
import com.drarenor.dap.middleware.iam.service.org.OrgCrudService;
import com.drarenor.dap.middleware.iam.service.role.RoleCrudService;
import com.drarenor.dap.middleware.iam.service.sys.SysCrudService;
import com.drarenor.dap.middleware.iam.service.tenant.AutoEOCService;
import com.drarenor.dap.middleware.iam.service.tenant.TenantCrudService;
import com.drarenor.dap.middleware.iam.service.tenant.TenantQueryService;
import com.drarenor.dap.middleware.iam.service.user.UserCrudService;
import com.drarenor.dap.middleware.iam.service.user.UserInRoleService;
import com.drarenor.dap.middleware.iam.service.user.UserInTenantCrudService;
import com.drarenor.dap.middleware.iam.service.user.UserInTenantOperationService;
import com.drarenor.dap.middleware.iam.support.obsolete.service.UserV2Service;
import com.drarenor.dap.middleware.iam.support.remote.DmcService;
import com.drarenor.dap.middleware.iam.support.remote.RemoteEMCService;
import com.drarenor.dap.middleware.iam.util.CellPhoneUtil;
import com.drarenor.dap.middleware.iam.util.StringUtil;
import com.drarenor.dap.middleware.iam.util.vlidator.PasswordValidator;
import com.drarenor.dap.middleware.iam.util.vlidator.UserIdValidator;
import com.drarenor.dmc.sdk.entity.FileInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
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
import org.springframework.util.Assert;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;

/**
 * Rows are mapped to ImportEnterpriseUserExcelVO, and the listener writes each row's errors back
 * into that object. One instance therefore holds the state of one import.
 */
public class ImportEnterpriseUserExcelListener extends AnalysisEventListener<ImportEnterpriseUserExcelVO> {
    Logger logger= LoggerFactory.getLogger(ImportEnterpriseUserExcelListener.class);
    /**
     * Rows whose save finished without an exception. This includes rows whose post-save
     * initialisation returned messages, so those rows also appear in the error list.
     */
    private List<ImportEnterpriseUserExcelVO> importEnterpriseUsers = new ArrayList<>();
    /**
     * Rows rejected by validation, rows whose save threw, and rows with post-save messages.
     * getBatchInvitedResult writes these rows to the error workbook.
     */
    private List<ImportEnterpriseUserExcelVO> errorImportEnterpriseUsers=new ArrayList<>();
    private EnvProperties envProperties;
    private RoleCrudService roleCrudService;
    private OrgCrudService orgCrudService;
    private TenantQueryService tenantQueryService;
    private DmcService dmcService;
    private UserCrudService userCrudService;
    private SysCrudService sysCrudService;
    private UserInTenantCrudService userInTenantCrudService;
    private TenantCrudService tenantCrudService;
    private UserInTenantOperationService userInTenantOperationService;
    private UserInRoleService userInRoleService;
    private UserV2Service userV2Service;
    /**
     * When false, a "superadmin" entry in the roles column is rejected and is not looked up.
     */
    private boolean isAdmin;
    /**
     * Only two keys are read, both in the wechat check: "corpId", which is cast to String, and
     * "appConfig", which must equal Boolean.TRUE.
     */
    private Map<String, Object> corpIdAndAppConfig;
    /**
     * Turns on the wechat check in invoke. getBatchInvitedResult takes its own flag for choosing
     * the template and does not read this field.
     */
    private boolean hasCorpWechat;
    private AutoEOCService autoEOCService;
    private RemoteEMCService remoteEMCService;
    /**
     * App ids that may not be assigned on their own; each resolved app of a row is tested for
     * membership here.
     */
    private Set<String> bundleChildren;

    /**
     * Stores the given references without checking them, so a null service fails only when a row
     * first uses it.
     */
    public ImportEnterpriseUserExcelListener(boolean isAdmin, AutoEOCService autoEOCService, EnvProperties envProperties,RoleCrudService roleCrudService,OrgCrudService orgCrudService, TenantQueryService tenantQueryService, DmcService dmcService, UserCrudService userCrudService, SysCrudService sysCrudService, UserInTenantCrudService userInTenantCrudService,TenantCrudService tenantCrudService, UserInTenantOperationService userInTenantOperationService,UserInRoleService userInRoleService,UserV2Service userV2Service,Map<String, Object> corpIdAndAppConfig,boolean hasCorpWechat,RemoteEMCService remoteEMCService, Set<String> bundleChildren) {
        this.autoEOCService = autoEOCService;
        this.envProperties=envProperties;
        this.roleCrudService=roleCrudService;
        this.orgCrudService=orgCrudService;
        this.tenantQueryService=tenantQueryService;
        this.dmcService=dmcService;
        this.userCrudService=userCrudService;
        this.sysCrudService=sysCrudService;
        this.userInTenantCrudService=userInTenantCrudService;
        this.tenantCrudService=tenantCrudService;
        this.userInTenantOperationService=userInTenantOperationService;
        this.userInRoleService=userInRoleService;
        this.userV2Service=userV2Service;
        this.isAdmin = isAdmin;
        this.corpIdAndAppConfig=corpIdAndAppConfig;
        this.hasCorpWechat=hasCorpWechat;
        this.remoteEMCService=remoteEMCService;
        this.bundleChildren = bundleChildren;
    }



    @Override
    public void invoke(ImportEnterpriseUserExcelVO userExcelVO, AnalysisContext analysisContext) {

        // A row with no cells is skipped silently and counted in neither list.
        if(analysisContext.readRowHolder().getCellMap().size()>0) {
            // The Assert throws outside the try below, so a missing authenticated user escapes
            // invoke instead of being recorded on the row.
            AuthoredUser authoredUser = AppAuthContextHolder.getContext().getAuthoredUser();
            Assert.notNull(authoredUser, I18nCode.EXCEL_IMPORT_ENTERPRISE_USER_ERROR_NULL_TENANT.getMessage());
            boolean updateFlag=false;
            User existUser=null;
            // Stored user ids combine tenant and row id as tenantId + "$" + id, so tenant "t01"
            // and id "alice" become "t01$alice". A match switches the row from create to update.
            if(StringUtils.isEmpty(userExcelVO.getId())){
                userExcelVO.setErrors(I18nCode.EXCEL_IMPORT_ERROR_EMPTY_ID.getMessage());
            }else{
                   existUser = userCrudService.findById(authoredUser.getTenantId()+"$"+userExcelVO.getId());
                       if(null != existUser) {
                           updateFlag=true;
                       }
            }
            // The first error becomes the message on its own. Later errors here are appended with
            // no separator, while other checks pass the earlier text into a format template or
            // join with ", ".
            if(StringUtils.isEmpty(userExcelVO.getName())){
                userExcelVO.setErrors(StringUtils.isEmpty(userExcelVO.getErrors())?I18nCode.EXCEL_IMPORT_ERROR_EMPTY_NAME.getMessage():userExcelVO.getErrors()+I18nCode.EXCEL_IMPORT_ERROR_EMPTY_NAME.getMessage());
            }
            if(StringUtils.isEmpty(userExcelVO.getPassword())){
                userExcelVO.setErrors(StringUtils.isEmpty(userExcelVO.getErrors())?I18nCode.EXCEL_IMPORT_ERROR_EMPTY_PASSWORD.getMessage():userExcelVO.getErrors()+I18nCode.EXCEL_IMPORT_ERROR_EMPTY_PASSWORD.getMessage());
            }
            // A true result from validateUserId marks the id as invalid. The code used depends on
            // whether earlier errors exist.
            if(!StringUtils.isEmpty(userExcelVO.getId()) && UserIdValidator.validateUserId(userExcelVO.getId())){
                userExcelVO.setErrors(StringUtils.isEmpty(userExcelVO.getErrors())?I18nCode.EXCEL_IMPORT_ERROR_USER_ID_1.getMessage():userExcelVO.getErrors()+I18nCode.EXCEL_IMPORT_ERROR_USER_ID.getMessage());
            }
            // The password fails if the custom-password validator returns true or the password is
            // shorter than the tenant minimum; with a minimum of 8, "abc12" (5 chars) fails. The
            // earlier errors are passed as the template's first argument.
            if(!StringUtils.isEmpty(userExcelVO.getPassword()) && (PasswordValidator.validateTenantCustomPassword(userExcelVO.getPassword()) ||  userExcelVO.getPassword().length()<tenantQueryService.getTenantPasswordMinLength(authoredUser.getTenantSid()))){
                userExcelVO.setErrors(String.format(I18nCode.EXCEL_IMPORT_ERROR_PASSWORD.getMessage(), StringUtils.isEmpty(userExcelVO.getErrors())?"": userExcelVO.getErrors()));
            }
            // Format and uniqueness are checked on their own, so one address can get both
            // messages. A match among the tenant's internal users is allowed only when its sid
            // equals that of the user being updated.
            if(!StringUtils.isEmpty(userExcelVO.getMail())){
                if(!StringUtil.checkEmail(userExcelVO.getMail())){
                    userExcelVO.setErrors(String.format(I18nCode.EXCEL_IMPORT_ENTERPRISE_USER_ERROR_EMAIL.getMessage(), StringUtils.isEmpty(userExcelVO.getErrors())?"": userExcelVO.getErrors()));
                }
                UserCondition userCondition=new UserCondition.Builder().type(UserTypeEnum.INTERNAL.getCode()).email(userExcelVO.getMail()).build();
                User userExist = userCrudService.queryUserByTenantSidAndCondition(authoredUser.getTenantSid(), userCondition);
                if (null != userExist) {
                    if(existUser==null || userExist.getSid()!=existUser.getSid()) {
                    userExcelVO.setErrors(String.format(I18nCode.EXCEL_IMPORT_ENTERPRISE_USER_ERROR_EMAIL_EXIST.getMessage(), StringUtils.isEmpty(userExcelVO.getErrors()) ? "" : userExcelVO.getErrors()));
                }}
            }
            // The phone check has the same shape as the mail check. Format is judged from the
            // prefix, the number and the country in envProperties.
            if(!StringUtils.isEmpty(userExcelVO.getTelephone())){
                boolean checkMobilePhone = CellPhoneUtil.checkPhoneFormat(userExcelVO.getCellphonePrefix(), userExcelVO.getTelephone(), envProperties.getCountry());
                if(!checkMobilePhone){
                    userExcelVO.setErrors(String.format(I18nCode.EXCEL_IMPORT_ENTERPRISE_USER_ERROR_TELEPHONE.getMessage(), StringUtils.isEmpty(userExcelVO.getErrors())?"":userExcelVO.getErrors()));
                }
                UserCondition userCondition=new UserCondition.Builder().type(UserTypeEnum.INTERNAL.getCode()).telephone(userExcelVO.getTelephone()).build();
                User userExist=userCrudService.queryUserByTenantSidAndCondition(authoredUser.getTenantSid(),userCondition);
                if(null != userExist){
                    if(existUser==null || userExist.getSid()!=existUser.getSid()) {
                        userExcelVO.setErrors(String.format(I18nCode.EXCEL_IMPORT_ENTERPRISE_USER_ERROR_TELEPHONE_EXIST.getMessage(), StringUtils.isEmpty(userExcelVO.getErrors())?"":userExcelVO.getErrors()));

                    }
                }
                // A prefix becomes required only once a telephone is given, and it must pass
                // CellphonePrefixEnum.prefixValid.
                if (StringUtils.isEmpty(userExcelVO.getCellphonePrefix())||!CellphonePrefixEnum.prefixValid(userExcelVO.getCellphonePrefix())) {
                    userExcelVO.setErrors(StringUtils.isEmpty(userExcelVO.getErrors())?I18nCode.EXCEL_IMPORT_CELLPHONE_PREFIX_INVALID_1.getMessage():userExcelVO.getErrors()+", "+I18nCode.EXCEL_IMPORT_CELLPHONE_PREFIX_INVALID_1.getMessage());
                }

            }
            // For "role" the helper writes its own errors into the row, so its return value is
            // ignored here. For org and app, the caller wraps the returned names in a message.
            List<GeneralParametersVO> roles =new ArrayList<>();
            checkRoleOrOrgOrApps(userExcelVO, userExcelVO.getRoles(),"role",authoredUser,roles);
            List<GeneralParametersVO> orgs =new ArrayList<>();
            String errorOrg=checkRoleOrOrgOrApps(userExcelVO, userExcelVO.getOrgs(),"org",authoredUser, orgs);
            if(!StringUtils.isEmpty(errorOrg)){
                userExcelVO.setErrors(String.format(I18nCode.EXCEL_IMPORT_ENTERPRISE_USER_ERROR_NOT_EXISTED_ORG.getMessage(), StringUtils.isEmpty(userExcelVO.getErrors())?"": userExcelVO.getErrors(),errorOrg,authoredUser.getTenantId()));
            }
            // The helper fills apps only with ids that are purchased and that resolve to a Sys.
            // The bundle check below therefore sees resolved apps only.
            List<GeneralParametersVO> apps =new ArrayList<>();
            String errorApp=checkRoleOrOrgOrApps(userExcelVO, userExcelVO.getApps(),"app",authoredUser, apps);
            //异常情况:没有权限->购买应用
            if(!StringUtils.isEmpty(errorApp)){
                userExcelVO.setErrors(String.format(I18nCode.EXCEL_IMPORT_ENTERPRISE_USER_ERROR_NOT_BUY_APPLICATION.getMessage(), StringUtils.isEmpty(userExcelVO.getErrors())?"": userExcelVO.getErrors(),authoredUser.getTenantId(),errorApp));
            }

            // The break keeps the message to one, however many assigned apps are bundle children.
            for (GeneralParametersVO app : apps){
                if (bundleChildren.contains(app.getId())){
                    userExcelVO.setErrors(String.format("%s;"+I18nCode.BUNDLE_CHILDREN_FORBIDDEN.getMessage(), Optional.ofNullable(userExcelVO.getErrors()).orElse("")));
                    break;
                }
            }
            //检查企业微信号是否存在
            if(!StringUtils.isEmpty(userExcelVO.getWechat())&&hasCorpWechat){
                // The checks run in order and each rejects on failure: a non-empty corpId, then
                // appConfig equal to Boolean.TRUE, and only then the remote lookup. A null open
                // user id counts as an unmatched wechat account.
                if(StringUtils.isEmpty((String) corpIdAndAppConfig.get("corpId"))){
                    userExcelVO.setErrors(StringUtils.isEmpty(userExcelVO.getErrors())?I18nCode.EXCEL_IMPORT_TENANT_CORPID_NOT_EXIST.getMessage():userExcelVO.getErrors()+", "+I18nCode.EXCEL_IMPORT_TENANT_CORPID_NOT_EXIST.getMessage());
                }else if(!Boolean.TRUE.equals(corpIdAndAppConfig.get("appConfig"))) {
                    userExcelVO.setErrors(StringUtils.isEmpty(userExcelVO.getErrors())?I18nCode.EXCEL_IMPORT_TENANT_APPCONFIG_NOT_EXIST.getMessage():userExcelVO.getErrors()+", "+I18nCode.EXCEL_IMPORT_TENANT_APPCONFIG_NOT_EXIST.getMessage());
                }else{
                    if(Objects.isNull(remoteEMCService.checkWechatExistReturnOpenUserId(null,authoredUser.getTenantId(),userExcelVO.getWechat(),authoredUser.getTenantId()+"$"+userExcelVO.getId()))){
                        userExcelVO.setErrors(StringUtils.isEmpty(userExcelVO.getErrors())?I18nCode.EXCEL_IMPORT_USER_WECHAT_ERROR.getMessage():userExcelVO.getErrors()+", "+I18nCode.EXCEL_IMPORT_USER_WECHAT_ERROR.getMessage());
                    }
                }
            }
            
            // An employee id is required only when the tenant is both a console tenant and an
            // auto-EOC tenant.
            if(autoEOCService.isConsole(authoredUser.getTenantSid()) && autoEOCService.isAutoEOC(authoredUser.getTenantSid())){
                if(ObjectUtils.isEmpty(userExcelVO.getEmpId())){
                    userExcelVO.setErrors(StringUtils.isEmpty(userExcelVO.getErrors())?I18nCode.IAM_EXCEL_USER_EMP_EMPTY.getMessage():userExcelVO.getErrors()+", "+I18nCode.IAM_EXCEL_USER_EMP_EMPTY.getMessage());
                }
            }
            
            // Saving happens only when no check added text. Otherwise the row goes to the else
            // branch.
            if (StringUtils.isEmpty(userExcelVO.getErrors())) {
                try {
                    User user=new User();
                    // On update the stored entity is reused, so fields not set below keep their
                    // stored values. On create the user starts blank.
                    if(updateFlag){
                        user=existUser;
                    }
                    user.setId(authoredUser.getTenantId()+"$"+userExcelVO.getId());
                    user.setName(userExcelVO.getName());
                    // The password is stored as the DigestUtils.sha256 value of the cell text, not
                    // as the text itself.
                    user.setPassword(DigestUtils.sha256(userExcelVO.getPassword()));
                    user.setCellphonePrefix(userExcelVO.getCellphonePrefix());
                    user.setTelephone(userExcelVO.getTelephone());
                    user.setEmail(userExcelVO.getMail());
                    // Activated, changed and type are set the same way on update as on create, so
                    // re-importing an existing user resets them.
                    user.setActivated(true);
                    user.setChanged(false);
                    user.setType(1);
                    if (updateFlag) {
                        userCrudService.update(user);
                    } else {
                        // Only a new user gets a UserInTenant link, built from the sid returned by
                        // create. The update path adds no link.
                        long userSid = userCrudService.create(user);
                        UserInTenant userInTenant = new UserInTenant();
                        userInTenant.setTenantSid(authoredUser.getTenantSid());
                        userInTenant.setUserSid(userSid);
                        userInTenant.setUserType(false);
                        userInTenantCrudService.create(userInTenant);
                    }
                    // Runs on both paths, even when empId is empty because the tenant is not
                    // auto-EOC.
                    autoEOCService.userJoinTenant(userExcelVO.getEmpId(), user, Long.valueOf(authoredUser.getTenantSid()), false, Boolean.valueOf(false));
                    Tenant tenant =  tenantCrudService.findBySid(authoredUser.getTenantSid());
                    // Assigns the resolved roles, orgs, apps and the wechat. Each returned message
                    // replaces the row's errors, so only the last one is kept.
                    List<GeneralParametersVO> generalParametersVOS=userInTenantOperationService.initializeUserData(tenant,user, roles,orgs,apps,userExcelVO.getWechat(),false);
                    if (generalParametersVOS.size()>0)
                    {
                        generalParametersVOS.forEach(o->{
                           userExcelVO.setErrors(o.getMessage());
                        });
                    }
                    // A row with post-save messages is added to the error list and then to the
                    // success list as well, so it counts in both totals.
                    if(!StringUtils.isEmpty(userExcelVO.getErrors())){
                        // Drops a single leading comma left by templates that start with the empty
                        // earlier-error text.
                        String lastError=userExcelVO.getErrors().startsWith(",")?userExcelVO.getErrors().substring(1):userExcelVO.getErrors();
                        userExcelVO.setErrors(lastError);
                        errorImportEnterpriseUsers.add(userExcelVO);
                    }
                    importEnterpriseUsers.add(userExcelVO);
                    return;
                } catch (Exception ex) {
                    // The row's earlier errors are empty at this point, so only the exception text
                    // goes into the message, and the row is recorded only as an error.
                    userExcelVO.setErrors(String.format(I18nCode.EXCEL_IMPORT_ENTERPRISE_USER_ERROR_INFO.getMessage(), ex.getMessage()));
                    errorImportEnterpriseUsers.add(userExcelVO);
                    logger.error(ex.getMessage());
                    return;
                }
            } else {
                // Same leading-comma trim as the save path. Rows that fail validation never reach
                // the success list.
                String lastError=userExcelVO.getErrors().startsWith(",")?userExcelVO.getErrors().substring(1):userExcelVO.getErrors();
                userExcelVO.setErrors(lastError);
                errorImportEnterpriseUsers.add(userExcelVO);
                return;
            }
        }
    }

    /**
     * Resolves a cell of roles, orgs or apps, adds each match to successResults and returns the
     * unmatched entries. The cell is split only if it has an ASCII or full-width comma, and then
     * also on runs of whitespace. So "r1 r2" is one entry, while "a, b" gives "a", "", "b", and
     * the empty entry is looked up like the rest.
     */
    private String checkRoleOrOrgOrApps(ImportEnterpriseUserExcelVO importEnterpriseUserExcelVO, String content, String type, AuthoredUser authoredUser, List<GeneralParametersVO> successResults) {
        String errorInfo = "";
        try {
            //读取角色、组织或应用 判断是否有效
            if (!StringUtils.isEmpty(content)) {
                // The purchased list is loaded once per cell and only for apps. It covers the APP
                // and BUNDLE categories and is shared by all entries.
                List<String> canUserApps=null;
                if (type.equals("app")) {
                        canUserApps = tenantQueryService.getTenantApplication(authoredUser.getTenantId(), Arrays.asList(GoodsCategoryEnum.APP.id(), GoodsCategoryEnum.BUNDLE.id()));
                }
                String roleAdminErrorInfo="";
                if (content.contains(",") || content.contains("，")) {
                    String regex = "," + "|" + "，"+"|"+"\\s+";
                    String[] contents = content.split(regex);
                    for (String subContent : contents) {
                        // A non-admin "superadmin" entry is only noted. The message is built from
                        // the unmatched names gathered so far and is kept apart from errorInfo.
                        if ("role".equals(type) && !isAdmin && "superadmin".equals(subContent)) {
                            roleAdminErrorInfo = String.format(I18nCode.EXCEL_IMPORT_USER_ROLE_SUPERADMIN_ERROR.getMessage(), errorInfo);
                        } else {
                            errorInfo = checkRoleOrOrgOrApp(errorInfo, type, authoredUser, successResults, subContent, canUserApps);
                        }
                    }
                } else {
                    if ("role".equals(type) && !isAdmin && "superadmin".equals(content)) {
                        roleAdminErrorInfo = String.format(I18nCode.EXCEL_IMPORT_USER_ROLE_SUPERADMIN_ERROR.getMessage(), errorInfo);
                    } else {
                        errorInfo = checkRoleOrOrgOrApp(errorInfo, type, authoredUser, successResults, content, canUserApps);
                    }
                }
                // For roles, both the unmatched names and the superadmin message are written into
                // the row here. errorInfo is still returned.
                if ("role".equals(type)) {
                    if (!StringUtils.isEmpty(errorInfo)) {
                        importEnterpriseUserExcelVO.setErrors(String.format(I18nCode.EXCEL_INVITED_ERROR_NOT_EXISTED_ROLE.getMessage(), StringUtils.isEmpty(importEnterpriseUserExcelVO.getErrors()) ? "" : importEnterpriseUserExcelVO.getErrors(), errorInfo, authoredUser.getTenantId()));
                    }
                    if (!StringUtils.isEmpty(roleAdminErrorInfo)) {
                        importEnterpriseUserExcelVO.setErrors(String.format("%s,%s", StringUtils.isEmpty(importEnterpriseUserExcelVO.getErrors()) ? "" : importEnterpriseUserExcelVO.getErrors(), roleAdminErrorInfo));
                    }
                }
            }
        } catch (Exception ex) {
            // The exception text replaces any names gathered so far. For org and app, the caller
            // then reports it as if it were the missing names.
            logger.error(ex.getMessage());
            errorInfo = ex.getMessage();
        }
        return errorInfo;
    }

    /**
     * Checks one entry and returns the new value of the running list. Unmatched names are joined
     * with ";", so missing "r1" then "r2" give "r1;r2".
     */
    private String checkRoleOrOrgOrApp(String errorInfo, String type, AuthoredUser authoredUser, List<GeneralParametersVO> successResults, String subContent, List<String> canUserApps) {
        if (type.equals("role")) {
            if (!roleCrudService.existsByTenantSidAndId(authoredUser.getTenantSid(), subContent)) {
                if (StringUtils.isEmpty(errorInfo)) {
                    errorInfo = subContent;
                } else {
                    errorInfo = String.format("%s;%s", errorInfo, subContent);
                }
            } else {
                // The existence check and this fetch are two calls. The fetched role supplies id,
                // name and sid for the assignment.
                Role role = roleCrudService.findByTenantSidAndId(authoredUser.getTenantSid(), subContent);
                GeneralParametersVO generalParametersVO = new GeneralParametersVO();
                generalParametersVO.setId(role.getId());
                generalParametersVO.setName(role.getName());
                generalParametersVO.setSid(role.getSid());
                successResults.add(generalParametersVO);
            }
        } else if (type.equals("org")) {
            if (!orgCrudService.existsByTenantSidAndId(authoredUser.getTenantSid(), subContent)) {
                if (StringUtils.isEmpty(errorInfo)) {
                    errorInfo = subContent;
                } else {
                    errorInfo = String.format("%s;%s", errorInfo, subContent);
                }
            } else {
                // The org lookup returns a list, and only its first element is used.
                List<Org> orgs = orgCrudService.findByTenantSidAndId(authoredUser.getTenantSid(), subContent);
                GeneralParametersVO generalParametersVO = new GeneralParametersVO();
                generalParametersVO.setId(orgs.get(0).getId());
                generalParametersVO.setName(orgs.get(0).getName());
                generalParametersVO.setSid(orgs.get(0).getSid());
                successResults.add(generalParametersVO);
            }
        } else {
            // An app must be in the tenant's purchased list and also exist as a Sys. If it is
            // purchased but has no Sys, a template wraps the running list instead of joining with
            // ";".
            if (canUserApps != null && canUserApps.contains(subContent)) {
                Sys sys = sysCrudService.findById(subContent);
                if (sys == null) {
                    errorInfo = String.format(I18nCode.EXCEL_INVITED_ERROR_NOT_EXISTED_APP.getMessage(), errorInfo, subContent);
                } else {
                    GeneralParametersVO generalParametersVO = new GeneralParametersVO();
                    generalParametersVO.setId(sys.getId());
                    generalParametersVO.setName(sys.getName());
                    generalParametersVO.setSid(sys.getSid());
                    successResults.add(generalParametersVO);
                }
            } else {
                if (StringUtils.isEmpty(errorInfo)) {
                    errorInfo = subContent;
                } else {
                    errorInfo = String.format("%s;%s", errorInfo, subContent);
                }
            }
        }
        return errorInfo;
    }


    /**
     * Does nothing after the read, so results are read only through getBatchInvitedResult, called
     * once reading is done.
     */
    @Override
    public void doAfterAllAnalysed(AnalysisContext analysisContext) {

    }

    /**
     * Reports the sizes of both lists. An error file is built only when the error list is not
     * empty, so errorFileUri and errorFileName stay unset otherwise.
     */
    public ImportExcelResultVO getBatchInvitedResult(boolean hasCorpWechat) {
        try {
            ImportExcelResultVO importExcelResultVO = new ImportExcelResultVO();
            importExcelResultVO.setSuccessCount(importEnterpriseUsers.size());
            importExcelResultVO.setErrorCount(errorImportEnterpriseUsers.size());
            if (errorImportEnterpriseUsers.size() > 0) {
                // The time stamp is precise to the second. It names both the temp file and the
                // file name reported to the caller.
                DateTimeFormatter df = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
                String localTime = df.format(LocalDateTime.now());
                String fileName = String.format("error%s.xlsx", localTime);
                File file = File.createTempFile(String.format("error%s", localTime), ".xlsx");
                InputStream inputStream;
                if (hasCorpWechat) {
                    // The upper-cased country is compared with the country of
                    // Locale.TRADITIONAL_CHINESE. A match picks the TW template and anything else
                    // picks CN; hasCorpWechat picks the variant with or without wechat.
                    if (!Locale.TRADITIONAL_CHINESE.getCountry().equals(envProperties.getCountry().toUpperCase())) {
                        inputStream = new DefaultResourceLoader().getResource("classpath:/static/templates/enterprise_user_import_withWechat_error_CN.xlsx").getInputStream();
                    } else {
                        inputStream = new DefaultResourceLoader().getResource("classpath:/static/templates/enterprise_user_import_withWechat_error_TW.xlsx").getInputStream();
                    }
                } else {
                    if (!Locale.TRADITIONAL_CHINESE.getCountry().equals(envProperties.getCountry().toUpperCase())) {
                        inputStream = new DefaultResourceLoader().getResource("classpath:/static/templates/enterprise_user_import_error_CN.xlsx").getInputStream();
                    } else {
                        inputStream = new DefaultResourceLoader().getResource("classpath:/static/templates/enterprise_user_import_error_TW.xlsx").getInputStream();
                    }
                }
                // Rows are filled into sheet 0 of the chosen template. Without wechat, each row is
                // first mapped to ImportEnterpriseUserExcelWithoutWechatVO so its columns fit the
                // smaller template.
                ExcelWriter excelWriter = EasyExcel.write(file).withTemplate(inputStream).build();
                WriteSheet writeSheet = EasyExcel.writerSheet(0).build();
                if (hasCorpWechat) {
                    excelWriter.write(errorImportEnterpriseUsers, writeSheet);
                } else {
                    List<ImportEnterpriseUserExcelWithoutWechatVO> errorImportEnterpriseWithoutWechatUsers = errorImportEnterpriseUsers.stream().map(ImportEnterpriseUserExcelWithoutWechatVO::new).collect(Collectors.toList());
                    excelWriter.write(errorImportEnterpriseWithoutWechatUsers, writeSheet);
                }
                // finish must come before the temp file is read back, or the bytes uploaded below
                // would be incomplete.
                excelWriter.finish();
                FileInfo fileInfo=new FileInfo();
                fileInfo.setFileName(fileName);
                fileInfo.setExtension("xlsx");
                try(InputStream in=new FileInputStream(file);){
                    // The buffer is sized by available() and filled in one read call; a
                    // non-positive result is only logged.
                    byte[] bytes = new byte[in.available()];
                    int read=in.read(bytes);
                    if(read<=0) logger.error("no data to read");
                    // The share link expires three months from now, and its id becomes
                    // errorFileUri.
                    importExcelResultVO.setErrorFileUri(dmcService.getShareFileId(bytes,fileInfo,3, LocalDateTime.now().plusMonths(3),true));
                }
                importExcelResultVO.setErrorFileName(fileName);
            }
            return importExcelResultVO;
        } catch (Exception e) {
            // Any failure, including template, file or upload errors, is logged with its cause and
            // reported as EXPORT_FAILED.
            logger.error("导出失败",e);
            throw new BusinessException(I18nError.EXPORT_FAILED);
        }
    }
}
