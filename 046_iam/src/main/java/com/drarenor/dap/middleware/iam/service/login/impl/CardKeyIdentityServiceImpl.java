/*
 * Logs a user in by card number. The number is taken as given, or decrypted first when the request
 * is not of the "rfid" type or carries a client key. Card records matching the number and card
 * type lead to user-in-tenant bindings. The user of the first binding is loaded, and the tenant is
 * chosen from all bound tenants. The LoginUser is then filled in and passed to authoredUserService
 * to build the authorised user. support() accepts only requests whose identity type is cardKey.
 */
package com.drarenor.dap.middleware.iam.service.login.impl;

import com.drarenor.dap.middle.kms.constants.KeyConstant;
import com.drarenor.dap.middleware.commons.crypto.PwdUtils;
import com.drarenor.dap.middleware.commons.crypto.RSA;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.domain.login.IdentityType;
import com.drarenor.dap.middleware.iam.domain.login.LoginSource;
import com.drarenor.dap.middleware.iam.domain.login.LoginUser;
import com.drarenor.dap.middleware.iam.entity.CardInfo;
import com.drarenor.dap.middleware.iam.entity.User;
import com.drarenor.dap.middleware.iam.entity.UserInTenant;
import com.drarenor.dap.middleware.iam.repository.UserInTenantRepository;
import com.drarenor.dap.middleware.iam.service.card.CardInfoCrudService;
import com.drarenor.dap.middleware.iam.service.login.IdentityService;
import com.drarenor.dap.middleware.iam.service.user.UserCrudService;
import com.drarenor.dap.middleware.iam.service.user.UserInTenantCrudService;
import com.drarenor.dap.middleware.iam.support.auth.domain.IamAuthoredUser;

import java.util.List;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * 支持卡片身份登录
 */
@Slf4j
@Service("cardKeyIdentityService")
@Order(6)
public class CardKeyIdentityServiceImpl extends IdentityServiceBase implements IdentityService {

    @Autowired
    private UserCrudService userCrudService;
    @Autowired
    private CardInfoCrudService cardInfoCrudService;
    @Autowired
    private UserInTenantCrudService userInTenantCrudService;
    @Autowired
    private UserInTenantRepository userInTenantRepository;

    @Override
    public IamAuthoredUser login(final LoginUser loginUser) {
        // The default must be set before anything else, because the service name is used twice
        // below: it decides whether decryption runs, and it is the card type in the lookup.
        if (StringUtils.isEmpty(loginUser.getServiceName())) {
            loginUser.setServiceName("rfid");
        }
        String cardId = loginUser.getSecretKey();
        // 非RFID或携带客户端加密公钥时：先用服务端私钥解出客户端公钥，再用客户端公钥解密卡号
        if (!"rfid".equals(loginUser.getServiceName()) || StringUtils.hasText(loginUser.getClientEncryptPublicKey())) {
            try {
                String clientPublicKey = RSA.decrypt(loginUser.getClientEncryptPublicKey(), KeyConstant.BASE64_PRIVATE_KEY);
                cardId = PwdUtils.decryptPwd(loginUser.getSecretKey(), clientPublicKey);
            } catch (Exception ex) {
                // Any exception from either decryption step becomes a plain parameter error, so
                // the cause is not passed on to the caller.
                throw new BusinessException(I18nError.PARAM_ERROR);
            }
        }

        // The lookup matches both the card number and the service name, so the same number
        // registered under another card type is not found.
        List<CardInfo> cardInfos = cardInfoCrudService.findByIdAndType(cardId, loginUser.getServiceName());
        if (CollectionUtils.isEmpty(cardInfos)) {
            throw new BusinessException(I18nError.IAM_NO_CARD, new Object[]{cardId});
        }
        // Each card record points to one binding sid, and findAllById returns only the bindings
        // that still exist. An empty result therefore means the card is known but bound to
        // nothing.
        List<UserInTenant> userInTenants = userInTenantRepository.findAllById(cardInfos.stream().map(CardInfo::getUserTenantSid).collect(Collectors.toList()));
        if (CollectionUtils.isEmpty(userInTenants)) {
            throw new BusinessException(I18nError.IAM_CARD_NOT_BIND, new Object[]{loginUser.getServiceName(), cardId});
        }
        // Only the first binding supplies the user, while every binding supplies a tenant sid
        // below. For example, one user's cards bound in tenants A and B give that user with the
        // list [A, B], which getTenant narrows using the requested app.
        User user = userCrudService.findBySid(userInTenants.get(0).getUserSid());
        if (user == null) {
            throw new BusinessException(I18nError.CARD_BIND_RECORD_NOT_EXIST, new Object[]{loginUser.getServiceName(), cardId, userInTenants.get(0).getUserSid()});
        }
        loginUser.setTenant(getTenant(user, userInTenants.stream().map(UserInTenant::getTenantSid).collect(Collectors.toList()), loginUser.getApp()));
        loginUser.setUser(user);
        loginUser.setLoginSource(LoginSource.loginCardKey);
        // 生成授权用户
        return authoredUserService.generate(loginUser, Boolean.FALSE, Boolean.FALSE);
    }

    @Override
    public boolean support(LoginUser loginUser) {
        // This service is matched purely on the cardKey identity type; the service name plays no
        // part here.
        return loginUser.getIdentityType() == IdentityType.cardKey;

    }
}
