package com.drarenor.dap.middleware.gmc.domain.release;

import lombok.Data;

import java.time.LocalDateTime;

/**
 * A release note head; shelve, shelveTime and offShelveTime track its listing state.
 */
@Data
public class ReleaseDescriptionVO {
    private Long sid;
    private String appId;
    private String appName;
    private String version;
    private String title;
    private String releaseDate;
    private String fileId;
    private String fileName;
    private Boolean shelve;
    private LocalDateTime shelveTime;
    private LocalDateTime offShelveTime;
    private LocalDateTime createDate;
    private String createById;
}
