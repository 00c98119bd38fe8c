/*
 * Validates incoming authorization, order and copy requests, mostly with Spring Assert, which
 * throws IllegalArgumentException at the first failed rule with a message naming the field. Most
 * checks only read their input, but two change it. The tenant purchase check fills in a default
 * category. The secret-key check decrypts the key, writes tenant and goods code into the order,
 * then looks up stored purchases through the injected CRUD service. The checks are independent of
 * each other and need no call order.
 */
package com.drarenor.dap.middleware.cac.support.validate.impl;

import com.drarenor.dap.middle.kms.constants.KeyConstant;
import com.drarenor.dap.middleware.cac.domain.CopyAppAuthVO;
import com.drarenor.dap.middleware.cac.domain.ObsoleteTenantAuthInfo;
import com.drarenor.dap.middleware.cac.domain.OrderInfoVO;
import com.drarenor.dap.middleware.cac.domain.TenantPurchaseVO;
import com.drarenor.dap.middleware.cac.domain.UserAuthorizationInfoVO;
import com.drarenor.dap.middleware.cac.domain.enumeration.GoodsCategoryEnum;
import com.drarenor.dap.middleware.cac.entity.Purchase;
import com.drarenor.dap.middleware.cac.service.basic.PurchaseCrudService;
import com.drarenor.dap.middleware.cac.support.validate.AuthorizeValidationService;
import com.drarenor.dap.middleware.commons.crypto.AES;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.util.AssertUtils;

import java.util.List;
import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

@Service
public class AuthorizeValidationServiceImpl implements AuthorizeValidationService {
    /**
     * Used only by checkSecretKey, to look up the stored purchase for the decrypted tenant and
     * goods code.
     */
    @Autowired
    private PurchaseCrudService purchaseCrudService;

    @Override
    public void checkTenantPurchaseVO(TenantPurchaseVO input) {
        // Rules run in order and stop at the first failure. Each null check comes before the
        // getters called on that same object, so a missing object is reported by message instead
        // of causing a NullPointerException.
        Assert.notNull(input, "參數錯誤: input");
        Assert.hasText(input.getTenantId(), "參數錯誤: input.tenantId");
        Assert.hasText(input.getTenantName(), "參數錯誤: input.tenantName");
        Assert.notNull(input.getAuthorizations(), "參數錯誤: input.authorizations");
        input.getAuthorizations().forEach(auth -> {
            Assert.hasText(auth.getId(), "參數錯誤: input.authorizations.id");
            Assert.hasText(auth.getCode(), "參數錯誤: input.authorizations.code");
            Assert.hasText(auth.getItemId(), "參數錯誤: input.authorizations.itemId");
            // A missing or unrecognized category is replaced in the input with the lowercase APP
            // name rather than rejected. The lookup is case-insensitive, but a recognized value
            // keeps its original case. Authorizations before a failing one have already been
            // changed when the exception is thrown.
            if(auth.getCategoryId()==null || !GoodsCategoryEnum.contains(auth.getCategoryId().toLowerCase())){
                auth.setCategoryId(GoodsCategoryEnum.APP.name().toLowerCase());
            }
            Assert.hasText(auth.getDisplayName(), "參數錯誤: input.authorizations.displayName");
            Assert.hasText(auth.getVersion(), "參數錯誤: input.authorizations.version");
            Assert.notNull(auth.getSellingStrategy(), "參數錯誤: input.authorizations.sellingStrategy");
            Assert.hasText(auth.getSellingStrategy().getId(), "參數錯誤: input.authorizations.sellingStrategy.id");
            Assert.notNull(auth.getSellingStrategy().getEnabledModules(), "參數錯誤: input.authorizations.sellingStrategy.enableModule");
            // Effective and expired times are required only for dealer authorizations; for others
            // they may be null.
            if(auth.getDealer()){
                Assert.notNull(auth.getEffectiveTime(), "參數錯誤: input.authorizations.getEffectiveTime");
                Assert.notNull(auth.getExpiredTime(), "參數錯誤: input.authorizations.getExpiredTime");
            }
            auth.getSellingStrategy().getEnabledModules().forEach(module -> {
                Assert.hasText(module.getId(), "參數錯誤: input.authorizations.sellingStrategy.module.id");
                Assert.hasText(module.getName(), "參數錯誤: input.authorizations.sellingStrategy.module.name");
            });
        });
    }

