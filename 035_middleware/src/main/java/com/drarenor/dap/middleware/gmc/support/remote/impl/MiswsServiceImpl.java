package com.drarenor.dap.middleware.gmc.support.remote.impl;

import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.gmc.constant.I18nError;
import com.drarenor.dap.middleware.gmc.domain.EnvProperties;
import com.drarenor.dap.middleware.gmc.support.remote.MiswsService;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.web.client.RestTemplate;

/**
 * Checks item codes against the ERP item master (MISWS, at {@code dap.middleware.misws.uri}).
 * A failed call throws, so unchecked codes never pass.
 */
@Service
public class MiswsServiceImpl implements MiswsService {

    @Autowired
    private EnvProperties envProperties;

    @Autowired
    private RestTemplate restTemplate;

    /**
     * Returns the codes the item master of the area does not know.
     */
    @Override
    public List<String> checkItem(List<String> itemCodes, String area) {
        if (CollectionUtils.isEmpty(itemCodes)) {
            return Collections.emptyList();
        }
        try {
            String[] unknown = restTemplate.postForObject(envProperties.getMiswsUri() + "/api/misws/item/check",
                    Map.of("area", area, "itemCodes", itemCodes), String[].class);
            return unknown == null ? Collections.emptyList() : Arrays.asList(unknown);
        } catch (Exception e) {
            throw new BusinessException(I18nError.ERROR_GENERAL, "MISWS: " + e.getMessage());
        }
    }
}
