package com.drarenor.dap.middleware.gmc.domain.goods;

import lombok.Data;

/**
 * A trial button: its label (name) and its url.
 */
@Data
public class TrialButton {

    private String url;
    private String name;
}
