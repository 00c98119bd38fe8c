/*
 * Creates, edits and exports ISV access credentials. add generates an id, a dev key and a secret
 * from hashed SecureRandom bytes and stores them through the CRUD service. mod applies partial
 * edits to the description and disabled flag, then records a before-and-after change log. export
 * fills a language-specific Excel template with the credential's rows and streams it to the HTTP
 * response. It then sets createOrg to 1 so the same credential cannot be downloaded again. add and
 * mod take the tenant sid from UserUtils, while export receives it as a parameter.
 */
package com.drarenor.dap.middleware.iam.service.servicer.impl;

import com.alibaba.excel.EasyExcelFactory;
import com.alibaba.excel.write.builder.ExcelWriterSheetBuilder;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.domain.enumeration.ChangeTypeEnum;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantMetadataVO;
import com.drarenor.dap.middleware.iam.domain.tenant.isv.credential.IsvCredentialExcelVO;
import com.drarenor.dap.middleware.iam.domain.tenant.isv.credential.IsvCredentialVO;
import com.drarenor.dap.middleware.iam.entity.IsvCredential;
import com.drarenor.dap.middleware.iam.mapper.IsvCredentialMapper;
import com.drarenor.dap.middleware.iam.repository.IsvCredentialRepository;
import com.drarenor.dap.middleware.iam.service.servicer.IsvCredentialCrudService;
import com.drarenor.dap.middleware.iam.service.servicer.IsvCredentialService;
import com.drarenor.dap.middleware.iam.service.tenantmetadata.TenantMetadataCrudService;
import com.drarenor.dap.middleware.iam.support.log.ChangeLogService;
import com.drarenor.dap.middleware.util.UserUtils;

