/*
 * Handles Excel work for the boss console: exporting a tenant's users or applications straight
 * into the HTTP response, and importing files by file id. The imports join users to a tenant,
 * update tenants in bulk or import user info. Exports parse a JSON params string, set the request
 * locale from its language field, fetch rows through ExcelDataService and write the workbook
 * through ExcelDataModelService. The join and bulk-update imports share one permission rule: when
 * cloud is 0, only user ids on the boss admin white list may run them. The user-info import checks
 * only that the tenant exists.
 */
package com.drarenor.dap.middleware.boss.api;

import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.boss.domain.excel.TenantApplicationExcel;
import com.drarenor.dap.middleware.boss.service.excel.ExcelDataModelService;
import com.drarenor.dap.middleware.boss.service.excel.ExcelDataService;
import com.drarenor.dap.middleware.boss.service.sys.SysInAuthorService;
import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.domain.EnvProperties;
import com.drarenor.dap.middleware.iam.domain.tenant.ImportExcelResultVO;
import com.drarenor.dap.middleware.iam.domain.user.UserConditionVO;
import com.drarenor.dap.middleware.iam.domain.user.UserCorpWechatVO;
import com.drarenor.dap.middleware.iam.domain.user.UserDataVO;
import com.drarenor.dap.middleware.iam.service.WhiteListService;
import com.drarenor.dap.middleware.iam.service.tenant.TenantCrudService;
import com.drarenor.dap.middleware.iam.support.excel.IExcelService;
import com.drarenor.dap.middleware.iam.support.excel.ImportUserInfoByExcelService;
import com.drarenor.dap.middleware.iam.support.remote.domain.TenantApplication;
import com.drarenor.dap.middleware.iam.support.remote.domain.TenantApplicationVO;
import com.drarenor.dap.middleware.util.JsonUtils;
import com.drarenor.dap.middleware.util.UserUtils;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;
import java.util.Locale;

import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestAttribute;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Excel操作
 */
@RestController
@RequestMapping("/api/boss/v1/excel")
public class ExcelController {

    /**
     * One static mapper is shared by all requests; Jackson's ObjectMapper may be used concurrently
     * once configured, and here it only reads values.
     */
    private static ObjectMapper objectMapper = JsonUtils.createObjectMapper();

    @Autowired
    private SysInAuthorService bossSysQueryService;

    @Autowired
    private ExcelDataService excelDataService;

    @Autowired
    private ExcelDataModelService excelDataModelService;

    @Autowired
    private WhiteListService whiteListService;

    @Autowired
    private IExcelService excelService;

    @Autowired
    private EnvProperties envProperties;

    @Autowired
    private TenantCrudService tenantCrudService;

    @Autowired
    private ImportUserInfoByExcelService importUserInfoByExcelService;

    @GetMapping("/tenant/{tenantSid}/user/export")
    public void userExport(@PathVariable(name = "tenantSid") long tenantSid,
                           @RequestParam(name = "params", required = false) String params,HttpServletResponse response) throws Exception{
        UserConditionVO userConditionVO = objectMapper.readValue(params,UserConditionVO.class);
        // language must hold two parts around a hyphen, for example "zh-CN" gives Locale("zh",
        // "CN"); a value with no hyphen makes split[1] throw ArrayIndexOutOfBoundsException.
        String[] split = userConditionVO.getLanguage().split("-");
        // LocaleContextHolder binds the locale to the current thread, so services called later in
        // this request see this language.
        LocaleContextHolder.setLocale(new Locale(split[0],split[1]));
        List<UserDataVO> userData = excelDataService.getUserData(tenantSid, userConditionVO);
        // The workbook is written directly to the servlet response, which is why the method
        // returns void.
        excelDataModelService.getUserExcels(userData,response,tenantSid);
    }

