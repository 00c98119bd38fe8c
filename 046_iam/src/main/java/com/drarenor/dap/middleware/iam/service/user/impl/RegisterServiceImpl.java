/*
 * Registers users by several paths (telephone code, email code, email activation link, WeChat, or
 * no code) and activates accounts created by link. registerUser picks the path from the
 * verification code type, or from the configured country when no type is given. Each code-based
 * path first checks the code with the remote EMC service for a scene, then creates the user
 * through userCrudService and stores the contact as metadata. The activation flow is split:
 * registerByEmailActivationLink and applyActivate mail a link carrying code, sid and account, and
 * activateUser later checks those values and sets the activated flag.
 */
package com.drarenor.dap.middleware.iam.service.user.impl;

import com.drarenor.dap.middle.kms.constants.KeyConstant;
import com.drarenor.dap.middleware.commons.crypto.AES;
import com.drarenor.dap.middleware.commons.crypto.DigestUtils;
import com.drarenor.dap.middleware.commons.util.StrUtils;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nCode;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.constant.enums.VerificationCodeTypeEnum;
import com.drarenor.dap.middleware.iam.domain.EnvProperties;
import com.drarenor.dap.middleware.iam.domain.user.ActivateUserVO;
import com.drarenor.dap.middleware.iam.domain.user.EmailMessage;
import com.drarenor.dap.middleware.iam.domain.user.RegisterUserVO;
import com.drarenor.dap.middleware.iam.domain.user.UserMetadataVO;
import com.drarenor.dap.middleware.iam.domain.user.WeChatRegisterUserVO;
import com.drarenor.dap.middleware.iam.entity.User;
import com.drarenor.dap.middleware.iam.repository.UserRepository;
import com.drarenor.dap.middleware.iam.service.metadata.MetadataUpdateService;
import com.drarenor.dap.middleware.iam.service.user.RegisterService;
import com.drarenor.dap.middleware.iam.service.user.UserCrudService;
import com.drarenor.dap.middleware.iam.support.remote.RemoteEMCService;
import com.drarenor.dap.middleware.iam.support.validate.OtherValidateService;
import com.drarenor.dap.middleware.iam.util.StringUtil;
import com.drarenor.dap.middleware.util.FileUtil;

import java.io.IOException;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import org.apache.logging.log4j.util.Strings;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;
import org.springframework.util.StringUtils;

@Service
public class RegisterServiceImpl implements RegisterService {

    @Autowired
    private UserRepository userRepository;

    @Autowired
    private UserCrudService userCrudService;
    @Autowired
    private RemoteEMCService remoteEMCService;
    @Autowired
    private MetadataUpdateService metadataUpdateService;

    @Autowired
    private MessageSource messageSource;

    @Autowired
    private EnvProperties envProperties;

    @Autowired
    private OtherValidateService otherValidateService;

