package com.drarenor.dap.middleware.boss.api;

import com.drarenor.dap.middleware.boss.domain.TenantParameterVO;
import com.drarenor.dap.middleware.boss.mapper.BossTenantMapper;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantVO;
import com.drarenor.dap.middleware.util.JsonUtils;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.github.pagehelper.PageSerializable;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 租户查询
 */
@RestController
@RequestMapping("/api/boss/v1/tenants")
public class TenantController {

    /**
     * One mapper shared by all requests; reading JSON with it needs no further setup.
     */
    private static final ObjectMapper objectMapper = JsonUtils.createObjectMapper();

    @Autowired
    private BossTenantMapper bossTenantMapper;

    /**
     * 分页查询租户；params 为条件的JSON（tenantIds、customerId）
     */
    @GetMapping
    public ResponseEntity<PageSerializable<TenantVO>> getTenants(@RequestParam(value = "pageNum", defaultValue = "1") int pageNum,
                                                                 @RequestParam(value = "pageSize", defaultValue = "10") int pageSize,
                                                                 @RequestParam(value = "params", required = false) String params) {
        TenantParameterVO condition;
        try {
            // Missing or blank params means no conditions; pageNum defaults to 1 and pageSize to
            // 10.
            condition = StringUtils.hasText(params) ? objectMapper.readValue(params, TenantParameterVO.class) : new TenantParameterVO();
        } catch (JsonProcessingException e) {
            // Malformed JSON answers PARAM_ERROR instead of a server error.
            throw new BusinessException(I18nError.PARAM_ERROR);
        }
        // The mapper gets the page number and size itself; its result is wrapped for
        // serialization.
        return ResponseEntity.ok(new PageSerializable<>(bossTenantMapper.getTenants(condition, pageNum, pageSize)));
    }
}
