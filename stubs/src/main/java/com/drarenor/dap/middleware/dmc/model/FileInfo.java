package com.drarenor.dap.middleware.dmc.model;

import lombok.Getter;
import lombok.Setter;

/**
 * Stand-in for the DMC client SDK's file record (not to be had here): what is sent with an upload
 * and what the DMC stand-in server keeps about a stored file.
 */
@Getter
@Setter
public class FileInfo extends BaseEntity {

    private String fileName;

    private String displayName;

    private String extension;

    private String tenantId;

    private long size;

    private String contentType;
}
