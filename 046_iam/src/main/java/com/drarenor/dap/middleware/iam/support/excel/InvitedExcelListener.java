/*
 * Reads the rows of an uploaded invitation workbook one at a time, validates each row and invites
 * the valid ones into the signed-in user's tenant, then builds a summary and an error workbook.
 * EasyExcel calls invoke once per row, and invoke runs the contact, role, org, app, WeChat,
 * user-type, language, employee and bundle checks, each of which writes text into the row's errors
 * field. A row whose errors stay empty is passed to invitedUserJoin and kept in invitedUsers; any
 * other row goes to errorInvitedUsers. After reading finishes, the caller must call
 * getBatchInvitedResult, which counts both lists and, if any row failed, fills a classpath
 * template with the failed rows and uploads it through DmcService.
 */
package com.drarenor.dap.middleware.iam.support.excel;

import com.alibaba.excel.EasyExcel;
import com.alibaba.excel.ExcelWriter;
import com.alibaba.excel.context.AnalysisContext;
import com.alibaba.excel.event.AnalysisEventListener;
import com.alibaba.excel.write.metadata.WriteSheet;
import com.drarenor.dap.middleware.auth.AppAuthContextHolder;
import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nCode;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.constant.IamConstants;
import com.drarenor.dap.middleware.iam.domain.EnvProperties;
import com.drarenor.dap.middleware.iam.domain.enumeration.GoodsCategoryEnum;
import com.drarenor.dap.middleware.iam.domain.excel.InvitedUserExcelVO;
import com.drarenor.dap.middleware.iam.domain.excel.InvitedUserExcelWithoutWechatVO;
import com.drarenor.dap.middleware.iam.domain.tenant.GeneralParametersVO;
import com.drarenor.dap.middleware.iam.domain.tenant.ImportExcelResultVO;
import com.drarenor.dap.middleware.iam.domain.tenant.InvitedUserVO;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantCorpConfigDTO;
import com.drarenor.dap.middleware.iam.entity.Org;
import com.drarenor.dap.middleware.iam.entity.Role;
import com.drarenor.dap.middleware.iam.entity.Sys;
import com.drarenor.dap.middleware.iam.entity.User;
import com.drarenor.dap.middleware.iam.repository.UserRepository;
import com.drarenor.dap.middleware.iam.service.org.OrgCrudService;
import com.drarenor.dap.middleware.iam.service.role.RoleCrudService;
import com.drarenor.dap.middleware.iam.service.sys.SysCrudService;
import com.drarenor.dap.middleware.iam.service.tenant.AutoEOCService;
import com.drarenor.dap.middleware.iam.service.tenant.TenantQueryService;
import com.drarenor.dap.middleware.iam.service.tenant.TenantRelationWithUserService;
import com.drarenor.dap.middleware.iam.service.user.UserCrudService;
import com.drarenor.dap.middleware.iam.service.user.UserInTenantCrudService;
import com.drarenor.dap.middleware.iam.support.remote.DmcService;
import com.drarenor.dap.middleware.iam.support.remote.RemoteEocService;
import com.drarenor.dap.middleware.iam.util.StringUtil;
import com.drarenor.dmc.sdk.entity.FileInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.DefaultResourceLoader;
import org.springframework.util.Assert;
import org.springframework.util.StringUtils;

/**
 * Every collaborator and per-import setting comes in through the constructor. Nothing in this
 * class ever clears the two row lists, so one instance must serve exactly one import.
 */
public class InvitedExcelListener extends AnalysisEventListener<InvitedUserExcelVO> {

    Logger logger = LoggerFactory.getLogger(InvitedExcelListener.class);

    /**
     * Rows whose invitedUserJoin call returned without throwing; its size becomes the success
     * count.
     */
    private List<InvitedUserExcelVO> invitedUsers = new ArrayList<>();
    /**
     * Rows that failed validation or whose invitation threw, each carrying its error text; they
     * are written back into the error workbook.
     */
    private List<InvitedUserExcelVO> errorInvitedUsers = new ArrayList<>();

