package com.drarenor.dmc.sdk.entity;

/**
 * Stand-in for the older DMC SDK's file record (not to be had here): the same record as the
 * newer client's, so the applications hand it to either.
 */
public class FileInfo extends com.drarenor.dap.middleware.dmc.model.FileInfo {
}
