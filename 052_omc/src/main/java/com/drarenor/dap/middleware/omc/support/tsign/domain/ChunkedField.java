/*
 * Plain holder for one piece of chunked data, with its MIME type, sequence number and page
 * position.
 */
package com.drarenor.dap.middleware.omc.support.tsign.domain;

public class ChunkedField {
  private String mimeType;
  private String chunkedData;
  /**
   * The int fields default to 0, so an unset sequence or pagePos cannot be told apart from an
   * explicit 0.
   */
  private int sequence;
  private int pagePos;

  public String getMimeType() {
    return mimeType;
  }

  public void setMimeType(String mimeType) {
    this.mimeType = mimeType;
  }

  public String getChunkedData() {
    return chunkedData;
  }

  public void setChunkedData(String chunkedData) {
    this.chunkedData = chunkedData;
  }

  public int getSequence() {
    return sequence;
  }

  public void setSequence(int sequence) {
    this.sequence = sequence;
  }

  public int getPagePos() {
    return pagePos;
  }

  public void setPagePos(int pagePos) {
    this.pagePos = pagePos;
  }
}
