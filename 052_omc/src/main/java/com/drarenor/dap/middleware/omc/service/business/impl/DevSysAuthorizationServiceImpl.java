/*
 * Manages development-edition enterprise authorization codes through their lifecycle. A new code
 * is tied to the goods whose code equals devSysId and to that goods' first sales strategy, and it
 * starts as not used. Redeeming a not-used code creates a pre-order for the caller's tenant, and
 * once the first detail is opened the code is marked used with tenant data. Stopping first pushes
 * an expiry update to the remote CAC service and only then marks the code stopped locally.
 */
package com.drarenor.dap.middleware.omc.service.business.impl;

import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.commons.util.StrUtils;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.omc.constant.I18nError;
import com.drarenor.dap.middleware.omc.constant.enums.DevSysAuthorizationStatusEnum;
import com.drarenor.dap.middleware.omc.constant.enums.preorder.PreOrderDetailAuthorizationEnum;
import com.drarenor.dap.middleware.omc.constant.enums.preorder.PreOrderTypeEnum;
import com.drarenor.dap.middleware.omc.domain.remote.Goods;
import com.drarenor.dap.middleware.omc.domain.remote.GoodsStrategy;
import com.drarenor.dap.middleware.omc.domain.remote.ProductTypeVO;
import com.drarenor.dap.middleware.omc.domain.remote.TenantContactInfoVO;
import com.drarenor.dap.middleware.omc.domain.request.DevSysAuthorizationDTO;
import com.drarenor.dap.middleware.omc.domain.request.PreOrderDTO;
import com.drarenor.dap.middleware.omc.domain.response.DevSysAuthorizationVO;
import com.drarenor.dap.middleware.omc.domain.response.PreOrderVO;
import com.drarenor.dap.middleware.omc.domain.response.ResponseResult;
import com.drarenor.dap.middleware.omc.entity.DevSysAuthorization;
import com.drarenor.dap.middleware.omc.mapper.DevSysAuthorizationMapper;
import com.drarenor.dap.middleware.omc.mapper.GoodsMapper;
import com.drarenor.dap.middleware.omc.repository.DevSysAuthorizationRepository;
import com.drarenor.dap.middleware.omc.service.business.DevSysAuthorizationService;
import com.drarenor.dap.middleware.omc.service.preorder.PreOrderService;
import com.drarenor.dap.middleware.omc.support.remote.CacService;
import com.drarenor.dap.middleware.omc.support.remote.IamService;
import com.drarenor.dap.middleware.util.EntityUtils;
import com.github.pagehelper.PageSerializable;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * @Description: 开发版企业授权码
 */
@Service
public class DevSysAuthorizationServiceImpl implements DevSysAuthorizationService {
    @Autowired
    private DevSysAuthorizationRepository devSysAuthorizationRepository;

    @Autowired
    private DevSysAuthorizationMapper devSysAuthorizationMapper;

    @Autowired
    private GoodsMapper goodsMapper;

    @Autowired
    private PreOrderService preOrderService;

    @Autowired
    private IamService iamService;

    @Autowired
    private CacService cacService;
    @Override
    @Transactional
    public DevSysAuthorization save(DevSysAuthorizationDTO dto) {
        // The code has the form "dev-" followed by a random UUID string, so each created code is
        // distinct from the others.
        DevSysAuthorization entity = dto.doForward();
        entity.setCode("dev-" + UUID.randomUUID());
        entity.setStatus(DevSysAuthorizationStatusEnum.CODE_NOT_USED.getValue());

        // devSysId is used directly as the goods code. Both lookups below must succeed before
        // anything is persisted.
        Goods goods = goodsMapper.findGoodsByCode(entity.getDevSysId());
        if(null == goods) {
            throw new BusinessException(I18nError.ERROR_GENERAL,String.format("应用[%s]对应的商品[%s]不存在",entity.getDevSysId(),entity.getDevSysId()));
        }
        GoodsStrategy strategy = goodsMapper.findFirstStrategyByGoodsCode(entity.getDevSysId());
        if(null == strategy) {
            throw new BusinessException(I18nError.ERROR_GENERAL,String.format("应用[%s]对应的商品[%s]没有销售方案",entity.getDevSysId(),entity.getDevSysId()));
        }

        // The strategy chosen now is stored on the code, and redemption later loads it by this sid
        // instead of picking the first strategy again.
        entity.setStrategySid(strategy.getId());

        EntityUtils.setCreateFields(entity);
        return devSysAuthorizationRepository.save(entity);
    }

    @Override
    public PageSerializable<DevSysAuthorizationVO> getDevSysAuthorizations(Integer page, Integer size, String orderby, DevSysAuthorizationDTO example) {
        List<DevSysAuthorizationVO> devSysAuthorizationVOS = devSysAuthorizationMapper.getDevSysAuthorizations(page, size, orderby, example);
        // PageSerializable takes its total from the list when the mapper returns a PageHelper
        // Page; otherwise it uses the list size.
        return new PageSerializable(devSysAuthorizationVOS);
    }

    @Override
    @Transactional
    public String stopAuthorization(DevSysAuthorization devSysAuthorization) {
        // The remote expiry update runs first. If it reports failure, the method throws and the
        // local status stays unchanged.
        ResponseResult responseResult = this.cacService.updateGoodsAndModuleExpiredDateTime(new ProductTypeVO(devSysAuthorization.getTenantId(), devSysAuthorization.getDevSysId(), String.format("停用企业授权码[%s]", devSysAuthorization.getCode())));
        if(!responseResult.isSuccess()){
            throw new BusinessException(I18nError.ERROR_GENERAL, "停用企业授权码的应用过期时间失败");
        }
        // Neither the shown code nor this method checks the current status, so any code passed in
        // is set to stopped.
        devSysAuthorization.setStatus(DevSysAuthorizationStatusEnum.CODE_STOPPED.getValue());
        devSysAuthorization.setStopDate(LocalDateTime.now());

        // Stopping stamps the modify fields.
        EntityUtils.setModifyFields(devSysAuthorization);
        devSysAuthorizationRepository.save(devSysAuthorization);
        return devSysAuthorization.getCode();
    }

