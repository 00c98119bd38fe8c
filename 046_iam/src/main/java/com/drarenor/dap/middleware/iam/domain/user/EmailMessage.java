package com.drarenor.dap.middleware.iam.domain.user;

import java.util.List;

import lombok.Data;

/**
 * One message with a title and content, addressed to the listed user ids.
 */
@Data
public class EmailMessage {
    private String content;
    private String msgType;
    private String title;
    private List<String> userIds;
}
