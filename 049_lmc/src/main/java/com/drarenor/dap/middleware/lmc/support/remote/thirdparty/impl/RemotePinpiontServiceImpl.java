/*
 * Talks to Pinpoint. It lists applications from a Pinpoint base URL passed in by the caller and
 * builds a transaction-detail link for a trace id against the configured Pinpoint URI. Building
 * the link is only string work with no HTTP call, so only the application listing goes over the
 * network. clearTimedCache empties the timed cache.
 */
package com.drarenor.dap.middleware.lmc.support.remote.thirdparty.impl;

import cn.hutool.cache.CacheUtil;
import cn.hutool.cache.impl.TimedCache;

import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.lmc.domain.EnvProperties;
import com.drarenor.dap.middleware.lmc.domain.remote.pinpoint.ApplicationVO;
import com.drarenor.dap.middleware.lmc.support.remote.thirdparty.RemotePinpiontService;
import com.drarenor.dap.middleware.lmc.util.JsonUtils;

import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestTemplate;

@Service
public class RemotePinpiontServiceImpl implements RemotePinpiontService {

    private static final Logger LOGGER = LoggerFactory.getLogger(RemotePinpiontServiceImpl.class);

    @Autowired
    private EnvProperties envProperties;

    @Autowired
    @Qualifier("dapRetryRestTemplate")
    private RestTemplate retryRestTemplate;

    /**
     * Timeout is 3 * 3600 * 1000 = 10,800,000 ms, or three hours; the cache is static, so all
     * instances share it.
     */
    private static final TimedCache<String, String> TIMED_CACHE = CacheUtil.newTimedCache(3 * 3600 * 1000);

    @Override
    public List<ApplicationVO> getPinpointApplications(String url) {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        HttpEntity<Object> request = new HttpEntity<>(headers);
        try {
            // The path /applications.pinpoint is appended to the given base URL, not to the
            // configured Pinpoint URI.
            ResponseEntity<List<ApplicationVO>> responseEntity = retryRestTemplate.exchange(url + "/applications.pinpoint", HttpMethod.GET, request, new ParameterizedTypeReference<List<ApplicationVO>>() {});
            return responseEntity.getBody();
        } catch (Exception e) {
            // Any failure is logged with the base URL and reported as an empty list.
            LOGGER.error("获取pinpoint applications信息失败，url：{}", url, e);
            return Collections.emptyList();
        }
    }

    @Override
    public String getPinpointUrl(String traceId) {

        // split takes a regex, so the caret is escaped. The first segment becomes the agent id,
        // e.g. "agentA^1700^5" gives agentId "agentA", and a trace id with no caret becomes its
        // own agent id.
        String[] arr = traceId.split("\\^");
        Map<String, Object> param = new HashMap<>();
        param.put("agentId", arr[0]);
        param.put("traceId", traceId);
        // Accept time and span id are fixed strings and do not come from the trace id.
        param.put("collectorAcceptTime", "0");
        param.put("spanId", "-1");
        try {
            // The map is written as JSON, URL-encoded as UTF-8 and passed as the transactionInfo
            // query value; any failure is logged and rethrown as a BusinessException.
            return envProperties.getPinpointUri() + "/transactionDetail?transactionInfo=" + URLEncoder.encode(JsonUtils.writeValueAsString(param), "UTF-8");
        } catch (Exception e) {
            LOGGER.error("pinpointUrl处理异常", e);
            throw new BusinessException(e);
        }
    }

    @Override
    public void clearTimedCache() {
        TIMED_CACHE.clear();
    }
}
