/*
 * Turns each message tagged "invokelog" on the InternalInput stream into a stored InvokeLog
 * record. The message body's data is converted to an InvokeLog, and the auth context is set to a
 * user resolved from the log's tenant. The tenant name, the product display name and, for API
 * quota logs, the API display name are filled in before the record is created. Failures are logged
 * and swallowed, and the auth context is cleared after every message.
 */
package com.drarenor.dap.middleware.cac.support.stream.impl;

import com.drarenor.dap.middle.stream.consumer.ConsumerService;
import com.drarenor.dap.middle.stream.domain.MessageBody;
import com.drarenor.dap.middleware.auth.AppAuthContextHolder;
import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.cac.domain.CommonVO;
import com.drarenor.dap.middleware.cac.domain.enumeration.GoodsCategoryEnum;
import com.drarenor.dap.middleware.cac.domain.remote.GoodsVO;
import com.drarenor.dap.middleware.cac.entity.InvokeLog;
import com.drarenor.dap.middleware.cac.service.basic.InvokeLogCrudService;
import com.drarenor.dap.middleware.cac.support.remote.GmcService;
import com.drarenor.dap.middleware.cac.support.remote.IamService;
import com.drarenor.dap.middleware.support.DapHttpService;
import com.drarenor.dap.middleware.util.JsonUtils;

import java.util.Collections;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cloud.stream.annotation.StreamListener;
import org.springframework.messaging.Message;
import org.springframework.stereotype.Service;

@Service
public class ConsumerServiceImpl implements ConsumerService {

    private static final Logger logger = LoggerFactory.getLogger(ConsumerServiceImpl.class);

    @Autowired
    private InvokeLogCrudService invokeLogCrudService;

    @Autowired
    private IamService iamService;

    @Autowired
    private GmcService gmcService;

    @Autowired
    private DapHttpService dapHttpService;

    /**
     * Only messages whose "tag" header equals "invokelog" reach this method; other tags on the
     * same input are not handled here.
     */
    @StreamListener(target = "InternalInput", condition = "headers['tag']=='invokelog'")
    public void receiveDmcResourceGoodsPurchase(Message<String> message) {
        try {
            MessageBody messageBody = JsonUtils.jsonToObj(message.getPayload(), MessageBody.class);
            // The data field is written back to JSON and parsed again, so whatever generic shape
            // it was first read into becomes a typed InvokeLog.
            InvokeLog invokeLog = JsonUtils.jsonToObj(JsonUtils.objToJson(messageBody.getData()), InvokeLog.class);

            // 以租户身份设置认证上下文
            String userToken = dapHttpService.getUserToken(invokeLog.getTenantId());
            AuthoredUser userInfo = dapHttpService.getUserInfo(userToken);
            // This context is always removed in the finally block, whether the record is created
            // or an exception is thrown.
            AppAuthContextHolder.getContext().setAuthoredUser(userInfo);

            // 接收消息生成invokelog,设置名称
            List<CommonVO> tenantSimples = iamService.getTenantSimples(Collections.singleton(invokeLog.getAppTenantId()));
            // An empty lookup leaves the tenant name unset rather than failing; only the first
            // returned entry is used.
            if (CollectionUtils.isNotEmpty(tenantSimples)) {
                invokeLog.setAppTenantName(tenantSimples.get(0).getName());
            }
            List<GoodsVO> goodsByGoodsCodes = gmcService.getGoodsByGoodsCodes(Collections.singletonList(invokeLog.getProductCode()));
            if (CollectionUtils.isNotEmpty(goodsByGoodsCodes)) {
                GoodsVO goodsVO = goodsByGoodsCodes.get(0);
                invokeLog.setProductName(goodsVO.getDisplayName());
            }
            // The match ignores case, so "apiquota" also qualifies; a null type never matches and
            // leaves apiDisplayName unset.
            if (GoodsCategoryEnum.APIQUOTA.name().equalsIgnoreCase(invokeLog.getType())) {
                String apiDisplayName = iamService.getQuotaApiDisplayName(invokeLog.getProductCode(), invokeLog.getMethod(), invokeLog.getPath());
                invokeLog.setApiDisplayName(apiDisplayName);
            }

            invokeLogCrudService.create(invokeLog);

        } catch (Exception e) {
            // Any failure, from JSON parsing to the final create, ends here and is not rethrown,
            // so the listener returns normally without retrying.
            logger.error("Consume finished with exception", e);
        } finally {
            AppAuthContextHolder.clearContext();
        }
    }


}