    /**
     * Checks a code issued for scene "register" to this telephone, the same scene WeChat
     * registration uses. On success it creates the user from the VO and cloud setting and writes
     * the new sid back into the VO for the caller. It then stores the phone as contact metadata
     * "mobilephone1". A failed check throws USER_REGISTER_ERROR_15 before anything is created.
     */
    @Override
    @Transactional
    public void registerByTelephoneVerifyCode(RegisterUserVO userVO){
        String scene = "register";
        //验证参数
        otherValidateService.verifyRegisterBody(userVO, true, true, false);
        //校验注册验证码
        boolean isSuccess = remoteEMCService.checkVerificationCode(userVO.getTelephone(), scene, userVO.getVerificationCode());

        if (isSuccess) {
            //注册
            long userSid = userCrudService.create(new User(userVO, envProperties.getCloud()));
            userVO.setUserSid(userSid);
            //补充联系方式-手机号
            UserMetadataVO userMetadataVO = new UserMetadataVO("contact", "mobilephone1", userVO.getTelephone(), 0L, userSid);
            metadataUpdateService.updateMetadataValue(userMetadataVO);
        } else {
            throw new BusinessException(I18nError.USER_REGISTER_ERROR_15);
        }
    }
    /**
     * Works like the telephone path but checks the code against the email and stores the email as
     * contact metadata. A null code fails the Assert with IllegalArgumentException before any
     * remote call.
     */
    @Override
    @Transactional
    public void registerByEmailVerifyCode(RegisterUserVO userVO){
        String scene = "register";
        //验证参数
        otherValidateService.verifyRegisterBody(userVO, true, false, true);
        //校验邮箱验证码
        Assert.notNull(userVO.getVerificationCode(), "验证码不能为空！");
        boolean isSuccess = remoteEMCService.checkVerificationCode(userVO.getEmail(), scene, userVO.getVerificationCode());
        if (isSuccess) {
            //注册
            long userSid = userCrudService.create(new User(userVO, envProperties.getCloud()));
            userVO.setUserSid(userSid);
            //补充联系方式-email
            UserMetadataVO userMetadataVO = new UserMetadataVO("contact", "email", userVO.getEmail(), 0L, userSid);
            metadataUpdateService.updateMetadataValue(userMetadataVO);
        } else {
            throw new BusinessException(I18nError.USER_REGISTER_ERROR_15);
        }
    }
    /**
     * Builds the user by hand instead of through the VO constructor. The password is stored as
     * SHA-256 of the given value, pwDate is now, changed is true and activated is not set here.
     * The activation mail goes out last, inside the same transaction, after the user and email
     * metadata are written.
     */
    @Override
    @Transactional
    public void registerByEmailActivationLink(RegisterUserVO userVO){
        String scene="activate";
        //验证参数
        otherValidateService.verifyRegisterBody(userVO, false, false, true);
        //注册
        User user = new User();
        user.setId(userVO.getId());
        user.setName(userVO.getName());
        user.setEmail(userVO.getEmail());
        user.setPassword(DigestUtils.sha256(userVO.getPassword()));
        user.setPwDate(LocalDateTime.now());
        user.setChanged(true);
        user.setPurpose("normal");
        user.setAgreeAgreement(Optional.ofNullable(user.getAgreeAgreement()).orElse(false));

        //注册
        long userSid = userCrudService.create(user);
        //补充联系方式-email
        UserMetadataVO userMetadataVO = new UserMetadataVO("contact", "email", userVO.getEmail(), 0L, userSid);
        metadataUpdateService.updateMetadataValue(userMetadataVO);

        //发邮件
        sendActivateEmail(userSid, userVO.getEmail(), scene);
    }

    /**
     * Whether each contact is validated depends on whether it is present. For example, a body with
     * only an email validates just the email. No code is checked and no contact metadata is
     * written; only the sid is handed back through the VO.
     */
    @Override
    @Transactional
    public void registerWithoutVerifyCode(RegisterUserVO userVO) {
        //验证码验证判断
        boolean checkTelephone = !StringUtils.isEmpty(userVO.getTelephone());
        boolean checkEmail = !StringUtils.isEmpty(userVO.getEmail());
        otherValidateService.verifyRegisterBody(userVO, false, checkTelephone, checkEmail);

        //注册
        long sid = userCrudService.create(new User(userVO,envProperties.getCloud()));
        userVO.setUserSid(sid);
    }

    /**
     * Looks up the user by email with type 0 only. A missing user fails the Assert with
     * IllegalArgumentException and an activated one throws USER_HAS_ACTIVATE. Otherwise a fresh
     * code and link are mailed to the same account.
     */
    @Override
    public void applyActivate(String account) {
        String scene = "activate";

        User user = userRepository.findFirstByEmailAndType(account, 0);
        Assert.notNull(user, "该账号注册的用户不存在，无法激活！");
        if (user.isActivated()) {
            throw new BusinessException(I18nError.USER_HAS_ACTIVATE);
        }

        sendActivateEmail(user.getSid(), account, scene);
    }

