package com.drarenor.dap.middleware.iam.util;

import com.drarenor.dap.middleware.iam.domain.TreeModel;

import java.util.List;

public class TreeUtil {

    private TreeUtil() {
    }

    /**
     * Adds the node and every node below it (by parentSid) to result.
     */
    public static void getChildNodes(List<TreeModel> nodes, long sid, List<Long> result) {
        // Visited sids stop the walk, so a parentSid cycle cannot recurse forever and each sid is
        // added once.
        if (result.contains(sid)) {
            return;
        }
        result.add(sid);
        nodes.stream().filter(n -> n.getParentSid() == sid).forEach(n -> getChildNodes(nodes, n.getSid(), result));
    }
}
