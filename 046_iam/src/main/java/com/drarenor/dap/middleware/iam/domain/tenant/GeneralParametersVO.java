package com.drarenor.dap.middleware.iam.domain.tenant;

import com.drarenor.dap.middleware.iam.support.remote.domain.DataPermissionFilterable;
import com.drarenor.dap.middleware.util.JsonUtils;
import com.fasterxml.jackson.core.type.TypeReference;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * An id/name item (app, org, role ...) with a result code and message.
 */
@Data
public class GeneralParametersVO implements DataPermissionFilterable {
    private Long sid;
    private String id;
    private String name;
    private int code;
    private String message;

    /**
     * Parses a JSON array of items; null or empty text gives an empty list.
     */
    public static List<GeneralParametersVO> parseList(String json) {
        // Only null and "" are short-cut; text made only of whitespace still goes to the parser.
        if (json == null || json.isEmpty()) {
            return new ArrayList<>();
        }
        return JsonUtils.jsonToObj(json, new TypeReference<List<GeneralParametersVO>>() {
        });
    }

    @Override
    public boolean hasDataPermission(List<String> userPermissions) {
        // Matches on id only, never on sid. A null permission list gives no permission.
        return userPermissions != null && userPermissions.contains(id);
    }
}
