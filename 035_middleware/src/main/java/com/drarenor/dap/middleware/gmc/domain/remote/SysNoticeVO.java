package com.drarenor.dap.middleware.gmc.domain.remote;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A notice callback of an app (id) for a notice type, kept by IAM.
 */
@Data
@NoArgsConstructor
public class SysNoticeVO {
    private Long sid;
    private String id;
    private String noticeType;
    private String url;

    /**
     * Sets only app id and notice type; sid and url stay null.
     */
    public SysNoticeVO(String id, String noticeType) {
        this.id = id;
        this.noticeType = noticeType;
    }
}
