package com.drarenor.dap.middleware.iam.domain.app;

import com.drarenor.dap.middleware.iam.domain.service.permission.MetadataApiVO;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * An action as an app registers or edits it, with its conditions, APIs and names in other languages.
 */
@Data
@NoArgsConstructor
public class ActionVO {
    private long sid;
    private String id;
    private String name;
    private long appSid;
    private String appId;
    private long moduleSid;
    private String moduleId;
    private long parentSid;
    private String parentId;
    private long tenantSid;
    private long separateTenantSid;
    private String type;
    private String path;
    private String modelId;
    private String remarks;
    private Boolean regardlessAuth;
    private Boolean updateCondition;
    /**
     * condition and apis start empty rather than null, so callers can add to them at once.
     * multiLanguageActions starts null.
     */
    private List<ConditionVO> condition = new ArrayList<>();
    private List<MetadataApiVO> apis = new ArrayList<>();
    private List<MultiLanguageAction> multiLanguageActions;

    /**
     * Sets only the ids and sids. Names, type, path and tenant keep their defaults, with tenantSid
     * 0.
     */
    public ActionVO(long sid, String id, long appSid, String appId, long moduleSid, String moduleId, long parentSid) {
        this.sid = sid;
        this.id = id;
        this.appSid = appSid;
        this.appId = appId;
        this.moduleSid = moduleSid;
        this.moduleId = moduleId;
        this.parentSid = parentSid;
    }

    /**
     * The action's name in one language.
     */
    @Data
    public static class MultiLanguageAction {
        private String name;
        private String language;
    }
}
