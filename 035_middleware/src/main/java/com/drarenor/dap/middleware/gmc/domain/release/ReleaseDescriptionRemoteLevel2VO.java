package com.drarenor.dap.middleware.gmc.domain.release;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.List;

/**
 * A section of a release note with its lines.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class ReleaseDescriptionRemoteLevel2VO {
    /**
     * The all-args constructor takes (title, contents) in that order.
     */
    private String title;
    private List<ReleaseDescriptionRemoteLevel3VO> contents;
}
