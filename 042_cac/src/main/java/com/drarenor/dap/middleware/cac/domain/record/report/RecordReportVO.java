package com.drarenor.dap.middleware.cac.domain.record.report;

import com.drarenor.dap.middleware.cac.domain.AuthorizationModuleVO;
import com.drarenor.dap.middleware.util.JsonUtils;
import com.fasterxml.jackson.core.type.TypeReference;
import lombok.Data;
import org.springframework.util.StringUtils;

import java.time.LocalDateTime;
import java.util.List;

/**
 * One line of the authorization report: a record with the current count log of its order.
 */
@Data
public class RecordReportVO {
    private String orderCode;
    private LocalDateTime createDate;
    private String tenantId;
    private String tenantName;
    private String goodsCode;
    private String goodsName;
    private String productCode;
    private String productName;
    private String strategyCode;
    private String strategyName;
    private Integer chargeType;
    private Integer useCount;
    private Integer remainUsageBound;
    private LocalDateTime effectiveDateTime;
    private LocalDateTime expiredDateTime;
    private String moduleInfo;
    private List<AuthorizationModuleVO> modules;

    /**
     * Fills modules from the moduleInfo JSON; null or blank text leaves modules unchanged. Call it
     * after moduleInfo is set, because modules does not follow later changes.
     */
    public void changeModuleInfo() {
        if (StringUtils.hasText(moduleInfo)) {
            // The anonymous TypeReference keeps the element type, so items come back as
            // AuthorizationModuleVO rather than maps.
            modules = JsonUtils.jsonToObj(moduleInfo, new TypeReference<List<AuthorizationModuleVO>>() {
            });
        }
    }
}