    @Override
    public void checkOrderInfoVO1(OrderInfoVO orderInfoVO) {
        Assert.notNull(orderInfoVO, "orderInfoVO对象不能为空");
        Assert.hasText(orderInfoVO.getTenantId(), "TenantId:租户id不允许为空");
        Assert.hasText(orderInfoVO.getCountingId(), "CountingId:商品code不允许为空");
        // Only a null user list is rejected; an empty list passes.
        Assert.notNull(orderInfoVO.getUsers(), "Users:用户List不允许为空");
    }

    @Override
    public void checkOrderInfoVO2(OrderInfoVO orderInfoVO) {
        Assert.notNull(orderInfoVO, "orderInfoVO对象不能为空");
        Assert.hasText(orderInfoVO.getTenantId(), "TenantId:租户id不允许为空");
        Assert.hasText(orderInfoVO.getCountingId(), "CountingId:商品code不允许为空");
        Assert.hasText(orderInfoVO.getUserId(), "UserId:用户id不允许为空");
    }

    @Override
    public void checkOrderInfoVO3(OrderInfoVO orderInfoVO) {
        Assert.notNull(orderInfoVO, "orderInfoVO对象不能为空");
        Assert.hasText(orderInfoVO.getTenantId(), "TenantId:租户id不允许为空");
        Assert.hasText(orderInfoVO.getGoodsCode(), "GoodsCode:商品code不允许为空");
        // A missing count is allowed, but a given one must be at least 1: 0 or -3 fail, and 1
        // passes.
        Assert.isTrue(
                Objects.isNull(orderInfoVO.getDecreaseCount()) ||
                        orderInfoVO.getDecreaseCount() > 0,
                "DecreaseCount:扣减次数不允许小于1");
    }

    @Override
    public void checkOrderInfoVO4(OrderInfoVO orderInfoVO) {
        Assert.notNull(orderInfoVO, "orderInfoVO对象不能为空");
        Assert.hasText(orderInfoVO.getAppId(), "AppId:商品code不允许为空");
        Assert.notNull(orderInfoVO.getUsers(), "Users:用户List不允许为空");
        Assert.hasText(orderInfoVO.getType(), "Type:操作行为不能为空");
        // This runs after the null check on users, so size() cannot hit null. A list of 100 users
        // passes and 101 fails.
        Assert.isTrue(orderInfoVO.getUsers().size() <= 100,"Users:用户清单size不能大于100");
    }

    @Override
    public void checkAuthorization(UserAuthorizationInfoVO userAuthorizationInfoVO) {
        Assert.notNull(userAuthorizationInfoVO, "userAuthorizationInfoVO对象不能为空");
        Assert.hasText(userAuthorizationInfoVO.getTenantId(), "TenantId:租户id不允许为空");
        Assert.hasText(userAuthorizationInfoVO.getUserId(), "UserId:用户id不允许为空");
    }

    @Override
    public void checkCopyAuthorization(CopyAppAuthVO copyAppAuthVO) {
        Assert.notNull(copyAppAuthVO, "copyAppAuthVO对象不能为空");
        Assert.hasText(copyAppAuthVO.getSourceTenantId(), "TenantId:来源租户id不允许为空");
        Assert.notEmpty(copyAppAuthVO.getCustomers(), "Customers:复制目标租户不能为空");
        // Type 0 requires a list of app ids. Any other type requires authorization entries
        // instead, each with an id and a strategy id.
        if(0 == copyAppAuthVO.getType()){
            Assert.notEmpty(copyAppAuthVO.getAppIds(), "授权应用信息不能为空");
        } else {
            Assert.notEmpty(copyAppAuthVO.getAuthorizations(), "授权应用信息不能为空");
            copyAppAuthVO.getAuthorizations().forEach(a -> {
                Assert.hasText(a.getId(), "Id：授权应用id不能为空");
                AssertUtils.paramNotNull(a.getStrategySid(), "StrategySid");
            });
        }
    }