    private EnvProperties envProperties;
    private RoleCrudService roleCrudService;
    private OrgCrudService orgCrudService;
    private TenantQueryService tenantQueryService;
    private UserRepository userRepository;
    private UserInTenantCrudService userInTenantCrudService;
    private TenantRelationWithUserService tenantRelationWithUserService;
    private SysCrudService sysCrudService;
    private DmcService dmcService;
    /**
     * When false, a "superadmin" value in the role column is rejected instead of being looked up.
     */
    private boolean isAdmin ;
    private TenantCorpConfigDTO corpIdAndAppConfig;
    /**
     * WeChat ids that a row's wechat value must appear in; only consulted when hasCorpWechat is
     * true and the tenant's corp id and app config are both present.
     */
    private List<String> wechats;
    private boolean hasCorpWechat;
    private RemoteEocService remoteEocService;
    private AutoEOCService autoEOCService;
    /**
     * App ids that may not be granted directly; a row naming any of them fails.
     */
    private Set<String> bundleChildren;

    private UserCrudService userCrudService;


    /**
     * Stays null until a row arrives from a sheet not named account_invite, then becomes true and
     * is reported in the result.
     */
    private Boolean sheetValidateError;

    public Boolean getSheetValidateError() {
        return sheetValidateError;
    }

    public void setSheetValidateError(Boolean sheetValidateError) {
        this.sheetValidateError = sheetValidateError;
    }

    public InvitedExcelListener(boolean isAdmin, EnvProperties envProperties, RoleCrudService roleCrudService,
                                OrgCrudService orgCrudService, TenantQueryService tenantQueryService, UserRepository userRepository,
                                UserInTenantCrudService userInTenantCrudService, TenantRelationWithUserService tenantRelationWithUserService,
                                SysCrudService sysCrudService, DmcService dmcService, RemoteEocService remoteEocService,
                                TenantCorpConfigDTO corpIdAndAppConfig, List<String> wechats, boolean hasCorpWechat
                                , AutoEOCService autoEOCService, Set<String> bundleChildren, UserCrudService userCrudService) {
        this.isAdmin = isAdmin;
        this.envProperties = envProperties;
        this.roleCrudService = roleCrudService;
        this.orgCrudService = orgCrudService;
        this.tenantQueryService = tenantQueryService;
        this.userRepository = userRepository;
        this.userInTenantCrudService = userInTenantCrudService;
        this.tenantRelationWithUserService = tenantRelationWithUserService;
        this.sysCrudService = sysCrudService;
        this.dmcService = dmcService;
        this.remoteEocService = remoteEocService;
        this.corpIdAndAppConfig = corpIdAndAppConfig;
        this.wechats = wechats;
        this.hasCorpWechat = hasCorpWechat;
        this.autoEOCService = autoEOCService;
        this.bundleChildren = bundleChildren;
        this.userCrudService=userCrudService;
    }

