package com.drarenor.dap.middleware.cac.domain;

import lombok.Data;

import java.util.List;

/**
 * Number of authorized users, with the ids when asked for.
 */
@Data
public class UserInCountingCountVO {
    private int totalSize;
    /**
     * Null unless the ids were asked for; totalSize is primitive and reads 0 when it is not set.
     */
    private List<String> users;
}
