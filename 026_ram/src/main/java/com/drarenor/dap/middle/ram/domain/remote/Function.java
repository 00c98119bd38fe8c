package com.drarenor.dap.middle.ram.domain.remote;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * IAM's answer on a user's allowed actions (permission/user/all).
 */
public class Function {

    private FunctionItems result;

    /**
     * The policy ids the user holds in the system: the app, its modules, each action target and
     * the allowed conditions.
     */
    public List<String> uris(String sysId) {
        List<String> uris = new ArrayList<>();
        // No permissions give no ids at all, not even the app id.
        if (result == null || result.getPermissions() == null || result.getPermissions().isEmpty()) {
            return uris;
        }
        // For example, sysId "s1" gives "drn:iam:app:s1", and module "m" then gives
        // "drn:iam:app:s1:m".
        String appId = "drn:iam:app:" + sysId;
        uris.add(appId);
        // Module ids are deduplicated, but targets and conditions below are not, so entries may
        // repeat.
        uris.addAll(result.getPermissions().stream().map(p -> appId + ":" + p.getModuleId()).distinct()
                .collect(Collectors.toList()));
        for (FunctionItem item : result.getPermissions()) {
            uris.add(item.getTarget());
            if (item.getConditions() != null) {
                item.getConditions().forEach((key, value) -> value.forEach((condition, effect) -> {
                    // Only an effect of exactly "allow" adds an id, written as key:condition.
                    if ("allow".equals(effect)) {
                        uris.add(key + ":" + condition);
                    }
                }));
            }
        }
        return uris;
    }

    public FunctionItems getResult() {
        return result;
    }

    public void setResult(FunctionItems result) {
        this.result = result;
    }
}