    /**
     * pageSize defaults to 9999 so one request can fetch a full list for export, unless the caller
     * passes a smaller size.
     */
    @GetMapping("/sys/tenant/{tenantSid}/application/export")
    public void tenantApplicationExport(@PathVariable(name = "tenantSid") long tenantSid,
                           @RequestParam(name = "params", required = false) String params,
                           @RequestParam(name = "pageNum", defaultValue = "1") Integer pageNum,
                           @RequestParam(name = "pageSize", defaultValue = "9999") Integer pageSize,
                           HttpServletResponse response) throws Exception{
        TenantApplicationVO tenantApplicationVO= objectMapper.readValue(params,TenantApplicationVO.class);
        // This uses the same language handling and precondition as userExport.
        String[] split = tenantApplicationVO.getLanguage().split("-");
        LocaleContextHolder.setLocale(new Locale(split[0],split[1]));
        //1.查看该租户下的应用信息
        List<TenantApplication> tenantApplications = bossSysQueryService.getTenantApplicationByTenant(tenantSid, UserUtils.getToken(), tenantApplicationVO, true, pageSize, pageNum);
        // Export rows are built from the fetched applications together with backModules from the
        // params, then written out using the same params object.
        List<TenantApplicationExcel> tenantApplicationExcels = excelDataService.getApplicationLanguage(tenantApplications,tenantApplicationVO.getBackModules());
        excelDataModelService.getTenantApplicationExcels(tenantApplicationExcels,response,tenantSid,tenantApplicationVO);
    }

    /**
     * excel多租户批次用户加入单租户
     */
    @PostMapping("/tenantid/{tenantId:.+}/user/join/fileid/{fileId}/import")
    public StdData importUserJoinTenant(@PathVariable String tenantId, @PathVariable String fileId,
                                        @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {

        //获取boss账号白名单
        List<String> whiteList = whiteListService.getWhiteList("BOSS_TENANT_OPERATION_ADMINS");
        //cloud为0且当前用户不在boss白名单中时不能执行任何操作
        if (0 == envProperties.getCloud() && !whiteList.contains(authoredUser.getUserId())) {
            throw new BusinessException(I18nError.CURRENT_USER_NO_PERMISSION, authoredUser.getUserId());
        }
        // Reached when cloud is non-zero, for any user, or when the user id is on the white list.
        // The {tenantId:.+} pattern keeps dots inside the tenant id instead of letting Spring
        // treat the part after the last dot as a file extension.
        return StdData.ok(excelService.importUserJoinTenant(tenantId, fileId));
    }

    /**
     * 批量维护租户信息
     * @param fileId
     * @param authoredUser
     * @return
     */
    @PostMapping("/tenants/update/{fileId}/import")
    public StdData batchUpdateTenantInfo(@PathVariable String fileId,
                                        @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        //获取boss账号白名单
        List<String> whiteList = whiteListService.getWhiteList("BOSS_TENANT_OPERATION_ADMINS");

        //cloud为0且当前用户不在boss白名单中时不能执行任何操作
        if (0 == envProperties.getCloud() && !whiteList.contains(authoredUser.getUserId())) {
            throw new BusinessException(I18nError.CURRENT_USER_NO_PERMISSION, authoredUser.getUserId());
        }

        // The bulk update is driven by fileId alone; no tenant is named in the path.
        return StdData.ok(excelService.batchUpdateTenants(fileId));
    }

    /**
     * 用户交互，用户批量导入
     * @param tenantId 租户ID
     * @param fileId excel的文件的key
     * @return 检测结果
     */
    @PostMapping("/{tenantId:.+}/fileid/{fileId}")
    public ResponseEntity<?> importUserInfo(@PathVariable("tenantId") String tenantId,
                                            @PathVariable("fileId")String fileId,
                                            @RequestBody(required = false) UserCorpWechatVO userCorpWechatVO) {
        // A missing body leaves hasCorpWechat false, and that flag is passed unchanged to the
        // import.
        boolean hasCorpWechat = false;
        if (null != userCorpWechatVO) {
            hasCorpWechat = userCorpWechatVO.isHasCorpWechat();
        }
        // The code treats a sid of 0 as a tenant that does not exist and stops before the file is
        // read.
        long tenantSid = tenantCrudService.getSidById(tenantId);
        //如果租户不存在，则不允许导入
        if (tenantSid == 0L) {
            throw new BusinessException(I18nError.TENANT_NOT_EXISTED, tenantSid);
        }
        ImportExcelResultVO importExcelResultVO =
                importUserInfoByExcelService.checkAndImportUserExcel(fileId, tenantSid,hasCorpWechat);
        // The check-and-import result is returned as the body with status 200.
        return new ResponseEntity(importExcelResultVO, HttpStatus.OK);
    }
}
