/*
 * Registers this host's service names with the EAI endpoint configured in EnvProperties.
 * registerService builds a nested body, {host:{uid,ip,id,prod}, service:{srvname:[names]}}, and
 * POSTs it with header digi-action: reg to the eaiUri followed by /CROSS/RESTful/regSrv.
 */
package com.drarenor.dap.middleware.iam.support.remote.eai.impl;

import com.drarenor.dap.middleware.iam.domain.EnvProperties;
import com.drarenor.dap.middleware.iam.support.remote.eai.EaiServiceRegisterService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;
import org.springframework.web.client.RestTemplate;

/**
 * @description: eai服务注册接口
 */
@Service
public class EaiServiceRegisterServiceImpl  implements EaiServiceRegisterService {

    private Logger logger = LoggerFactory.getLogger(EaiServiceRegisterServiceImpl.class);

    @Autowired
    private EnvProperties envProperties;

    @Autowired
    private RestTemplate restTemplate;

    @Override
    public void registerService(String uid, String prod, String ip, String id,List<String> serviceNames) {
        // When no eaiUri is configured, nothing is sent and only an error is logged.
        if(!StringUtils.isEmpty(envProperties.getEaiUri())){
            String uri = String.format("%s/CROSS/RESTful/regSrv",envProperties.getEaiUri());
            HttpHeaders headers = new HttpHeaders();
            headers.add("digi-action", "reg"); //注册
            Map<String,Object> requestMap = new HashMap<>();
            Map<String,Object> hostRequestMap = new HashMap<>();
            hostRequestMap.put("uid", uid);
            hostRequestMap.put("ip",ip);
            hostRequestMap.put("id",id);
            hostRequestMap.put("prod",prod);
            requestMap.put("host",hostRequestMap);
            Map<String,Object> serviceNameMap = new HashMap<>();
            serviceNameMap.put("srvname",serviceNames);
            requestMap.put("service",serviceNameMap);
            HttpEntity<Map> requestEntity = new HttpEntity<>(requestMap, headers);
            // The response body is ignored, and any HTTP or connection failure is logged rather
            // than thrown, so callers cannot tell whether registration succeeded.
            try {
                restTemplate.exchange(uri, HttpMethod.POST, requestEntity, Map.class);
            } catch (Exception ex) {
                logger.error("注册应用失败", ex);
            }
        }else{
            logger.error("eai地址未配置");
        }

    }

}
