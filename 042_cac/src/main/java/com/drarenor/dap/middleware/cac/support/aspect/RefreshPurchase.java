/*
 * Clears cached authorization data whenever purchase records are updated or deleted through
 * PurchaseCrudService or AuthorizeRegistrarService. Each advice takes the purchases from the
 * intercepted call's first argument and finds the users tied to those purchase ids through
 * CacheMapper. It fetches platform infos for the customer and product codes from IamService,
 * passes both to CacheUtil.deleteKey4UserAuth, and then deletes the IAM permission key for each
 * customer and product code pair. Updates are handled after the target returns normally, so a
 * failed write leaves the cache alone; deletions are handled before the target runs, so the user
 * lookup by purchase id happens ahead of the delete. Exceptions in any advice are logged and not
 * rethrown to the caller.
 */
package com.drarenor.dap.middleware.cac.support.aspect;

import com.drarenor.dap.middleware.cac.domain.CloudPurchaseDTO;
import com.drarenor.dap.middleware.cac.domain.UserAuthorizationInfoVO;
import com.drarenor.dap.middleware.cac.entity.Purchase;
import com.drarenor.dap.middleware.cac.mapper.CacheMapper;
import com.drarenor.dap.middleware.cac.support.remote.IamService;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

/**
 * 对于所有修改权益的操作，权益缓存将不再有效，需要删除缓存并重新生成
 */
@Aspect
@Component
public class RefreshPurchase {
    private static final Logger logger = LoggerFactory.getLogger(RefreshPurchase.class);
    @Autowired
    private CacheMapper cacheMapper;
    @Autowired
    private IamService iamService;

    //更改权益数据
    @AfterReturning("execution(public * com.drarenor.dap.middleware.service.EntityManagerService+.update(..)) && target(com.drarenor.dap.middleware.cac.service.basic.PurchaseCrudService)")
    public void deleteRedis1(JoinPoint joinPoint) {
        // The pointcut catches update on any EntityManagerService subtype, but only when the
        // target object is a PurchaseCrudService; the instanceof check skips calls whose first
        // argument is not a Purchase.
        try {
            // A call with no arguments throws here and ends up in the catch below.
            Object object = joinPoint.getArgs()[0];
            if (object instanceof Purchase) {
                Purchase purchase = (Purchase) object;
                List<UserAuthorizationInfoVO> users = cacheMapper
                        .findUserByPurchaseId(purchase.getId());
                // Platform infos are looked up for this single product code only.
                CacheUtil.deleteKey4UserAuth(users, iamService.getPlatformInfos(
                        purchase.getCustomerId(), Arrays.asList(purchase.getProductCode())));
                CacheUtil.deleteKey4IamPermission(purchase.getCustomerId(), purchase.getProductCode());
            }
        } catch (Exception e) {
            logger.error("EntityManagerService.create/update切片失败：{}", e.getMessage());
        }
    }

    //批量更改权益数据
    @AfterReturning("execution(public * com.drarenor.dap.middleware.cac.service.business.AuthorizeRegistrarService.batchUpdate(..))")
    public void deleteRedis2(JoinPoint joinPoint) {
        try {
            // Unchecked cast; a null list or a non-list argument fails here and is only logged.
            List<CloudPurchaseDTO> cloudPurchases = (List<CloudPurchaseDTO>) joinPoint.getArgs()[0];
            List<String> purchaseIds = cloudPurchases.stream().map(CloudPurchaseDTO::getPurchaseId)
                    .collect(Collectors.toList());
            List<UserAuthorizationInfoVO> users = cacheMapper.findUserByPurchaseIds(purchaseIds);
            // The IamService call is skipped when no user holds these purchases, but the
            // permission keys below are still deleted.
            if(!CollectionUtils.isEmpty(users)){
                // Platform infos use the first purchase's customer id only, together with every
                // product code in the batch.
                CacheUtil.deleteKey4UserAuth(users, iamService.getPlatformInfos(
                        cloudPurchases.get(0).getCustomerId(),
                        cloudPurchases.stream().map(CloudPurchaseDTO::getProductCode).collect(Collectors.toList())));
            }
            for(CloudPurchaseDTO purchase : cloudPurchases){
                CacheUtil.deleteKey4IamPermission(purchase.getCustomerId(), purchase.getProductCode());
            }
        } catch (Exception e) {
            logger.error("AuthorizeRegistrarService.batchUpdate切片失败：{}", e.getMessage());
        }
    }

    //删除权益数据
    @Before("execution(public * com.drarenor.dap.middleware.cac.service.basic.PurchaseCrudService.deletePurchase(java.util.List)) && args(purchases)")
    public void deleteRedis3(List<Purchase> purchases) {
        try {
            // Guards the get(0) below; an empty or null list does nothing.
            if(purchases != null && !purchases.isEmpty()){
                List<String> purchaseIds = purchases.stream().map(Purchase::getId).collect(Collectors.toList());
                List<UserAuthorizationInfoVO> users = cacheMapper.findUserByPurchaseIds(purchaseIds);
                if(!CollectionUtils.isEmpty(users)){
                    CacheUtil.deleteKey4UserAuth(users, iamService.getPlatformInfos(
                            purchases.get(0).getCustomerId(),
                            purchases.stream().map(Purchase::getProductCode).collect(Collectors.toList())));
                }
                for(Purchase purchase : purchases){
                    CacheUtil.deleteKey4IamPermission(purchase.getCustomerId(), purchase.getProductCode());
                }
            }
        } catch (Exception e) {
            logger.error("PurchaseCrudService.deletePurchases切片失败：{}", e.getMessage());
        }
    }
    //删除权益数据
    @Before("execution(public * com.drarenor.dap.middleware.cac.service.basic.PurchaseCrudService.deletePurchase(com.drarenor.dap.middleware.cac.entity.Purchase))  && args(purchase)")
    public void deleteRedis4(Purchase purchase) {
        try {
            // Matches the single-Purchase overload of deletePurchase; unlike the list version,
            // users are not checked for emptiness before calling IamService.
            if(purchase != null){
                List<UserAuthorizationInfoVO> users = cacheMapper.findUserByPurchaseId(purchase.getId());
                CacheUtil.deleteKey4UserAuth(users, iamService.getPlatformInfos(
                        purchase.getCustomerId(), Arrays.asList(purchase.getProductCode())));
                CacheUtil.deleteKey4IamPermission(purchase.getCustomerId(), purchase.getProductCode());
            }
        } catch (Exception e) {
            logger.error("PurchaseCrudService.deletePurchase切片失败：{}", e.getMessage());
        }
    }

    //更改权益数据
    @AfterReturning("execution(public * com.drarenor.dap.middleware.cac.service.business.AuthorizeRegistrarService.update(..))")
    public void deleteRedis5(JoinPoint joinPoint) {
        try {
            // Only the first argument is read, and it is expected to be one CloudPurchaseDTO.
            CloudPurchaseDTO cloudPurchase = (CloudPurchaseDTO) joinPoint.getArgs()[0];
            List<UserAuthorizationInfoVO> users = cacheMapper.findUserByPurchaseId(cloudPurchase.getPurchaseId());
            CacheUtil.deleteKey4UserAuth(users, iamService.getPlatformInfos(
                    cloudPurchase.getCustomerId(), Arrays.asList(cloudPurchase.getProductCode())));
            CacheUtil.deleteKey4IamPermission(cloudPurchase.getCustomerId(), cloudPurchase.getProductCode());
        } catch (Exception e) {
            logger.error("AuthorizeRegistrarService.batchUpdate切片失败：{}", e.getMessage());
        }
    }
}
