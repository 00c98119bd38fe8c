package com.drarenor.dap.middleware.iam.domain.org;

import com.drarenor.dap.middleware.iam.domain.user.UserSimpleVO;
import com.drarenor.dap.middleware.iam.entity.Org;
import com.drarenor.dap.middleware.iam.entity.User;

import java.util.List;
import java.util.stream.Collectors;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * An org with its child orgs and its users; without an org, the top-level orgs.
 */
@Data
@NoArgsConstructor
public class OrgTreeVO {
    private Long sid;
    private String id;
    private String name;
    private List<OrgTreeVO> children;
    private List<UserSimpleVO> users;

    /**
     * The top node has no sid, id or name of its own. Each child carries only sid, id and name,
     * with no deeper levels and no users. A null list throws.
     */
    public OrgTreeVO(List<Org> orgs) {
        this.children = orgs.stream().map(OrgTreeVO::new).collect(Collectors.toList());
    }

    /**
     * Fills children first through the list constructor, then this org's fields and its users. A
     * null orgs or users list throws.
     */
    public OrgTreeVO(Org org, List<Org> orgs, List<User> users) {
        this(orgs);
        this.sid = org.getSid();
        this.id = org.getId();
        this.name = org.getName();
        this.users = users.stream().map(UserSimpleVO::new).collect(Collectors.toList());
    }

    private OrgTreeVO(Org org) {
        this.sid = org.getSid();
        this.id = org.getId();
        this.name = org.getName();
    }
}
