package com.drarenor.dap.middleware.omc.support.tsign.domain;

/**
 * Body of createContractFile. The same MD5 and content type are passed again as headers of
 * uploadContractFile when the bytes are put.
 */
public class DocUploadVO {

    private String fileName;
    private String contentMd5;
    private String contentType;
    private Long fileSize;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getContentMd5() {
        return contentMd5;
    }

    public void setContentMd5(String contentMd5) {
        this.contentMd5 = contentMd5;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public Long getFileSize() {
        return fileSize;
    }

    public void setFileSize(Long fileSize) {
        this.fileSize = fileSize;
    }
}
