/*
 * Handles tenant change messages from the InternalInput binding. The payload is parsed into a
 * MessageBody, and its data is converted to a TenantChangeInfoDTO. For changes other than a delete
 * that carry a tenant id, a user is resolved through a token and placed in AppAuthContextHolder
 * before TenantSyncService.syncTenantInfo runs. Failures are logged, and the auth context is
 * cleared after every message.
 */
package com.drarenor.dap.middleware.omc.support.stream.impl;

import com.drarenor.dap.middle.stream.consumer.ConsumerService;
import com.drarenor.dap.middle.stream.domain.MessageBody;
import com.drarenor.dap.middleware.auth.AppAuthContextHolder;
import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.omc.constant.enums.TenantChangeType;
import com.drarenor.dap.middleware.omc.domain.stream.TenantChangeInfoDTO;
import com.drarenor.dap.middleware.omc.service.tenant.TenantSyncService;
import com.drarenor.dap.middleware.support.DapHttpService;
import com.drarenor.dap.middleware.util.JsonUtils;

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cloud.stream.annotation.StreamListener;
import org.springframework.messaging.Message;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class ConsumerServiceImpl implements ConsumerService {

  private static final Logger logger = LoggerFactory.getLogger(ConsumerServiceImpl.class);

  @Autowired
  private TenantSyncService tenantSyncService;

  @Autowired
  private DapHttpService dapHttpService;

  /**
   * The condition delivers only messages whose tag header equals tenantInfoChange.
   */
  @StreamListener(target = "InternalInput", condition = "headers['tag']=='tenantInfoChange'")
  public void receiveDmcResourceGoodsPurchase(Message<String> message) {
    try {
      MessageBody messageBody = JsonUtils.jsonToObj(message.getPayload(), MessageBody.class);

      // Serializing the data back to JSON and parsing it again converts whatever type it was read
      // as into TenantChangeInfoDTO.
      TenantChangeInfoDTO tenantChangeInfoDTO = JsonUtils.jsonToObj(JsonUtils.objToJson(messageBody.getData()), TenantChangeInfoDTO.class);
      logger.info("receive tenantInfoChange:{}", JsonUtils.objToJson(tenantChangeInfoDTO));

      // The enum value is boxed so Objects.equals compares it with the DTO's Integer change type.
      // A delete, or a blank tenant id, skips the login, and the sync then runs with no user set.
      if (!Objects.equals(Integer.valueOf(TenantChangeType.DELETE.getValue()), tenantChangeInfoDTO.getChangeType()) && StringUtils.hasText(tenantChangeInfoDTO.getTenantId())) {
        String userToken = dapHttpService.getUserToken(tenantChangeInfoDTO.getTenantId());
        AuthoredUser userInfo = dapHttpService.getUserInfo(userToken);
        AppAuthContextHolder.getContext().setAuthoredUser(userInfo);
      }

      tenantSyncService.syncTenantInfo(tenantChangeInfoDTO);

    } catch (Exception e) {
      // The exception is logged and not rethrown, so the listener method returns normally.
      logger.error("Consume finished with exception", e);
    } finally {
      // Clearing in finally keeps one message's user from staying on the thread for the next
      // message, even after a failure.
      AppAuthContextHolder.clearContext();
    }


  }

}
