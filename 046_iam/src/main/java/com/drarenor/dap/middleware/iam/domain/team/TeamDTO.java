package com.drarenor.dap.middleware.iam.domain.team;

import com.drarenor.dap.middleware.util.JsonUtils;
import org.springframework.util.StringUtils;

import lombok.Data;

/**
 * A team (tenant grouping).
 */
@Data
public class TeamDTO {
    private long sid;
    private String id;
    private String name;
    private String remark;

    /**
     * The search conditions given as JSON; none gives an empty condition.
     */
    public static TeamDTO getSelf(String params) {
        // hasText treats blank text as absent, so whitespace also gives an empty condition.
        return StringUtils.hasText(params) ? JsonUtils.jsonToObj(params, TeamDTO.class) : new TeamDTO();
    }
}
