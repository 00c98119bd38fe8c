package com.drarenor.dap.middleware.cac.support.remote.impl;

import com.drarenor.dap.middle.stream.domain.MessageBody;
import com.drarenor.dap.middle.stream.producer.ProducerService;
import com.drarenor.dap.middleware.cac.domain.EditParamVO;
import com.drarenor.dap.middleware.cac.domain.EnabledModuleDTO;
import com.drarenor.dap.middleware.cac.domain.GoodsExpireVO;
import com.drarenor.dap.middleware.cac.domain.enumeration.MailTypeEnum;
import com.drarenor.dap.middleware.cac.entity.PurchaseModule;
import com.drarenor.dap.middleware.cac.support.remote.MailService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Mails go out as messages on the platform's msg channel, which the mail service consumes.
 */
@Service
public class MailServiceImpl implements MailService {

    @Autowired
    private ProducerService producerService;

    /**
     * The map keys form the message payload; renaming one changes what the consumer receives.
     */
    @Override
    public void sendBatchAuthorizationModule(String productName, List<PurchaseModule> modules, String tenantId) {
        Map<String, Object> data = new HashMap<>();
        data.put("tenantId", tenantId);
        data.put("productName", productName);
        data.put("modules", modules.stream().map(PurchaseModule::getModuleName).collect(Collectors.toList()));
        send(MailTypeEnum.CAC_AUTHORIZATION_MODULE, data);
    }

    @Override
    public void sendChangeAuthorizationExpiredTime(String productName, LocalDateTime oldExpiredTime, List<EnabledModuleDTO> modules, EditParamVO edit) {
        Map<String, Object> data = new HashMap<>();
        data.put("tenantId", edit.getTenantId());
        data.put("tenantName", edit.getTenantName());
        data.put("productName", productName);
        // The old time is put in as a LocalDateTime; how it is written depends on the producer's
        // serializer.
        data.put("oldExpiredTime", oldExpiredTime);
        data.put("expiredTime", edit.getExpiredTime());
        data.put("modules", modules.stream().map(EnabledModuleDTO::getName).collect(Collectors.toList()));
        data.put("emails", edit.getEmails());
        send(MailTypeEnum.CAC_AUTHORIZATION_EXPIRED_TIME, data);
    }

    @Override
    public void sendExpiredNotice(List<GoodsExpireVO> goodsExpires) {
        // One message per item; an empty list sends nothing.
        goodsExpires.forEach(g -> send(MailTypeEnum.CAC_RESOURCE_APP_AUTH_EXPIRED, g));
    }

    /**
     * The opType is the enum constant's name, so renaming a MailTypeEnum constant changes the
     * message type that is sent.
     */
    private void send(MailTypeEnum type, Object data) {
        MessageBody message = new MessageBody();
        message.setOpType(type.name());
        message.setData(data);
        // Not caught here: an exception from msg reaches the caller, and in sendExpiredNotice it
        // stops the remaining items.
        producerService.msg(message);
    }
}