    /**
     * 使用企业授权码创建预订单
     * @param code
     * @param authoredUser
     * @return
     */
    @Override
    @Transactional
    public Long createPreOrder(String code, AuthoredUser authoredUser) {
        // A tenant sid of 0 counts as missing.
        if(authoredUser.getTenantSid() == 0){
            throw new BusinessException(I18nError.TENANT_SID_ERROR, authoredUser.getUserId());//经办人:[{0}],租户 sid 为空
        }
        if(StrUtils.isEmpty(authoredUser.getTenantId())){
            throw new BusinessException(I18nError.TENANT_ID_ERROR, authoredUser.getUserId());//经办人:[{0}],租户 id 为空
        }

        DevSysAuthorization authorization = Optional.ofNullable(devSysAuthorizationRepository.findByCode(code)).orElseThrow(() -> new BusinessException(I18nError.DEV_SYS_AUTHORIZATION_NOT_EXISTED, code));//企业授权码[{0}]不存在
        // Used and stopped codes get their own specific errors. Any other status that is not
        // not-used falls through to the generic status error below.
        if(DevSysAuthorizationStatusEnum.CODE_USED.getValue().equals(authorization.getStatus())){
            throw new BusinessException(I18nError.DEV_SYS_AUTHORIZATION_USED, code);//企业授权码[{0}]已使用
        }
        if(DevSysAuthorizationStatusEnum.CODE_STOPPED.getValue().equals(authorization.getStatus())){
            throw new BusinessException(I18nError.DEV_SYS_AUTHORIZATION_STOPP, code);//企业授权码[{0}]已停用
        }

        if(!DevSysAuthorizationStatusEnum.CODE_NOT_USED.getValue().equals(authorization.getStatus())){
            throw new BusinessException(I18nError.DEV_SYS_AUTHORIZATION_STATUS_ERROR, code);//企业授权码[{0}]不是未使用也不是停用状态
        }

        Goods goods = goodsMapper.findGoodsByCode(authorization.getDevSysId());
        if(null == goods) {
            throw new BusinessException(I18nError.DEV_SYS_AUTHORIZATION_GOODS_ERROR, code);//企业授权码[{0}]对应的商品不存在
        }
        // Uses the strategy sid fixed when the code was created.
        GoodsStrategy strategy = goodsMapper.findStrategyBySid(authorization.getStrategySid());
        if(null == strategy) {
            throw new BusinessException(I18nError.DEV_SYS_AUTHORIZATION_STRATEGY_ERROR, code);//企业授权码[{0}]对应的销售方案不存在
        }

        // The pre-order is a manual-authorization order whose source bill is the code itself, for
        // the caller's tenant, with email sending switched on.
        PreOrderDTO preOrderDTO = new PreOrderDTO();
        preOrderDTO.setSourceBillCode(code);
        preOrderDTO.setOrderType(PreOrderTypeEnum.MANUAL_AUTHORIZATION.getValue());
        preOrderDTO.setTenantSid(authoredUser.getTenantSid());
        preOrderDTO.setTenantId(authoredUser.getTenantId());
        preOrderDTO.setTenantName(authoredUser.getTenantName());
        preOrderDTO.setRemark(String.format("企业授权码[%s]开通", code));
        preOrderDTO.setSendEmail(Boolean.TRUE);
        preOrderDTO.setDetailInfo(goods, strategy);
        PreOrderVO preOrderVO = preOrderService.checkAndSave(preOrderDTO);

        // The code is marked used only when checkAndSave reports that its first order detail was
        // opened.
        if(!PreOrderDetailAuthorizationEnum.OPENED.getValue().equals(preOrderVO.getFirstOrderDetail().getAuthorization())){
            throw new BusinessException(I18nError.DEV_SYS_AUTHORIZATION_ERROR, code);//企业授权码[{0}]开通失败
        }

        // Called through this, so it runs inside createPreOrder's transaction rather than starting
        // one of its own.
        this.updateCodeUsed(authoredUser.getTenantSid(), authoredUser.getTenantId(), authoredUser.getTenantName(), authorization);
        return preOrderVO.getSid();
    }

    @Override
    @Transactional
    public void updateCodeUsed(Long tenantSid, String tenantId, String tenantName, DevSysAuthorization authorization) {
        // When IAM returns no contact info, the code's existing contacts are left as they are; the
        // remaining tenant fields are always overwritten.
        TenantContactInfoVO tenantContactInfoVO = iamService.getTenantContactInfoVO(tenantId);
        authorization.setStatus(DevSysAuthorizationStatusEnum.CODE_USED.getValue());
        authorization.setTenantSid(tenantSid);
        authorization.setTenantId(tenantId);
        authorization.setTenantName(tenantName);
        if(tenantContactInfoVO!=null){
            authorization.setContacts(tenantContactInfoVO.getContacts());
        }

        // The begin date records when the code was redeemed.
        authorization.setBeginDate(LocalDateTime.now());
        EntityUtils.setModifyFields(authorization);
        devSysAuthorizationRepository.save(authorization);
    }
}