    @Override
    public void checkObsoleteAuthorization(List<ObsoleteTenantAuthInfo> obsoleteTenantAuthInfos) {
        // An empty list passes. Each entry needs both a tenant id and a goods code.
        obsoleteTenantAuthInfos.forEach(a -> {
            Assert.hasText(a.getTenantId(), "TenantId:作废授权的租户id不允许为空");
            Assert.hasText(a.getGoodsCode(), "GoodsCode:作废应用编码不允许为空");
        });
    }

    @Override
    public void checkCopySourceAppAuthorization(CopyAppAuthVO copyAppAuthVO) {
        Assert.notNull(copyAppAuthVO, "copyAppAuthVO对象不能为空");
        Assert.hasText(copyAppAuthVO.getSourceAppId(), "SourceAppId:复制来源应用不允许为空");
        Assert.hasText(copyAppAuthVO.getAppId(), "AppId:复制目标应用id不能为空");
        Assert.notEmpty(copyAppAuthVO.getTenantIds(), "TenantIds:复制授权的租户id不能为空");
        Assert.notEmpty(copyAppAuthVO.getAuthorizations(), "Authorizations:复制授权的授权信息不能为空");
    }

    @Override
    public void checkUserAuthPurchaseVO(TenantPurchaseVO input) {
        Assert.notNull(input, "參數錯誤: input");
        Assert.hasText(input.getTenantId(), "參數錯誤: input.tenantId");
        Assert.hasText(input.getTenantName(), "參數錯誤: input.tenantName");
        Assert.notNull(input.getAuthorizations(), "參數錯誤: input.authorizations");
        // Unlike checkTenantPurchaseVO, an empty authorization list is rejected here, and each
        // entry is checked for its code only.
        Assert.notEmpty(input.getAuthorizations(), "參數錯誤: input.authorizations");
        input.getAuthorizations().forEach(auth -> {
            Assert.hasText(auth.getCode(), "參數錯誤: input.authorizations.code");
        });
    }

    @Override
    public void checkSecretKey(OrderInfoVO orderInfoVO, String secretKey) {
        // A null key skips every check and leaves the order unchanged.
        if (secretKey != null) {
            // 解密后应有4段，第1段为租户id，第2段为商品code
            String content = AES.decryptCBC(secretKey, KeyConstant.OTHER);
            // The pattern escapes the regex characters $ and ^, so it splits on the literal
            // separator @#$%^_. Because split drops trailing empty parts, a payload whose fourth
            // part is empty yields three parts and is rejected.
            String[] contentArray = content.split("@#\\$%\\^_");
            if (contentArray.length != 4) {
                throw new BusinessException("非法授权码：" + secretKey);
            } else {
                // Values from the key overwrite whatever tenant id and goods code the caller put
                // in the order.
                orderInfoVO.setTenantId(contentArray[0]);
                orderInfoVO.setGoodsCode(contentArray[1]);
                Purchase purchase = purchaseCrudService.findByTenantIdAndGoodsCode(orderInfoVO.getTenantId(), orderInfoVO.getGoodsCode());
                // If no purchase is stored, the key is accepted. An existing purchase must have
                // the API category id as its product type.
                if (purchase != null && !GoodsCategoryEnum.API.id().equals(purchase.getProductType())) {
                    throw new BusinessException("非API商品授权码禁止使用");
                }
            }
        }
    }
}
