/*
 * Fires a JSON POST with no body at a configured kanban URI and only logs the outcome, returning
 * nothing to the caller.
 */
package com.drarenor.dap.middleware.iam.support.remote.impl;

import com.drarenor.dap.middleware.iam.domain.EnvProperties;
import com.drarenor.dap.middleware.iam.support.remote.KanBanService;

import java.util.HashMap;

import org.apache.logging.log4j.util.Strings;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestTemplate;

/**
 * @description 调用看板
 */
@Service
public class KanBanServiceImpl implements KanBanService {
    private static final Logger logger = LoggerFactory.getLogger(KanBanServiceImpl.class);

    @Autowired
    private EnvProperties envProperties;

    @Autowired
    private RestTemplate restTemplate;

    /**
     * 调用看板
     */
    @Override
    @Async("dapLogExecutor")
    public void callKanBan() {
        // A blank URI, including null, skips the call with an info log.
        if (Strings.isBlank(envProperties.getKanbanUri())) {
            logger.info("kanbanUri为空，不进行调用看板，退出...");
            return;
        }
        try {
            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.APPLICATION_JSON);

            // Headers only; the POST carries no body.
            HttpEntity<HashMap<String, Object>> request = new HttpEntity<>(headers);

            String result = restTemplate.postForObject(envProperties.getKanbanUri(), request, String.class);
            // A non-null reply that does not start with { is logged as a failure; a null reply is
            // not.
            if (result != null && !result.startsWith("{")) {
                logger.error("看板调用失败:" + result);
            }

        } catch (Exception e) {
            // Runs on the dapLogExecutor pool through @Async, so exceptions are logged here and
            // never reach the caller.
            logger.error("看板调用失败！", e);
        }
    }
}