    @Override
    public void invoke(InvitedUserExcelVO invitedUserExcelVO, AnalysisContext analysisContext) {
        // Rows from any other sheet are not validated or invited; they only raise the sheet flag,
        // compared case-insensitively, so "Account_Invite" is accepted.
        String currentSheet = analysisContext.readSheetHolder().getSheetName();
        if (!"account_invite".equalsIgnoreCase(currentSheet)) {
            setSheetValidateError(true);
            return;
        }
        // Rows with no cells are skipped silently and counted in neither list.
        if (analysisContext.readRowHolder().getCellMap().size() > 0) {
            // The tenant comes from the signed-in user in the auth context, not from the workbook,
            // so each row is invited into that user's tenant.
            AuthoredUser authoredUser = AppAuthContextHolder.getContext().getAuthoredUser();
            Assert.notNull(authoredUser, I18nCode.EXCEL_INVITED_ERROR_NULL_TENANT.getMessage());
            long tenantSid = authoredUser.getTenantSid();
            // Compares the configured country, upper-cased, with the Traditional Chinese locale's
            // country. Outside it, the telephone is checked with the "cn" rules before the email;
            // inside it, the email comes first and the telephone uses the "tw" rules.
            if (!Locale.TRADITIONAL_CHINESE.getCountry().equals(envProperties.getCountry().toUpperCase())) {
                //检查手机号
                if (StringUtils.isEmpty(invitedUserExcelVO.getTelephone()) && StringUtils.isEmpty(invitedUserExcelVO.getMail())) {
                    // Replaces the row's error text with this single message; the email check that
                    // follows still runs.
                    invitedUserExcelVO.setErrors(I18nCode.EXCEL_INVITED_ERROR_EMPTY_TELEPHONE_EMAIL.getMessage());
                } else {
                    // Only runs when at least one contact field is filled; an empty telephone
                    // makes checkTelephone do nothing.
                    checkTelephone(invitedUserExcelVO, authoredUser, "cn");
                }
                //检查邮件
                checkEmail(invitedUserExcelVO, authoredUser);
            } else {
                //检查邮件
                if (StringUtils.isEmpty(invitedUserExcelVO.getTelephone()) && StringUtils.isEmpty(invitedUserExcelVO.getMail())) {
                    invitedUserExcelVO.setErrors(I18nCode.EXCEL_INVITED_ERROR_EMPTY_TELEPHONE_EMAIL.getMessage());
                } else {
                    checkEmail(invitedUserExcelVO, authoredUser);
                }
                //检查手机号
                checkTelephone(invitedUserExcelVO, authoredUser, "tw");
            }
            //检查角色
            List<GeneralParametersVO> roles = new ArrayList<>();
            // The return value is ignored here because role errors are written into the row inside
            // checkRoleOrOrgOrApps; found roles are added to roles.
            checkRoleOrOrgOrApps(invitedUserExcelVO, invitedUserExcelVO.getRoles(), "role", authoredUser, roles);
            //检查组织
            List<GeneralParametersVO> orgs = new ArrayList<>();
            // For orgs the helper returns the unknown ids joined by ";", and this caller wraps
            // them in the not-existed-org message together with earlier errors and the tenant id.
            String errorOrg = checkRoleOrOrgOrApps(invitedUserExcelVO, invitedUserExcelVO.getOrgs(), "org", authoredUser, orgs);
            if (!StringUtils.isEmpty(errorOrg)) {
                invitedUserExcelVO.setErrors(String.format(I18nCode.EXCEL_INVITED_ERROR_NOT_EXISTED_ORG.getMessage(),
                        StringUtils.isEmpty(invitedUserExcelVO.getErrors()) ? "" : invitedUserExcelVO.getErrors(), errorOrg, authoredUser.getTenantId()));
            }

            //检查应用
            List<GeneralParametersVO> apps = new ArrayList<>();
            String errorApp = checkRoleOrOrgOrApps(invitedUserExcelVO, invitedUserExcelVO.getApps(), "app", authoredUser, apps);
            if (!StringUtils.isEmpty(errorApp)) {
                invitedUserExcelVO.setErrors(String.format(I18nCode.EXCEL_INVITED_ERROR_NOT_BUY_APPLICATION.getMessage(),
                        StringUtils.isEmpty(invitedUserExcelVO.getErrors()) ? "" : invitedUserExcelVO.getErrors(), authoredUser.getTenantId(), errorApp));
            }

            // The WeChat checks only run when the row has a WeChat value and the tenant uses
            // corporate WeChat. The three failures are tried in order, corp id missing, app config
            // not TRUE, id not in wechats, and the first one found replaces the row's error text.
            if (!StringUtils.isEmpty(invitedUserExcelVO.getWechat()) && hasCorpWechat) {
                if (StringUtils.isEmpty(corpIdAndAppConfig.getCorpId())) {
                    invitedUserExcelVO.setErrors(I18nCode.EXCEL_IMPORT_TENANT_CORPID_NOT_EXIST.getMessage());
                } else if (!Boolean.TRUE.equals(corpIdAndAppConfig.getAppConfig())) {
                    invitedUserExcelVO.setErrors(I18nCode.EXCEL_IMPORT_TENANT_APPCONFIG_NOT_EXIST.getMessage());
                } else {
                    if (!wechats.contains(invitedUserExcelVO.getWechat())) {
                        invitedUserExcelVO.setErrors(I18nCode.EXCEL_IMPORT_USER_WECHAT_NOT_IN_TENANT.getMessage());
                    }
                }
            }


            //检查用户类型
            checkUserType(invitedUserExcelVO);

            //邀请内容
            String inviteContent = String.format(I18nCode.EXCEL_INVITED_CONTENT.getMessage(), authoredUser.getTenantName());

            //判断指定语言
            if (!StringUtils.isEmpty(invitedUserExcelVO.getLanguage())) {
                // An empty builder means the language is in DW_LANGUAGE_LIST; otherwise its
                // message is appended after a ", " separator.
                StringBuilder exitInfo = checkLanguage(invitedUserExcelVO.getLanguage());
                if (!StringUtils.isEmpty(exitInfo.toString())) {
                    invitedUserExcelVO.setErrors(String.format("%s, %s", StringUtils.isEmpty(invitedUserExcelVO.getErrors()) ? "" : invitedUserExcelVO.getErrors(),
                            exitInfo));
                }
                // The invitation text is rebuilt from the row's own language even if that language
                // just failed the check; such a row has errors and is never invited, so the text
                // goes unused.
                inviteContent = String.format(I18nCode.EXCEL_INVITED_CONTENT.getMessageForLanguage(invitedUserExcelVO.getLanguage()), authoredUser.getTenantName());
            }

            //如果eoc
            if (autoEOCService.isConsole(tenantSid)) {
                // Only for console tenants with automatic EOC: rows whose user type is not "1"
                // must give an employee id, and this message replaces the row's earlier errors.
                if (autoEOCService.isAutoEOC(tenantSid) && !"1".equals(invitedUserExcelVO.getUserType())) {
                    if (StringUtils.isEmpty(invitedUserExcelVO.getEmpId())) {
                        invitedUserExcelVO.setErrors(I18nCode.IAM_EXCEL_USER_EMP_EMPTY.getMessage());
                    }
                }
            }

            // Only apps that passed checkRoleOrOrgOrApps are scanned. The first bundle child found
            // appends the forbidden message after a ";", and the loop stops so the message is
            // added once.
            for (GeneralParametersVO app : apps) {
                if (bundleChildren.contains(app.getId())) {
                    invitedUserExcelVO.setErrors(String.format("%s;"
                        + I18nCode.BUNDLE_CHILDREN_FORBIDDEN.getMessage(), invitedUserExcelVO.getErrors()));
                    break;
                }
            }

            // Any text in errors, from any check above, keeps the row from being invited.
            if (StringUtils.isEmpty(invitedUserExcelVO.getErrors())) {
                try {
                    InvitedUserVO invitedUserVO = new InvitedUserVO();
                    // The email is used as the invited identity when present; the telephone is
                    // used only when the email cell is empty.
                    invitedUserVO.setUser(StringUtils.isEmpty(invitedUserExcelVO.getMail()) ?
                            invitedUserExcelVO.getTelephone() : invitedUserExcelVO.getMail());
                    invitedUserVO.setContent(inviteContent);
                    invitedUserVO.setRole(roles);
                    invitedUserVO.setOrg(orgs);
                    invitedUserVO.setApp(apps);
                    // "1" maps to true and "0" to false; an empty user type leaves the field
                    // unset, since checkUserType rejected every other value.
                    if ("1".equals(invitedUserExcelVO.getUserType())) {
                        invitedUserVO.setUserType(true);
                    } else if ("0".equals(invitedUserExcelVO.getUserType())) {
                        invitedUserVO.setUserType(false);
                    }
                    invitedUserVO.setWechat(invitedUserExcelVO.getWechat());
                    invitedUserVO.setLanguage(invitedUserExcelVO.getLanguage());
                    // The employee id is only forwarded for console tenants, matching the
                    // requirement checked earlier.
                    if (autoEOCService.isConsole(tenantSid) && !StringUtils.isEmpty(invitedUserExcelVO.getEmpId())) {
                        invitedUserVO.setEmpId(invitedUserExcelVO.getEmpId());
                    }

                    //邀请过程中如果抛出异常, 说明邀请失败, 捕获后记录到errorInvitedUsers后, 继续跑下一个用户的邀请
                    tenantRelationWithUserService.invitedUserJoin(tenantSid, invitedUserVO, true);
                    invitedUsers.add(invitedUserExcelVO);
                } catch (Exception ex) {
                    // The exception message is wrapped into the row's error text so it appears in
                    // the error workbook, and reading continues with the next row.
                    invitedUserExcelVO.setErrors(String.format(I18nCode.EXCEL_INVITED_ERROR_INFO.getMessage(), ex.getMessage()));
                    errorInvitedUsers.add(invitedUserExcelVO);
                    logger.error(ex.getMessage());
                }
            } else {
                // Many messages are built as "<previous errors>, <new message>" with an empty
                // first part, leaving a leading comma. For example, an invalid language on an
                // otherwise clean row gives ", msg", which is stored as " msg".
                String lastError = invitedUserExcelVO.getErrors().startsWith(",") ? invitedUserExcelVO.getErrors().substring(1) : invitedUserExcelVO.getErrors();
                invitedUserExcelVO.setErrors(lastError);
                errorInvitedUsers.add(invitedUserExcelVO);
            }
        }
    }

