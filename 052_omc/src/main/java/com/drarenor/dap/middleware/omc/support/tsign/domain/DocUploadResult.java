/*
 * Upload registration response. ContractFileController reads getFileKey and getUploadUrl only
 * after confirming that getData is non-null.
 */
package com.drarenor.dap.middleware.omc.support.tsign.domain;

/**
 * 上傳結果.
 */
public class DocUploadResult extends BaseTsign {

  /**
   * 第三方檔案ID
   */
  private String fileKey;

  /**
   * 第三方檔案儲存空間上傳路徑
   */
  private String uploadUrl;

  public String getFileKey() {
    this.fileKey = getDataValue("fileKey");
    return this.fileKey;
  }

  public String getUploadUrl() {
    this.uploadUrl = getDataValue("uploadUrl");
    return this.uploadUrl;
  }
}
