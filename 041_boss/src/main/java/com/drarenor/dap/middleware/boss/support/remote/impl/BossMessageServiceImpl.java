/*
 * Builds and publishes "BOSS_TENANTS_SUCCESS_PM" messages telling product managers which apps were
 * authorized to which tenants. The creating user's name and id are read once from UserUtils. Each
 * mail entry is then filled from the goods item, from the target tenant loaded through
 * TenantCrudService, and from the source tenant. When createSubTenant is false, entries are
 * grouped per selected app id using the goods' own tenants; when true, one message per selected
 * goods item lists every selected customer. One HashMap is shared by all messages of a call, and
 * any failure is logged instead of thrown.
 */
package com.drarenor.dap.middleware.boss.support.remote.impl;

import com.drarenor.dap.middle.stream.domain.MessageBody;
import com.drarenor.dap.middle.stream.producer.ProducerService;
import com.drarenor.dap.middleware.boss.support.remote.BossMessageService;
import com.drarenor.dap.middleware.iam.domain.tenant.CopyAppAuthVO;
import com.drarenor.dap.middleware.iam.domain.tenant.MultiTenantMailVO;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantApplicationVO;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.service.tenant.TenantCrudService;
import com.drarenor.dap.middleware.iam.service.user.UserCrudService;
import com.drarenor.dap.middleware.util.UserUtils;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class BossMessageServiceImpl implements BossMessageService {
    private static final Logger logger = LoggerFactory.getLogger(BossMessageServiceImpl.class);
    @Autowired
    private UserCrudService userCrudService;
    @Autowired
    private TenantCrudService tenantCrudService;

    @Autowired
    private ProducerService producerService;
    /**
     * 发送多租户授权成功邮件至产品经理
     * @param copyAppAuthVO  要进行多租户授权的数据（appIds 是选中的产品数据id,customers是选中的租户）
     * @param goodsVO  全部的产品数据
     * @param sourceTenant 源租户
     * ownUserName 创建用户*
     * createSubTenant 是否为创建子租户
     */
    @Override
    public void sendMultiTenantsAuthorizationToPM(CopyAppAuthVO copyAppAuthVO, List<TenantApplicationVO> goodsVO, Tenant sourceTenant,String ownUserName,Boolean createSubTenant){
        try {
            Map<String, Object> map = new HashMap<>();
            String createUserName = UserUtils.getUserName();
            String createUserId = UserUtils.getUserId();
            // createSubTenant is auto-unboxed, so a null flag throws NullPointerException, which
            // the catch below logs.
            if (!createSubTenant){
                // One message is sent per selected app id; e.g. appIds [A,B] with goods ids A, A,
                // C yields two messages, the first holding two entries and the second an empty
                // list.
                copyAppAuthVO.getAppIds().forEach(appId -> {
                    List<MultiTenantMailVO> multiTenantMailVOS = new ArrayList<>();
                    goodsVO.forEach(goods -> {
                        if (appId.equals(goods.getId())){ //两个是id 的值相同的
                            MultiTenantMailVO multiTenantMailVO = new MultiTenantMailVO();
                            multiTenantMailVO.setGoodsName(goods.getName());
                            multiTenantMailVO.setTotalUsage(goods.getTotalUsage());
                            multiTenantMailVO.setExpireTime(goods.getExpiredTime());
                            // "code" is overwritten by each match and never cleared, so a message
                            // whose app id matches no goods keeps the code from the previous
                            // message.
                            map.put("code",goods.getId());
                            multiTenantMailVO.setSubTenantName(goods.getTenantName());
                            multiTenantMailVO.setSubTenantId(goods.getTenantId());
                            Tenant tenant = tenantCrudService.findById(goods.getTenantId());
                            multiTenantMailVO.setCreateUserName(createUserName);
                            multiTenantMailVO.setCreateUserId(createUserId);
                            multiTenantMailVO.setSourceTenantName(sourceTenant.getName());
                            multiTenantMailVO.setSourceTenantId(sourceTenant.getId());
                            multiTenantMailVO.setCreateDate(LocalDateTime.now());
                            multiTenantMailVO.setOwnUserName(ownUserName);
                            // This second setCreateDate replaces the current time set above, so
                            // the entry carries the target tenant's creation date.
                            multiTenantMailVO.setCreateDate(tenant.getCreateDate());
                            multiTenantMailVOS.add(multiTenantMailVO);
                        }
                        // This put runs for every goods item, matching or not, but always stores
                        // the same list object, so the effect equals one put after the loop; with
                        // an empty goods list the key is never set.
                        map.put("multiTenantMailVOS", multiTenantMailVOS);
                    });
                    MessageBody bossMessage= new MessageBody();
                    bossMessage.setOpType("BOSS_TENANTS_SUCCESS_PM");
                    bossMessage.setData(map);
                    // The same map instance is passed as data to every message sent in this call.
                    producerService.msg(bossMessage);
                });
            }else {
                // One message is sent per selected goods item. Each app id rebuilds the list for every
                // customer, and only the last app id's list remains in the map.
                for (TenantApplicationVO goods: goodsVO) {
                    // Goods not among the selected app ids are skipped, so with two selected goods
                    // exactly two messages are sent.
                    if (!copyAppAuthVO.getAppIds().contains(goods.getId())) {
                        continue;
                    }
                    copyAppAuthVO.getAppIds().forEach(appId -> {
                        List<MultiTenantMailVO> multiTenantMailVOS = new ArrayList<>();
                        copyAppAuthVO.getCustomers().forEach(customer->{
                                MultiTenantMailVO multiTenantMailVO = new MultiTenantMailVO();
                                multiTenantMailVO.setGoodsName(goods.getName());
                                multiTenantMailVO.setTotalUsage(goods.getTotalUsage());
                                multiTenantMailVO.setExpireTime(goods.getExpiredTime());
                                map.put("code",goods.getId());
                                multiTenantMailVO.setSubTenantName(customer.getName());
                                multiTenantMailVO.setSubTenantId(customer.getId());
                                // Each customer's tenant is loaded once per app id, so 2 app ids
                                // and 3 customers mean 6 lookups for each selected goods item.
                                Tenant tenant = tenantCrudService.findById(customer.getId());
                                multiTenantMailVO.setCreateUserName(createUserName);
                                multiTenantMailVO.setCreateUserId(createUserId);
                                multiTenantMailVO.setSourceTenantName(sourceTenant.getName());
                                multiTenantMailVO.setSourceTenantId(sourceTenant.getId());
                                multiTenantMailVO.setCreateDate(LocalDateTime.now());
                                multiTenantMailVO.setOwnUserName(ownUserName);
                                multiTenantMailVO.setCreateDate(tenant.getCreateDate());
                                multiTenantMailVOS.add(multiTenantMailVO);
                        });

                        map.put("multiTenantMailVOS", multiTenantMailVOS);
                    });
                    MessageBody bossMessage= new MessageBody();
                    bossMessage.setOpType("BOSS_TENANTS_SUCCESS_PM");
                    bossMessage.setData(map);
                    producerService.msg(bossMessage);
                }
            }
        }catch (Exception e){
            logger.error("发送多租户授权成功邮件至产品经理失败:"+e);
        }
    }
}
