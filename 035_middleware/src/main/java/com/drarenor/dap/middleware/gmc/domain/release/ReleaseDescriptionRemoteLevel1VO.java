package com.drarenor.dap.middleware.gmc.domain.release;

import lombok.Data;

import java.time.LocalDateTime;
import java.util.List;

/**
 * A shelved release note: goods code and name, version, title and sections.
 */
@Data
public class ReleaseDescriptionRemoteLevel1VO {
    private Long sid;
    private String code;
    private String name;
    private String version;
    private String title;
    /**
     * releaseDate is free text while shelveTime is a real timestamp.
     */
    private String releaseDate;
    private LocalDateTime shelveTime;
    private List<ReleaseDescriptionRemoteLevel2VO> details;
}