import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class IsvCredentialServiceImpl implements IsvCredentialService {
    private final Logger logger = LoggerFactory.getLogger(IsvCredentialServiceImpl.class);
    @Resource
    private IsvCredentialCrudService isvCredentialCrudService;
    @Resource
    private IsvCredentialRepository isvCredentialRepository;
    @Resource
    private IsvCredentialMapper isvCredentialMapper;
    @Autowired
    private ChangeLogService changeLogService;
    @Autowired
    private TenantMetadataCrudService tenantMetadataCrudService;

    @Override
    public Long add(IsvCredentialVO body) {

        // 已有多个ISV访问密钥时不再允许创建
        List<IsvCredential> exist = isvCredentialRepository.findByTenantSid(UserUtils.getTenantSid());
        // The check runs before any keys are generated, so a rejected request builds nothing. With
        // zero or one existing credential the call proceeds; only two or more make it throw.
        if (exist.size() > 1) {
            throw new BusinessException(I18nError.IAM_ISV_CREDENTIAL_UNIQUENESS);
        }
        IsvCredential isvCredential = new IsvCredential();
        isvCredential.setTenantSid(UserUtils.getTenantSid());
        isvCredential.setDescription(body.getDescription());
        // The id keeps letters and digits and is lowercased, giving at most 20 lowercase letters
        // and digits.
        isvCredential.setId(genIsvCredential(20, true, true).toLowerCase());
        // The dev key keeps letters only, because numbers is false, and is uppercased. For
        // example, a filtered "aBcD" becomes "ABCD".
        isvCredential.setDevKey(genIsvCredential(20, true, false).toUpperCase());
        // The secret keeps mixed-case letters and digits, up to 40 characters, drawn from its own
        // fresh random hash.
        isvCredential.setDevSecret(genIsvCredential(40, true, true));

        // Returns the key that create assigns. The generated id, dev key and secret are only
        // stored on the entity, not returned from this method.
        return isvCredentialCrudService.create(isvCredential);
    }

    /**
     * Builds a random string. 32 bytes from SecureRandom are hashed with SHA-512 into 64 bytes,
     * which Base64 encodes as 88 characters, the last two being '=' padding. Characters that pass
     * the filter are kept in order until count is reached. The result therefore holds at most
     * count characters, and it is shorter if fewer allowed characters occur.
     */
    private String genIsvCredential(int count, boolean letters, boolean numbers) {
        SecureRandom secureRandom = new SecureRandom();
        byte[] randomBytes = new byte[32];
        secureRandom.nextBytes(randomBytes);

        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("SHA-512");
        } catch (NoSuchAlgorithmException e) {
            // The checked exception is rethrown unchecked, so callers need no throws clause.
            throw new RuntimeException(e);
        }
        byte[] hash = digest.digest(randomBytes);
        String base64Key = Base64.getEncoder().encodeToString(hash);
        StringBuilder filteredKey = new StringBuilder();

        // 只保留允许的字符，直到达到所需长度
        for (char c : base64Key.toCharArray()) {
            // With both flags true, only '+', '/' and '=' are dropped; with numbers false, digits
            // are dropped as well. Base64 output is ASCII, so isLetter only ever sees A-Z and a-z
            // here.
            if ((letters && Character.isLetter(c)) || (numbers && Character.isDigit(c))) {
                filteredKey.append(c);
            }
            // The length is checked after the append, so the loop stops exactly at count. For
            // count 20 it ends as soon as the twentieth kept character is added.
            if (filteredKey.length() == count)
                break;
        }
        return filteredKey.toString();
    }

    @Override
    @Transactional
    public IsvCredential mod(IsvCredentialVO body) {
        // findBySid may yield null. In that case the lambda is skipped and null is returned
        // without an error.
        IsvCredential credential = isvCredentialCrudService.findBySid(body.getSid());
        Optional.ofNullable(credential).ifPresent(target -> {
            // 只能修改当前租户下的密钥
            if (UserUtils.getTenantSid() != credential.getTenantSid()) {
                throw new BusinessException(I18nError.IAM_TENANT_PERMISSION_ERROR);
            }
            // backup
            IsvCredential oldCredential = new IsvCredential();
            // The copy is taken before the edits below, so the change log can compare the old
            // values with the updated entity.
            BeanUtils.copyProperties(credential, oldCredential);

            // A null field in the request keeps the stored value, so callers send only what they
            // change. For example, a body with only disabled set leaves the description as it was.
            target.setDescription(Optional.ofNullable(body.getDescription()).orElse(target.getDescription()));
            target.setDisabled(Optional.ofNullable(body.getDisabled()).orElse(target.isDisabled()));
            // target and credential are the same object, so the credential returned at the end
            // carries the new values.
            isvCredentialCrudService.update(target);

            // Logs a comparison limited to the disabled and description properties, keyed by the
            // change type's primary-key property.
            changeLogService.updateCompareChangeLog(ChangeTypeEnum.ISV_CREDENTIAL_UPDATE.getName(), oldCredential,
                    credential, Arrays.asList(ChangeTypeEnum.ISV_CREDENTIAL_UPDATE.getPrimaryKey()),
                    Arrays.asList("disabled", "description"));

        });

        return credential;
    }

    @Override
    public void export(Long tenantSid, long sid, HttpServletResponse response) {
        // 访问密钥该条数据仅能下载一次
        IsvCredential credential = isvCredentialCrudService.findBySid(sid);
        // createOrg acts as the downloaded flag: a value of 1 or more blocks a second export. A
        // missing credential is not rejected here; the export proceeds with whatever rows
        // findExcel returns.
        if (credential != null && credential.getCreateOrg() >= 1) {
            throw new BusinessException("访问密钥仅能下载一次");
        }
        // Rows are selected by tenant sid and credential sid together, so a sid from another
        // tenant gives an empty list.
        List<IsvCredentialExcelVO> result = isvCredentialMapper.findExcel(tenantSid, sid);
        try {

            // 获取默认语言
            Map<String, String> basicMap = tenantMetadataCrudService.getTenantMetadataValue(tenantSid, "basic",
                    Arrays.asList("defaultLanguage", "passwordSpan", "passwordAttempts", "pwMinLength", "autoEOC",
                            "eocEntrance"))
                    .stream().collect(Collectors.toMap(TenantMetadataVO::getKey, TenantMetadataVO::getValue));

            // Only defaultLanguage is read from the map. Collectors.toMap throws on a duplicate
            // key or a null value, and that error is caught below like any other.
            String defaultLanguage = basicMap.get("defaultLanguage");
            // 选取不同语言模板，可支持中文、繁体中文、英文
            InputStream inputStream;
            // Any other value, including null when the key is unset, falls back to the simplified
            // Chinese template.
            if ("zh_TW".equals(defaultLanguage)) {
                // 繁体中文
                inputStream = this.getClass().getResourceAsStream("/static/templates/credentials_TW.xlsx");
            } else if ("en_US".equals(defaultLanguage)) {
                // 英文
                inputStream = this.getClass().getResourceAsStream("/static/templates/credentials_US.xlsx");
            } else {
                // default 简体中文
                inputStream = this.getClass().getResourceAsStream("/static/templates/credentials_CN.xlsx");
            }
            // The headers are set before the output stream is obtained and written, because
            // headers must precede the body.
            response.setContentType("application/vnd.ms-excel");
            response.setCharacterEncoding("UTF-8");
            response.setHeader("Content-disposition", "attachment;filename=credentials.xlsx");
            // 由于使用模板，这里需加上withTemplate方法，否则模板也会被覆盖掉！
            ExcelWriterSheetBuilder dbExcel = EasyExcelFactory.write(response.getOutputStream(), IsvCredentialExcelVO.class)
                    .withTemplate(inputStream).sheet(0).needHead(false);
            // needHead(false) leaves the template's own header rows in place while the rows fill
            // the first sheet.
            dbExcel.doWrite(result);

            // An empty result writes only the template and leaves the flag unset, so a later
            // export is still allowed.
            if (credential != null && !result.isEmpty()) {
                credential.setCreateOrg(1L);
                // The flag is saved after the file is written, so a failed write does not use up
                // the single download.
                isvCredentialCrudService.update(credential);
            }

        } catch (Exception e) {
            // Errors are logged and passed on to the caller.
            logger.error("export credential failed", e);
            // Everything thrown inside the try, including a failed flag update, is wrapped in
            // RuntimeException. The download-once BusinessException is thrown before the try and
            // reaches the caller unwrapped.
            throw new RuntimeException(e);
        }
    }
}
