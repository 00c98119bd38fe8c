package com.drarenor.dap.middleware.dmc.model;

import lombok.Getter;
import lombok.Setter;

/**
 * Stand-in for the DMC client SDK's share record (not to be had here): the public link the DMC
 * stand-in server made for a stored file.
 */
@Getter
@Setter
public class ShareInfo extends BaseEntity {

    private String fileName;

    private String url;
}
