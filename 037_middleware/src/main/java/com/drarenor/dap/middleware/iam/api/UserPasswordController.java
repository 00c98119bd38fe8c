/*
 * Serves the password endpoints under /api/iam/v2/user: changing, force-changing and resetting
 * passwords, checking and renewing password age, and sending account credentials by message. Most
 * write endpoints work in the same order. They AES-decrypt the password fields with a shared key
 * constant, reject new passwords that PasswordValidator flags, check whom the caller may act on,
 * and then pass the work to UpdatePasswordService or UserCrudService. If decryption fails, a
 * calling system that passes AuthValidateService.checkAccessPermission for that endpoint path
 * carries on with the values as sent, and any other caller gets an error. Caller identity comes
 * from request attributes, not from the body.
 */
package com.drarenor.dap.middleware.iam.api;

import com.drarenor.dap.middle.kms.constants.KeyConstant;
import com.drarenor.dap.middle.ram.domain.enums.TargetType;
import com.drarenor.dap.middleware.auth.AppAuthContextHolder;
import com.drarenor.dap.middleware.auth.AuthoredSys;
import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.commons.core.codec.Base64;
import com.drarenor.dap.middleware.commons.crypto.AES;
import com.drarenor.dap.middleware.commons.crypto.DigestUtils;
import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.domain.EnvProperties;
import com.drarenor.dap.middleware.iam.domain.user.ResetPasswordVO;
import com.drarenor.dap.middleware.iam.domain.user.UpdatePasswordByAccountVO;
import com.drarenor.dap.middleware.iam.domain.user.UpdatePasswordByIdVO;
import com.drarenor.dap.middleware.iam.domain.user.UpdatePasswordByOldPasswordVO;
import com.drarenor.dap.middleware.iam.domain.user.UserAccountPasswordVO;
import com.drarenor.dap.middleware.iam.entity.User;
import com.drarenor.dap.middleware.iam.service.user.UpdatePasswordService;
import com.drarenor.dap.middleware.iam.service.user.UserCrudService;
import com.drarenor.dap.middleware.iam.service.user.UserInTenantCrudService;
import com.drarenor.dap.middleware.iam.service.user.UserService;
import com.drarenor.dap.middleware.iam.support.remote.LdapService;
import com.drarenor.dap.middleware.iam.support.remote.MessageService;
import com.drarenor.dap.middleware.iam.support.remote.digiwinadwsdl.domain.AdExecution;
import com.drarenor.dap.middleware.iam.support.validate.AuthValidateService;
import com.drarenor.dap.middleware.iam.util.vlidator.PasswordValidator;
import com.drarenor.dap.middleware.util.JsonUtils;
import com.drarenor.dap.middleware.util.UserUtils;

import java.time.LocalDateTime;
import java.util.Objects;

import javax.validation.Valid;

import lombok.extern.slf4j.Slf4j;
import org.apache.logging.log4j.util.Strings;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.util.Assert;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestAttribute;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Slf4j
@RestController
@RequestMapping("/api/iam/v2/user")
public class UserPasswordController {

    @Autowired
    private UserCrudService userCrudService;

    @Autowired
    private UpdatePasswordService updatePasswordService;

    @Autowired
    private LdapService ldapService;

    @Autowired
    private UserService userService;

    @Autowired
    private EnvProperties envProperties;

    @Autowired
    private AuthValidateService authValidateService;

    @Autowired
    private MessageService messageService;

    @Autowired
    private UserInTenantCrudService userInTenantCrudService;

