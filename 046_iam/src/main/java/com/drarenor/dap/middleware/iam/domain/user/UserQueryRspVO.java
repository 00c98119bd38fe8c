package com.drarenor.dap.middleware.iam.domain.user;

import java.time.LocalDateTime;
import lombok.Data;

/**
 * One user as returned by a user query.
 */
@Data
public class UserQueryRspVO {
    private Long sid;
    private String id;
    private String name;
    private String email;
    private String telephone;
    private String comeFrom;
    private LocalDateTime createDate;
}