    /**
     * Only runs when the email cell is filled. A malformed address appends the format message; a
     * well-formed one is looked up with type 0, and a returned user whose type equals 1 replaces
     * the row's errors with the user-type message.
     */
    private void checkEmail(InvitedUserExcelVO invitedUserExcelVO, AuthoredUser authoredUser) {
        try {
            if (!StringUtils.isEmpty(invitedUserExcelVO.getMail())) {
                if (!StringUtil.checkEmail(invitedUserExcelVO.getMail())) {
                    invitedUserExcelVO.setErrors(String.format(I18nCode.EXCEL_INVITED_ERROR_EMAIL.getMessage(),
                            StringUtils.isEmpty(invitedUserExcelVO.getErrors()) ? "" : invitedUserExcelVO.getErrors()));
                } else {
                    User user = userRepository.findFirstByEmailAndType(invitedUserExcelVO.getMail(), 0);
                    if(null!=user && user.getType().equals(1)){
                        invitedUserExcelVO.setErrors(I18nCode.EXCEL_INVITED_ERROR_USER_TYPE.getMessage());
                    }
                }
            }
        } catch (Exception ex) {
            logger.error(ex.getMessage());
            // Lookup failures are recorded on the row rather than thrown, so one bad row does not
            // stop the import.
            invitedUserExcelVO.setErrors(String.format("%s,%s", invitedUserExcelVO.getErrors(), ex.getMessage()));
        }
    }