    @Override
    public void activateUser(ActivateUserVO userVO) {
        String scene="activate";
        // The sid from the link must parse as a long, otherwise Long.valueOf throws
        // NumberFormatException.
        Optional<User> user = userRepository.findById(Long.valueOf(userVO.getSid()));

        if (!user.isPresent()) {
            throw new BusinessException(I18nError.USER_NOT_EXIST);
        }
        if (user.get().isActivated()) {
            throw new BusinessException(I18nError.USER_HAS_ACTIVATE);
        }

        // The account must match the stored email, ignoring case, before the code is checked for
        // scene "activate". Because of &&, a mismatch skips the remote call. Either failure throws
        // USER_REGISTER_ERROR_15.
        if (userVO.getAccount().equalsIgnoreCase(user.get().getEmail())
                && remoteEMCService.checkVerificationCode(userVO.getAccount(), scene, userVO.getActivateCode())) {
            user.get().setActivated(true);
            userCrudService.update(user.get());
        } else {
            throw new BusinessException(I18nError.USER_REGISTER_ERROR_15);
        }
    }

    //WeChatRegisterUserVO{verificationCode-验证码,名称, telephone-手机号，openId；微信用户身份标识，agreeAgreement;同意asp协议 }
    //在此接口创建users表的user数据
    //用于给微信用户绑定用户id与手机号
    @Override
    @Transactional
    public void registerByWeChat(WeChatRegisterUserVO weChatRegisterUserVO) {

        //校验手机号
        StringBuilder stringBuilder = new StringBuilder();
        // Both checks run before throwing, so a malformed number that is also registered reports
        // both messages in one IllegalArgumentException.
        if(!StringUtil.isInt(weChatRegisterUserVO.getTelephone())){
            stringBuilder.append(String.format("user.Telephone格式不正确：[%s]！",weChatRegisterUserVO.getTelephone()));
        }
        if (userRepository.existsByTelephoneAndType(weChatRegisterUserVO.getTelephone(),0)) {
            stringBuilder.append(String.format("该手机号已经注册：[%s]！", weChatRegisterUserVO.getTelephone()));
        }
        if(!Strings.isBlank(stringBuilder.toString())){
            throw new IllegalArgumentException(stringBuilder.toString());
        }

        //校验验证码
        if (remoteEMCService.checkVerificationCode(weChatRegisterUserVO.getTelephone(), "register", weChatRegisterUserVO.getVerificationCode())){

            //微信用户是来自微信端并且要同意服务协议
            User user = new User();
            // The telephone becomes the login id, with a suffix from getUserId if that id is
            // taken. The stored password is a hash of a random UUID, so the user picks none here.
            // The account is activated at once and linked to the openId.
            String userId = getUserId(weChatRegisterUserVO.getTelephone());
            user.setId(userId);
            user.setName(weChatRegisterUserVO.getName());

            user.setActivated(true);
            user.setComeFrom("wechat");
            user.setWechat(weChatRegisterUserVO.getOpenId());
            user.setTelephone(weChatRegisterUserVO.getTelephone());
            //微信用户默认密码为随机值
            user.setPassword(DigestUtils.sha256(UUID.randomUUID().toString()));
            user.setAgreeAgreement(Optional.ofNullable(weChatRegisterUserVO.getAgreeAgreement()).orElse(false));
            user.setPurpose("normal");
            userCrudService.create(user);

        }else{
            throw new BusinessException(I18nError.USER_REGISTER_ERROR_15);
        }
    }

