package com.drarenor.dap.middleware.dmc.model;

import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Stand-in for the DMC client SDK's share request (not to be had here): a share link is served
 * allowCount times (0: no limit) until expireDate (null: no end); with deleteFile the file goes
 * when the link is used up or expired.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class ShareRequest {

    private String fileId;

    private int allowCount;

    private LocalDateTime expireDate;

    private boolean deleteFile;
}