    /**
     * An empty user type is allowed; any value other than "0" or "1" appends the format error.
     */
    private void checkUserType(InvitedUserExcelVO invitedUserExcelVO) {
        if (!"1".equals(invitedUserExcelVO.getUserType()) && !"0".equals(invitedUserExcelVO.getUserType())
                && !StringUtils.isEmpty(invitedUserExcelVO.getUserType())) {
            invitedUserExcelVO.setErrors(String.format(I18nCode.EXCEL_INVITED_ERROR_USER_TYPE_FORMAT.getMessage(),
                    StringUtils.isEmpty(invitedUserExcelVO.getErrors()) ? "" : invitedUserExcelVO.getErrors()));
        }
    }

    /**
     * Returns an empty builder for a supported language code and the error message otherwise; the
     * caller tests the result with isEmpty.
     */
    private StringBuilder checkLanguage(String language) {
        if (IamConstants.DW_LANGUAGE_LIST.contains(language)) {
            return new StringBuilder();
        }
        return new StringBuilder(I18nCode.EXCEL_IMPORT_USER_LANGUAGE_ERROR.getMessage());
    }

    /**
     * The area decides which phone format rule applies. The account lookup still runs after a
     * format failure, so a row can get both messages, with the later one replacing the first.
     */
    private void checkTelephone(InvitedUserExcelVO invitedUserExcelVO, AuthoredUser authoredUser, String area) {
        try {
            //检查手机号
            if (!StringUtils.isEmpty(invitedUserExcelVO.getTelephone())) {
                if (area.equals("tw")) {
                    if (!StringUtil.checkTWMobilePhone(invitedUserExcelVO.getTelephone())) {
                        invitedUserExcelVO.setErrors(String.format(I18nCode.EXCEL_INVITED_ERROR_TELEPHONE.getMessage(),
                                StringUtils.isEmpty(invitedUserExcelVO.getErrors()) ? "" : invitedUserExcelVO.getErrors()));
                    }
                } else {
                    if (!StringUtil.checkMobilePhone(invitedUserExcelVO.getTelephone())) {
                        invitedUserExcelVO.setErrors(String.format(I18nCode.EXCEL_INVITED_ERROR_TELEPHONE.getMessage(),
                                StringUtils.isEmpty(invitedUserExcelVO.getErrors()) ? "" : invitedUserExcelVO.getErrors()));
                    }
                }
                // The telephone is passed as id, email and telephone alike, so an existing account
                // matched by any of those fields is found.
                User user=userCrudService.queryUserByIdOrEmailOrTelephoneAndType(invitedUserExcelVO.getTelephone(),invitedUserExcelVO.getTelephone(),invitedUserExcelVO.getTelephone(),0);
                if(null!=user && user.getType().equals(1)){
                    invitedUserExcelVO.setErrors(I18nCode.EXCEL_INVITED_ERROR_USER_TYPE.getMessage());
                }
            }
        } catch (Exception ex) {
            logger.error(ex.getMessage());
            invitedUserExcelVO.setErrors(String.format("%s,%s", invitedUserExcelVO.getErrors(), ex.getMessage()));
        }
    }

