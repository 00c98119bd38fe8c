package com.drarenor.dap.middleware.cac.domain;

import com.drarenor.dap.middleware.cac.entity.PurchaseAction;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.time.LocalDateTime;
import java.util.List;

/**
 * An authorized action (function) of a module; actions nest, uri is the path of ids joined by ':'.
 */
@Data
@NoArgsConstructor
public class AuthorizationActionVO {
    private Long sid;
    private String id;
    private String name;
    private String parentId;
    private String uri;
    private LocalDateTime effectiveTime;
    private LocalDateTime expiredTime;
    private Boolean deleted;
    private Boolean removed;
    private List<AuthorizationActionVO> actions;
    private List<AuthorizationConditionVO> condition;

    /**
     * Leaves actions, condition, deleted and removed unset.
     */
    public AuthorizationActionVO(PurchaseAction action) {
        this.sid = action.getSid();
        this.id = action.getId();
        this.name = action.getName();
        this.parentId = action.getParentId();
        this.uri = action.getUri();
        this.effectiveTime = action.getEffectiveDateTime();
        this.expiredTime = action.getExpiredDateTime();
    }

    /**
     * Fills missing times from the parent's period and sets parent id and uri, down the whole tree.
     */
    public void createActionJson(LocalDateTime upperEffectiveTime, LocalDateTime upperExpiredTime, String parentId, String parentUri) {
        // A time the action already has wins; only a missing one is taken from the parent.
        if (effectiveTime == null) {
            effectiveTime = upperEffectiveTime;
        }
        if (expiredTime == null) {
            expiredTime = upperExpiredTime;
        }
        // parentId is overwritten even when the constructor set it, so the tree position decides
        // it.
        this.parentId = parentId;
        // The root (null parentUri) gets "a", its child "b" gets "a:b", and a grandchild "c" gets
        // "a:b:c".
        this.uri = parentUri == null ? id : parentUri + ":" + id;
        if (condition != null) {
            // Conditions take this action's times after they were filled, so a period set higher
            // up still reaches them.
            condition.forEach(c -> {
                if (c.getEffectiveTime() == null) {
                    c.setEffectiveTime(effectiveTime);
                }
                if (c.getExpiredTime() == null) {
                    c.setExpiredTime(expiredTime);
                }
            });
        }
        if (actions != null) {
            // Children get the filled times and this uri, so periods and paths cascade through
            // every level.
            actions.forEach(a -> a.createActionJson(effectiveTime, expiredTime, id, uri));
        }
    }
}