    /**
     * Changes the caller's own password from an old and a new password. The body ID must match the
     * authenticated user ID, ignoring case.
     */
    @SuppressWarnings("rawtypes")
    @PostMapping("/update/password")
    public ResponseEntity<?> updatePassword(@RequestBody UpdatePasswordByIdVO body,
                                         @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {

        if (!authoredUser.getUserId().equalsIgnoreCase(body.getId())) {
            throw new BusinessException(I18nError.PASSWORD_UPDATE_AUTHORIZATION_ERROR);
        }

        // Decrypts both passwords and rejects a new password equal to the old one or one that
        // PasswordValidator returns true for. It then writes the plaintext values and their
        // SHA-256 hashes back onto the body for the service.
        try {
            String oldPassword = AES.decrypt(body.getOldPassword(), KeyConstant.WECHAT_UNION_ID);
            String newPassword = AES.decrypt(body.getNewPassword(), KeyConstant.WECHAT_UNION_ID);
            if (ObjectUtils.nullSafeEquals(oldPassword, newPassword)) {
                throw new BusinessException(I18nError.IAM_USER_PASSWORD_CHANGE_SAME);
            }
            if (PasswordValidator.validatePassword(newPassword)) {
                throw new BusinessException(I18nError.PASSWORD_UPDATE_FORMAT_ERROR);
            }
            body.setOldPassword(oldPassword);
            body.setNewPassword(newPassword);
            body.setOldPasswordHash(DigestUtils.sha256(oldPassword));
            body.setNewPasswordHash(DigestUtils.sha256(newPassword));
        }catch (Exception ex){
            // Any exception raised in the try block lands here. A calling system with permission
            // for this path has it logged and continues with the body as received; for anyone else
            // the same exception is rethrown.
            if (!authValidateService.checkAccessPermission(
                    TargetType.Sys.name(), HttpMethod.POST.name(), "/api/iam/v2/user/update/password", 
                    UserUtils.getSysId())) {
                throw ex;
            }
            log.error("密码解析错误", ex);
        }
        // The service receives the body as it stands after the block above, holding either the
        // decrypted values and hashes or the fields as sent.
        updatePasswordService.updatePasswordByOldPassword(body);

        return new ResponseEntity(HttpStatus.OK);
    }

    /**
     * Changes the logged-in user's password without a verification code, after checking the old
     * password against the stored hash.
     */
    @SuppressWarnings("rawtypes")
    @PostMapping("/password/update/without/captcha")
    public ResponseEntity<?> updatePasswordWithoutVerificationCode(@RequestBody UpdatePasswordByOldPasswordVO request,
                                                                @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {

        String newPassword = request.getNewPassword();
        String oldPassword = request.getOldPassword();
        try {
            newPassword = AES.decrypt(newPassword, KeyConstant.WECHAT_UNION_ID);
            oldPassword = AES.decrypt(oldPassword, KeyConstant.WECHAT_UNION_ID);
        } catch (Exception e) {
            // A caller without permission for this path gets PASSWORD_DECRYPT_ERROR. A permitted
            // system keeps the raw request values, which the later steps then use.
            if (!authValidateService.checkAccessPermission(
                    TargetType.Sys.name(), HttpMethod.POST.name(), "/api/iam/v2/user/password/update/without/captcha", 
                    UserUtils.getSysId())) {
                throw new BusinessException(I18nError.PASSWORD_DECRYPT_ERROR);
            }
            log.error("密码解密失败", e);
        }

        if (PasswordValidator.validatePassword(newPassword)) {
            throw new BusinessException(I18nError.PASSWORD_UPDATE_FORMAT_ERROR);
        }

        // The user comes from the sid in the auth data, so the body cannot name a different
        // account.
        User operateUser = userCrudService.findBySid(authoredUser.getSid());
        if (Objects.isNull(operateUser)){
            throw new BusinessException(I18nError.OPERATE_PASSWORD_USER_NOT_EXIST);
        }

        // The stored password must equal the SHA-256 hex of the old password. Unlike the
        // enterprise reset, there is no salted MD5 alternative here.
        if (!Objects.equals(DigestUtils.sha256(oldPassword), operateUser.getPassword())){
            throw new BusinessException(I18nError.OPERATE_PASSWORD_USER_PASSWORD_ERROR);
        }

        updatePasswordService.updatePasswordCore(operateUser,true,newPassword);

        return new ResponseEntity(HttpStatus.OK);
    }

    /**
     * 强制修改用户密码(此接口用于非管理员对于自己密码的操作)
     */
    @SuppressWarnings("rawtypes")
    @PostMapping("/update/password/force")
    public ResponseEntity<?> forceUpdatePassword(@RequestBody UpdatePasswordByIdVO body,
                                              @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        // Assert.isTrue throws IllegalArgumentException when the caller's tenantSid is zero or
        // negative.
        Assert.isTrue(authoredUser.getTenantSid() > 0, "当前登陆用户必须携带租户信息！");
        // A sid of 0 counts as absent. A non-zero sid is looked up first, otherwise the ID is
        // used, so a body with sid 0 and an empty ID is rejected.
        if (body.getSid() == 0 && Strings.isEmpty(body.getId()))
            throw new IllegalArgumentException("用户Sid和用户Id不能同时为空");

        User updatePasswordUser;
        if (body.getSid() != 0) {
            updatePasswordUser = userCrudService.findBySid(body.getSid());
        } else {
            updatePasswordUser = userCrudService.findById(body.getId());
        }

        if (updatePasswordUser == null) {
            throw new BusinessException(I18nError.PASSWORD_UPDATE_USER_NOT_EXIST);
        }

        // Only the user themself may force-change a password: the caller's user ID must equal the
        // found user's ID exactly, with case counting here.
        if (!authoredUser.getUserId().equals(updatePasswordUser.getId())) {
            throw new BusinessException(I18nError.PASSWORD_UPDATE_AUTHORIZATION_ERROR);
        }

        // An empty newPasswordHash is reported through the catch below. A permitted calling system
        // has it logged and continues, while others get PASSWORD_DECRYPT_ERROR carrying the
        // exception message.
        try {
            if (ObjectUtils.isEmpty(body.getNewPasswordHash())) {
                throw new BusinessException(I18nError.PASSWORD_UPDATE_NEW_EMPTY_ERROR);
            }
        } catch (Exception ex) {
            if (!authValidateService.checkAccessPermission(
                    TargetType.Sys.name(), HttpMethod.POST.name(), "/api/iam/v2/user/update/password/force", 
                    UserUtils.getSysId())) {
                throw new BusinessException(I18nError.PASSWORD_DECRYPT_ERROR, ex.getMessage());
            }
            log.error("密码解析错误", ex);
        }

        // From here on the plaintext newPassword field is used as received, with no decryption in
        // this endpoint.
        if (ObjectUtils.isEmpty(body.getNewPassword())) {
            throw new BusinessException(I18nError.PASSWORD_UPDATE_NEW_EMPTY_ERROR);
        }

        if (PasswordValidator.validatePassword(body.getNewPassword())) {
            throw new BusinessException(I18nError.PASSWORD_UPDATE_FORMAT_ERROR);
        }

        updatePasswordService.updatePasswordCore(updatePasswordUser, true, body.getNewPassword());

        return new ResponseEntity(HttpStatus.OK);
    }

    /**
     * Sets a password by account and verification code; unlike the other writes, it needs no
     * authenticated-user attribute.
     */
    @SuppressWarnings("rawtypes")
    @PostMapping("/password/update")
    public ResponseEntity<?> updatePassword(@RequestBody UpdatePasswordByAccountVO body) {
        // Account, password and verification code are each required, and the first empty one found
        // decides the error.
        if (StringUtils.isEmpty(body.getAccount())) {
            throw new BusinessException(I18nError.USER_EMAIL_TELEPHONE_EMPTY);
        }
        if (StringUtils.isEmpty(body.getPassword())) {
            throw new BusinessException(I18nError.USER_PASSWORD_EMPTY);
        }
        if (StringUtils.isEmpty(body.getVerificationCode())) {
            throw new BusinessException(I18nError.USER_VERIFICATION_CODE_EMPTY);
        }
        // The password is decrypted and validated before it replaces the body field. If this
        // fails, a permitted system continues with the field unchanged, and other callers get
        // PASSWORD_DECRYPTION_FAILED.
        try {
            String password = AES.decrypt(body.getPassword(), KeyConstant.WECHAT_UNION_ID);
            if (PasswordValidator.validatePassword(password)) {
                throw new BusinessException(I18nError.PASSWORD_UPDATE_FORMAT_ERROR);
            }
            body.setPassword(password);
        }catch (Exception ex){
            if (!authValidateService.checkAccessPermission(
                    TargetType.Sys.name(), HttpMethod.POST.name(), "/api/iam/v2/user/password/update", 
                    UserUtils.getSysId())) {
                throw new BusinessException(I18nError.PASSWORD_DECRYPTION_FAILED, ex.getMessage());
            }
            log.error("密码解密异常: {}", ex.getMessage());
        }
        updatePasswordService.updatePasswordByVerificationCode(body);
        return new ResponseEntity(HttpStatus.OK);
    }

    /**
     * 修改目标用户密码
     */
    @PostMapping("/enterprise/password/reset")
    public StdData resetUserEnterprisePassword(@RequestBody @Valid ResetPasswordVO request,
            @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {

        // 验证企业密码
        if(ObjectUtils.isEmpty(request.getOperatorPassword())) {
            // The operator's own password is required because it is checked again below before the
            // target's password changes.
            throw new BusinessException(I18nError.PARAM_MISS);
        }
        String targetUserPassword = request.getTargetUserPassword();
        String operatorPassword = request.getOperatorPassword();
        try {
            targetUserPassword = AES.decrypt(targetUserPassword, KeyConstant.WECHAT_UNION_ID);
            operatorPassword = StringUtils.hasLength(operatorPassword) ? AES.decrypt(operatorPassword, KeyConstant.WECHAT_UNION_ID) : null;
        } catch (Exception exception) {
            if (!authValidateService.checkAccessPermission(
                    TargetType.Sys.name(), HttpMethod.POST.name(), "/api/iam/v2/user/enterprise/password/reset", 
                    UserUtils.getSysId())) {
                throw new BusinessException(I18nError.PASSWORD_DECRYPT_ERROR);
            }
            log.error("密码解析错误", exception);
        }
        // The validator runs on whatever value survived the decrypt step.
        if (PasswordValidator.validatePassword(targetUserPassword)) {
            throw new BusinessException(I18nError.PASSWORD_UPDATE_FORMAT_ERROR);
        }

        // 查实用户并验证权限
        User targetUser = userCrudService.findBySid(request.getTargetUserSid());
        if (Objects.isNull(targetUser)) {
            throw new BusinessException(I18nError.PASSWORD_UPDATE_USER_NOT_EXIST);
        }
        // The reset is allowed when the target is linked to the caller's tenant, meaning the
        // tenantSid and user sid pair exists, or when the calling system has permission for this
        // path. The error records the caller's name, ID, client IP and the request as
        // Base64-encoded JSON.
        if(!userInTenantCrudService.existsByUnionKey(authoredUser.getTenantSid(), targetUser.getSid())
                && !authValidateService.checkAccessPermission(
                TargetType.Sys.name(), HttpMethod.POST.name(), "/api/iam/v2/user/enterprise/password/reset", 
                UserUtils.getSysId())) {
            throw new BusinessException(I18nError.IAM_USER_PERMISSION_COMMON_ERROR,
                    new Object[]{UserUtils.getUserName(),
                    UserUtils.getUserId(),
                    AppAuthContextHolder.getContext().getClientIP(),
                    Base64.encode(JsonUtils.writeValue(request))});
        }

        // 验证企业用户密码
        String targetUserId = authoredUser.getUserId();
        // The operator check uses the caller's own user ID. IDs ending in this domain suffix are
        // checked against the directory through LdapService, using the part before the first '@'
        // (for example "abc@…" gives "abc") and the country from EnvProperties.
        if (targetUserId.contains("@") && targetUserId.toLowerCase().endsWith("@company.example")) {
            // AD帐号登录，验证当前企业帐号密码
            String adCode = targetUserId.split("@")[0];
            AdExecution adUser = ldapService.checkAccount(adCode, operatorPassword, envProperties.getCountry());
            // A null info on the directory result is treated as a wrong operator password.
            if (adUser.getInfo() == null) {
                throw new BusinessException(I18nError.OPERATE_PASSWORD_USER_PASSWORD_ERROR);
            }
        } else {
            // 普通帐号登录
            User operateUser = userCrudService.findBySid(authoredUser.getSid());
            if (Objects.isNull(operateUser)) {
                throw new BusinessException(I18nError.OPERATE_PASSWORD_USER_NOT_EXIST);
            }
            // Either an unsalted SHA-256 match is accepted, or, when the user has a non-empty
            // salt, an MD5 hex of the password followed by the salt.
            boolean operatorPasswordIsCorrect = Objects.equals(DigestUtils.sha256(operatorPassword), operateUser.getPassword()) 
                    || (StringUtils.hasLength(operateUser.getSalt()) && Objects.equals(operateUser.getPassword(), DigestUtils.md5Hex(operatorPassword + operateUser.getSalt())));
            if (!operatorPasswordIsCorrect) {
                throw new BusinessException(I18nError.OPERATE_PASSWORD_USER_PASSWORD_ERROR);
            }
        }

        // 变更密码
        targetUser.setPassword(DigestUtils.sha256(targetUserPassword));
        targetUser.setPwDate(LocalDateTime.now());
        targetUser.setChanged(false);
        userCrudService.update(targetUser);

        return StdData.ok().build();
    }
    
    @GetMapping("/password/change/check")
    public ResponseEntity<?> checkPasswordChange() {
        // The body is whatever checkPasswordChange returns for the current context.
        return ResponseEntity.ok(userService.checkPasswordChange());
    }

    @PostMapping("/password/renewal")
    public ResponseEntity<?> renewPassword() {
        userService.renewPassword();
        // The response body is the HttpStatus.OK constant itself.
        return ResponseEntity.ok(HttpStatus.OK);
    }
    
    @PostMapping("/enterprise/account/password/send")
    public StdData sendUserEnterpriseAccountPassword(@RequestBody UserAccountPasswordVO vo, 
    		@RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser,
    		@RequestAttribute("digi-middleware-auth-app-data") AuthoredSys sys) {
    	
    	// The tenant ID always comes from the authenticated user and overrides any value in the
    	// body.
    	vo.setTenantId(authoredUser.getTenantId());
    	// The sender is chosen in order: system ID "dev" in any case uses the dev sender;
    	// otherwise a non-blank sourceAppId uses the app mail; otherwise the enterprise sender is
    	// used.
    	if ("dev".equalsIgnoreCase(sys.getId())) {
    		messageService.sendDevUserEnterpriseAccountPassword(vo);
    	} else if (StringUtils.hasText(vo.getSourceAppId())) {
    		messageService.sendAppAccountPasswordMail(vo);
    	} else {
    		messageService.sendUserEnterpriseAccountPassword(vo);
    	}
    	return StdData.ok().build();
    }
    
    
}
