package com.drarenor.dap.middleware.iam.domain.role;

import lombok.Data;

@Data
public class RoleCatalogVO {
    private String hash;
    private int sid;
}
