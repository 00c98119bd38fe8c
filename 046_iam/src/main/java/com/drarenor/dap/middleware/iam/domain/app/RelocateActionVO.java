/*
 * Request shape for moving actions: it holds a list of source actions and one destination action,
 * both null until set, and checks neither.
 */
package com.drarenor.dap.middleware.iam.domain.app;

import java.util.List;

public class RelocateActionVO {
    private List<ActionVO> source;
    private ActionVO destination;

    public List<ActionVO> getSource() {
        return source;
    }

    public void setSource(List<ActionVO> source) {
        this.source = source;
    }

    public ActionVO getDestination() {
        return destination;
    }

    public void setDestination(ActionVO destination) {
        this.destination = destination;
    }
}
