package com.drarenor.dap.middleware.gmc.domain.marketing;

import com.drarenor.dap.middleware.util.JsonUtils;
import com.fasterxml.jackson.annotation.JsonIgnore;
import lombok.Data;
import org.springframework.util.StringUtils;

import java.time.LocalDateTime;

/**
 * A marketing config row with the names of its goods and strategies; enabledModules is the module
 * JSON of the attached strategy.
 */
@Data
public class MarketingConfigDetailVO {
    private Long sid;
    private Integer type;
    private String mainGoodsCode;
    private Long mainStrategySid;
    private String attachedGoodsCode;
    private String attachedGoodsName;
    private Long attachedStrategySid;
    private String attachedStrategyCode;
    private String attachedStrategyName;
    private Integer sort;
    /**
     * Kept out of JSON; clients see the parsed enabledModules instead.
     */
    @JsonIgnore
    private String enabledModulesStr;
    private Object enabledModules;
    private LocalDateTime modifyDate;
    private String modifyById;

    /**
     * Turns the stored module JSON into the object the console shows.
     */
    public void changeModules() {
        // Blank stored JSON gives null. Call before returning the row, since nothing else fills
        // enabledModules.
        this.enabledModules = StringUtils.hasText(enabledModulesStr) ? JsonUtils.readValue(enabledModulesStr, Object.class) : null;
    }
}