    /**
     * An explicit EMAIL or TELEPHONE type wins. Any other value falls back to the country: for TW,
     * email when one is given, else telephone; elsewhere, telephone when given, else email. The
     * inner register calls run inside this method's transaction.
     */
    @Override
    @Transactional
    public void registerUser(RegisterUserVO body) {
        // 邮箱验证码注册
        if (VerificationCodeTypeEnum.EMAIL.getValue().equals(body.getVerificationCodeType())) {
            // A non-empty emailHash is decrypted with AES under KeyConstant.WECHAT_UNION_ID and
            // overrides any plain email.
            if (!StringUtils.isEmpty(body.getEmailHash())) {
                String email = AES.decrypt(body.getEmailHash(), KeyConstant.WECHAT_UNION_ID);
                body.setEmail(email);
            }
            if (StringUtils.isEmpty(body.getEmail())) {
                throw new IllegalArgumentException(I18nCode.EXCEL_IMPORT_USER_EMAIL_EMPTY.getMessage());
            }
            // email is belong to group inside
            otherValidateService.checkInsideEmail(body.getEmail());
            registerByEmailVerifyCode(body);
        } else if (VerificationCodeTypeEnum.TELEPHONE.getValue().equals(body.getVerificationCodeType())) {
            if (!StringUtils.isEmpty(body.getTelephoneHash())) {
                String telephone = AES.decrypt(body.getTelephoneHash(), KeyConstant.WECHAT_UNION_ID);
                body.setTelephone(telephone);
            }
            // Here the email is decrypted only when no plain email was sent, so a plain email wins
            // on this path, unlike the email path.
            if (StringUtils.isEmpty(body.getEmail()) && !StringUtils.isEmpty(body.getEmailHash())) {
                body.setEmail(AES.decrypt(body.getEmailHash(), KeyConstant.WECHAT_UNION_ID));
            }
            if (StringUtils.isEmpty(body.getTelephone())) {
                throw new IllegalArgumentException(I18nCode.EXCEL_IMPORT_USER_TELEPHONE_EMPTY.getMessage());
            }
            registerByTelephoneVerifyCode(body);
        } else {
            // 判断用户使用email注册或mobile注册
            if (Locale.TRADITIONAL_CHINESE.getCountry().equalsIgnoreCase(envProperties.getCountry())) {
                // 台湾区（TW）有邮箱时优先邮箱注册，否则手机号注册
                if (!StringUtils.isEmpty(body.getEmail())) {
                    // email is belong to group inside
                    otherValidateService.checkInsideEmail(body.getEmail());
                    registerByEmailVerifyCode(body);
                } else {
                    registerByTelephoneVerifyCode(body);
                }
            } else if (!StringUtils.isEmpty(body.getTelephone())) {
                // 其他区有手机号时使用手机号注册
                registerByTelephoneVerifyCode(body);
            } else {
                // 否则使用邮箱注册
                otherValidateService.checkInsideEmail(body.getEmail());
                registerByEmailVerifyCode(body);
            }
        }
    }

    /**
     * Recursive: a taken id gets a random code appended and is checked again, so each retry makes
     * it longer. For example, if 123 is taken it tries 123 plus a code, and if that is taken too
     * it appends another code. Returns the first free id.
     */
    private String getUserId(String id){
        String userId;
        if (userCrudService.existsById(id)) {
            //若该name已存在，需重新生成
            userId = id + StrUtils.getRandomCode();
            userId = getUserId(userId);
        } else {
            userId = id;
        }
        return userId;
    }

    /**
     * Requests a code for the email and scene first, then puts code, sid and account into the
     * query of a link under the market URI. The template placeholders are replaced by that link
     * and by locale messages. A template read failure throws EMAIL_TEMPLATE_READ_FAILED after the
     * code was already requested.
     */
    private void sendActivateEmail(long userSid, String email, String scene) {
        Map<String, String> result = remoteEMCService.getVerificationCode(email, scene);
        //激活地址
        String link = envProperties.getMarketUri() + "/register/active?activateCode=" + result.get("code")
                + "&sid=" + userSid + "&account=" + email;

        String content = null;
        try {
            content = FileUtil.getFile("static/templates/EmailTemplate.html");
        } catch (IOException e) {
            throw new BusinessException(I18nError.EMAIL_TEMPLATE_READ_FAILED);
        }
        content = content.replace("drarenor_url", link);
        // 邮件内容翻译
        content = content.replace("drarenor_header", messageSource.getMessage("register.sendEmail.header.message", null, envProperties.getLocale()));
        content = content.replace("drarenor_title", messageSource.getMessage("register.sendEmail.title.message", null, envProperties.getLocale()));
        content = content.replace("drarenor_wenhao", messageSource.getMessage("register.sendEmail.hello.message", null, envProperties.getLocale()));
        content = content.replace("drarenor_content", messageSource.getMessage("register.sendEmail.content.message", null, envProperties.getLocale()));

        // 发邮件
        EmailMessage message = new EmailMessage();
        // The email address serves as the single recipient id, and the title reuses the same
        // message as the template title.
        List<String> userIds = new ArrayList<>();
        userIds.add(email);
        message.setUserIds(userIds);
        message.setTitle(messageSource.getMessage("register.sendEmail.title.message", null, envProperties.getLocale()));
        message.setMsgType("text");
        message.setContent(content);
        remoteEMCService.sendMessage(message, 0);
    }
}
