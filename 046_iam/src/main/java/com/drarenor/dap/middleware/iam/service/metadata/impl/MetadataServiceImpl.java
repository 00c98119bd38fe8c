/*
 * Binds a user to a third-party platform account named by a custom attribute value. The value is
 * rejected if another user in the tenant already holds it. RemoteEMCService then supplies the
 * tenant's app configs for the platform type, and each config is probed until one reports a
 * matching third-party user. If that user has a union id, the user's existing UserMapping rows for
 * the platform take it as their verify id, and new mappings are created for configured sysIds that
 * no row covers yet.
 */
package com.drarenor.dap.middleware.iam.service.metadata.impl;

import com.drarenor.dap.middleware.domain.ComeFromEnum;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.enums.EmcAppTypeMapping;
import com.drarenor.dap.middleware.iam.domain.user.UserMetadataVO;
import com.drarenor.dap.middleware.iam.entity.User;
import com.drarenor.dap.middleware.iam.entity.UserMapping;
import com.drarenor.dap.middleware.iam.service.metadata.MetadataQueryService;
import com.drarenor.dap.middleware.iam.service.metadata.MetadataService;
import com.drarenor.dap.middleware.iam.service.usermapping.UserMappingCrudService;
import com.drarenor.dap.middleware.iam.support.remote.RemoteEMCService;
import com.drarenor.dap.middleware.iam.support.remote.domain.ThirdUserVO;
import com.drarenor.dap.middleware.iam.support.remote.domain.emc.AppConfigVO;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

@Service
public class MetadataServiceImpl implements MetadataService {

    @Autowired
    private MetadataQueryService metadataQueryService;
    @Autowired
    private UserMappingCrudService userMappingCrudService;
    @Autowired
    private RemoteEMCService remoteEMCService;

    @Override
    public void updateThirdPlatformUser(long tenantSid, String tenantId, ComeFromEnum comeFrom, UserMetadataVO metadataVO, User user) {
        // A blank value means there is nothing to bind, so the method returns before any query or
        // remote call.
        if (!StringUtils.hasText(metadataVO.getValue())) {
            return;
        }
        // 查询三方自定义属性值有无用户绑定
        List<UserMetadataVO> userMetadataVOS = metadataQueryService.queryUserMetadataByValue(tenantSid,
                metadataVO.getValue(), metadataVO.getCatalogId(), metadataVO.getKey());
        // A conflict means more than one holder, or one holder that is a different user. Example:
        // a single row whose user id equals this user's id passes; two rows fail even if one of
        // them is this user.
        if (!CollectionUtils.isEmpty(userMetadataVOS) && (userMetadataVOS.size() > 1 || !userMetadataVOS.get(0).getUserId().equals(user.getId()))) {
            throw new BusinessException(comeFrom.getName() + "Id与企业下其他用户资料重复");
        }
        // 查询应用配置信息
        List<AppConfigVO> appConfigList = remoteEMCService.findAppConfig(tenantId, EmcAppTypeMapping.getAppType(comeFrom.getId()), "");
        if (CollectionUtils.isEmpty(appConfigList)) {
            throw new BusinessException("未配置" + comeFrom.getName() + "应用信息");
        }
        // 查询在应用可用范围内有无三方对应员工
        ThirdUserVO thirdUserInfo = null;
        // The first config that returns a third-party user wins, and later configs are not
        // queried; if every call returns null, the user is rejected below.
        for (AppConfigVO appConfig : appConfigList) {
            thirdUserInfo = remoteEMCService.getThirdUserInfo(tenantId, metadataVO.getValue(), appConfig.getSysId(), appConfig.getAppId(), EmcAppTypeMapping.getAppType(comeFrom.getId()));
            if (thirdUserInfo != null) {
                break;
            }
        }
        if (Objects.isNull(thirdUserInfo)) {
            throw new BusinessException("该" + comeFrom.getName() + "员工Id不存在或不在应用可用范围内");
        }
        // A third-party user without a union id passes every check but leaves the mappings
        // unchanged.
        String unionId = thirdUserInfo.getUnionId();
        // 变更用户映射关系表
        if (StringUtils.hasText(unionId)) {
            // hasLength drops null and empty sysIds. The list then tracks the apps that still have
            // no mapping for this user.
            List<String> sysIdList = appConfigList.stream().map(AppConfigVO::getSysId).filter(StringUtils::hasLength).collect(Collectors.toList());
            List<UserMapping> userMappings = userMappingCrudService.findByTenantSidAndUserSidAndAccount(tenantSid, user.getSid(), comeFrom.getId());
            if (!CollectionUtils.isEmpty(userMappings)) {
                userMappings.forEach(e -> {
                    e.setVerifyUserId(unionId);
                    // An existing mapping's app id is taken off the pending list, so the loop
                    // below creates no second mapping for that app.
                    sysIdList.remove(e.getAppId());
                });
                userMappingCrudService.saveAll(userMappings);
            }
            // Each sysId left creates one new mapping, with the sysId stored as the app id and the
            // union id as the verify id.
            List<UserMapping> userMappingList = sysIdList.stream().map(e -> {
                UserMapping userMapping = new UserMapping();
                userMapping.setTenantSid(tenantSid);
                userMapping.setUserSid(user.getSid());
                userMapping.setAccount(comeFrom.getId());
                userMapping.setAppId(e);
                userMapping.setVerifyUserId(unionId);
                return userMapping;
            }).collect(Collectors.toList());
            userMappingCrudService.saveAll(userMappingList);
        }
    }

}
