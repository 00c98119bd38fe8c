package com.drarenor.dap.middleware.iam.domain.user;

import java.util.List;

import lombok.Data;

/**
 * Users may be named singly or as lists, by id or by sid.
 */
@Data
public class QueryUserAllInfoVO {
    private List<Long> orgSids;
    private QueryPageVO queryPage;
    private String type;
    private List<String> uri;
    private String userId;
    private List<String> userIds;
    private long userSid;
    private List<Long> userSids;
}