    /**
     * Validates one role, org or app cell, adding each value that resolves to successResults. It
     * returns the values that failed, joined by ";". For roles it also writes the error text onto
     * the row itself; for orgs and apps the caller does that.
     */
    private String checkRoleOrOrgOrApps(InvitedUserExcelVO invitedUserExcelVO, String content, String type, AuthoredUser authoredUser, List<GeneralParametersVO> successResults) {
        String errorInfo = "";
        try {
            if (!StringUtils.isEmpty(content)) {
                //在外面取一遍可以使用的应用清单即可
                List<String> canUserApps = null;
                // The tenant's purchased app list is fetched once per cell, before splitting, so
                // every listed app is checked against the same list.
                if (type.equals("app")) {
                    List<String> includeApps = GoodsCategoryEnum.getApps(false);
                    canUserApps = tenantQueryService.getTenantApplication(authoredUser.getTenantId(), includeApps);
                }
                String roleAdminErrorInfo = "";
                // Splitting happens only when a half- or full-width comma is present, then on
                // either comma or runs of whitespace; "r1,r2" becomes "r1" and "r2". A cell
                // without a comma is checked as one value.
                if (content.contains(",") || content.contains("，")) {
                    String regex = ",|，|\\s+";
                    String[] subContents = content.split(regex);
                    for (String subContent : subContents) {
                        //判断是否是admin，如果不是且包含超级管理员角色，则不给邀请
                        if ("role".equals(type) && !isAdmin && "superadmin".equals(subContent)) {
                            // A superadmin value from a non-admin is recorded separately and not
                            // looked up, so it never reaches successResults.
                            roleAdminErrorInfo = String.format(I18nCode.EXCEL_IMPORT_USER_ROLE_SUPERADMIN_ERROR.getMessage(), errorInfo);
                        } else {
                            //审查邀请角色、组织或应用
                            errorInfo = checkRoleOrOrgOrApp(errorInfo, type, authoredUser, successResults, subContent, canUserApps);
                        }
                    }
                } else {
                    //判断是否是admin，如果不是且包含超级管理员角色，则不给邀请
                    if ("role".equals(type) && !isAdmin && "superadmin".equals(content)) {
                        roleAdminErrorInfo = String.format(I18nCode.EXCEL_IMPORT_USER_ROLE_SUPERADMIN_ERROR.getMessage(), errorInfo);
                    } else {
                        //审查邀请角色、组织或应用
                        errorInfo = checkRoleOrOrgOrApp(errorInfo, type, authoredUser, successResults, content, canUserApps);
                    }
                }
                // Role errors go onto the row here: the unknown ids with the tenant id first, then
                // the superadmin message after a comma.
                if ("role".equals(type)) {
                    if (!StringUtils.isEmpty(errorInfo)) {
                        invitedUserExcelVO.setErrors(String.format(I18nCode.EXCEL_INVITED_ERROR_NOT_EXISTED_ROLE.getMessage(),
                                StringUtils.isEmpty(invitedUserExcelVO.getErrors()) ? "" : invitedUserExcelVO.getErrors(), errorInfo, authoredUser.getTenantId()));
                    }
                    if (!StringUtils.isEmpty(roleAdminErrorInfo)) {
                        invitedUserExcelVO.setErrors(String.format("%s,%s", StringUtils.isEmpty(invitedUserExcelVO.getErrors()) ?
                                "" : invitedUserExcelVO.getErrors(), roleAdminErrorInfo));
                    }
                }
            }
        } catch (Exception ex) {
            logger.error(ex.getMessage());
            // An exception is logged and its message becomes the return value, so org and app
            // callers report it as a failing value.
            errorInfo = ex.getMessage();
        }
        return errorInfo;
    }

