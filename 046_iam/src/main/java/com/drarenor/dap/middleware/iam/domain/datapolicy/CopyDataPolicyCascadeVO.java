package com.drarenor.dap.middleware.iam.domain.datapolicy;

import com.drarenor.dap.middleware.iam.entity.User;
import com.drarenor.dap.middleware.iam.entity.Role;
import com.drarenor.dap.middleware.iam.entity.Org;
import com.drarenor.dap.middleware.iam.entity.DataPolicy;
import com.drarenor.dap.middleware.iam.entity.DataStatement;
import java.util.List;

import lombok.Data;

/**
 * A data policy with its statements and the orgs, roles and users it is set on.
 */
@Data
public class CopyDataPolicyCascadeVO extends DataPolicy {
    /**
     * These lists travel with the inherited policy fields; each may be null when nothing was set.
     */
    private List<DataStatement> dataStatements;
    private List<Org> orgs;
    private List<Role> roles;
    private List<User> users;
}