    /**
     * Checks one value and either adds its id, name and sid to successResults or adds the value to
     * errorInfo. For example, missing roles "a" then "b" give "a" and then "a;b".
     */
    private String checkRoleOrOrgOrApp(String errorInfo, String type, AuthoredUser authoredUser, List<GeneralParametersVO> successResults, String subContent, List<String> canUserApps) {
        if (type.equals("role")) {
            // The existence check runs before the fetch, so findByTenantSidAndId is only called
            // for ids known to exist in the tenant.
            if (!roleCrudService.existsByTenantSidAndId(authoredUser.getTenantSid(), subContent)) {
                if (StringUtils.isEmpty(errorInfo)) {
                    errorInfo = subContent;
                } else {
                    errorInfo = String.format("%s;%s", errorInfo, subContent);
                }
            } else {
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
                // Orgs are fetched as a list and the first match supplies the id, name and sid.
                List<Org> orgs = orgCrudService.findByTenantSidAndId(authoredUser.getTenantSid(), subContent);
                GeneralParametersVO generalParametersVO = new GeneralParametersVO();
                generalParametersVO.setId(orgs.get(0).getId());
                generalParametersVO.setName(orgs.get(0).getName());
                generalParametersVO.setSid(orgs.get(0).getSid());
                successResults.add(generalParametersVO);
            }
        } else {
            //判断是否属于已购买清单
            if (canUserApps != null && canUserApps.contains(subContent)) {
                //是否是正确的应用
                Sys sys = sysCrudService.findById(subContent);
                // A purchased app with no Sys record wraps errorInfo in the not-existed-app
                // message instead of adding a ";" item.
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
                // Apps missing from the purchased list, or every app when that list is null, are
                // reported by id.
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
     * Nothing runs when reading ends; results are collected only when the caller later calls
     * getBatchInvitedResult.
     */
    @Override
    public void doAfterAllAnalysed(AnalysisContext analysisContext) {
    }

    /**
     * Builds the import summary from the two lists filled by invoke, so it must be called after
     * reading finishes. The parameter, not the field of the same name, chooses the template and
     * the row type written.
     */
    public ImportExcelResultVO getBatchInvitedResult(boolean hasCorpWechat) {
        ImportExcelResultVO importExcelResultVO = new ImportExcelResultVO();
        try {
            // Counts rows whose invitation call did not throw.
            importExcelResultVO.setSuccessCount(invitedUsers.size());
            //判断sheet是否正确
            importExcelResultVO.setSheetValidateError(getSheetValidateError());
            Integer count = errorInvitedUsers.size();
            for (InvitedUserExcelVO error : errorInvitedUsers) {
                if (null != error.getEmpExist() && !error.getEmpExist()) {
                    count = errorInvitedUsers.size() - 1;
                }
            }
            importExcelResultVO.setErrorCount(count);
            // The error workbook is produced and uploaded only when at least one row failed;
            // otherwise the file name and URI stay unset.
            if (errorInvitedUsers.size() > 0) {
                DateTimeFormatter df = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
                String localTime = df.format(LocalDateTime.now());
                // The file name has second resolution; the local file is a unique temporary file,
                // so two imports in the same second do not share it.
                String fileName = String.format("error%s.xlsx", localTime);
                // The local copy goes to a temporary file, while fileName is only the name given
                // to the uploaded file.
                File file = File.createTempFile(String.format("error%s", localTime), ".xlsx");
                InputStream inputStream;
                // The template is chosen by WeChat support and by the same country test as invoke,
                // giving four possible templates.
                if (hasCorpWechat) {
                    if (!Locale.TRADITIONAL_CHINESE.getCountry().equals(envProperties.getCountry().toUpperCase())) {
                        inputStream = new DefaultResourceLoader().getResource("classpath:/static/templates/account_invite_template_withWechat_error_CN.xlsx").getInputStream();
                    } else {
                        inputStream = new DefaultResourceLoader().getResource("classpath:/static/templates/account_invite_template_withWechat_error_TW.xlsx").getInputStream();
                    }
                } else {
                    if (!Locale.TRADITIONAL_CHINESE.getCountry().equals(envProperties.getCountry().toUpperCase())) {
                        inputStream = new DefaultResourceLoader().getResource("classpath:/static/templates/account_invite_template_error_CN.xlsx").getInputStream();
                    } else {
                        inputStream = new DefaultResourceLoader().getResource("classpath:/static/templates/account_invite_template_error_TW.xlsx").getInputStream();
                    }
                }
                // The failed rows are written into the template's first sheet.
                ExcelWriter excelWriter = EasyExcel.write(file).withTemplate(inputStream).build();
                WriteSheet writeSheet = EasyExcel.writerSheet(0).build();
                if (hasCorpWechat) {
                    excelWriter.write(errorInvitedUsers, writeSheet);
                } else {
                    // Without corporate WeChat each failed row is converted to the WeChat-less row
                    // type so that it matches the template without a WeChat column.
                    List<InvitedUserExcelWithoutWechatVO> errorInvitedUserWithoutWechatVOs = errorInvitedUsers.stream().map(InvitedUserExcelWithoutWechatVO::new).collect(Collectors.toList());
                    excelWriter.write(errorInvitedUserWithoutWechatVOs, writeSheet);
                }
                // finish flushes the workbook to the file; the file is read back only after this
                // call.
                excelWriter.finish();
                FileInfo fileInfo = new FileInfo();
                fileInfo.setFileName(fileName);
                fileInfo.setExtension("xlsx");
                // The whole file is read into one byte array in a single read call and uploaded.
                try (InputStream input = new FileInputStream(file)) {
                    byte[] bytes = new byte[input.available()];
                    int read = input.read(bytes);
                    if (read <= 0) {
                        logger.error("no data to read");
                    }
                    // The upload asks DmcService for a share id with an expiry three months from
                    // now; that id becomes the error file URI.
                    importExcelResultVO.setErrorFileUri(dmcService.getShareFileId(bytes, fileInfo, 3, LocalDateTime.now().plusMonths(3), true));
                }
                importExcelResultVO.setErrorFileName(fileName);
            }
        } catch (Exception e) {
            // Any failure while counting, writing, reading or uploading is logged and turned into
            // an export-failed business error, so no partial result is returned.
            logger.error("导出失败", e);
            throw new BusinessException(I18nError.EXPORT_FAILED);
        }
        return importExcelResultVO;
    }
}
