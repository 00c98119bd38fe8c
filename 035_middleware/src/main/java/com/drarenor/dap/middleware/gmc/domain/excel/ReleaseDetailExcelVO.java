/*
 * Binds one row of a release detail spreadsheet to eight string columns through EasyExcel's
 * ExcelProperty indexes 0 to 7, with the last column, headed remarks, used to gather error labels
 * for that row. isEmpty tells whether the content columns are blank, and appendError adds messages
 * to the remarks column one at a time.
 */
package com.drarenor.dap.middleware.gmc.domain.excel;

import com.alibaba.excel.annotation.ExcelProperty;

import org.springframework.util.ObjectUtils;

public class ReleaseDetailExcelVO {
    @ExcelProperty(value = "序号", index = 0)
    private String seq;

    @ExcelProperty(value = "需求说明", index = 1)
    private String description;

    @ExcelProperty(value = "视频链接", index = 2)
    private String videoUrl;

    @ExcelProperty(value = "图片链接", index = 3)
    private String imgUrl;

    @ExcelProperty(value = "附件链接", index = 4)
    private String attachmentUrl;

    @ExcelProperty(value = "是否重要", index = 5)
    private String important;

    @ExcelProperty(value = "负责PO", index = 6)
    private String po;

    @ExcelProperty(value = "备注", index = 7)
    private String error;

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getAttachmentUrl() {
        return attachmentUrl;
    }

    public void setAttachmentUrl(String attachmentUrl) {
        this.attachmentUrl = attachmentUrl;
    }

    public String getSeq() {
        return seq;
    }

    public void setSeq(String seq) {
        this.seq = seq;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getImportant() {
        return important;
    }

    public void setImportant(String important) {
        this.important = important;
    }


    public String getPo() {
        return po;
    }

    public void setPo(String po) {
        this.po = po;
    }

    /**
     * True only when seq, description, the three URL columns and po are all null or zero-length.
     * Important and error are not checked, so a row holding only those still counts as empty,
     * while whitespace counts as content.
     */
    public boolean isEmpty() {
        return ObjectUtils.isEmpty(seq)&&ObjectUtils.isEmpty(description)&&ObjectUtils.isEmpty(videoUrl)&&ObjectUtils.isEmpty(imgUrl)&&ObjectUtils.isEmpty(attachmentUrl)&&ObjectUtils.isEmpty(po);
    }

    /**
     * The first label is stored alone and later ones are joined with a semicolon, so appending A
     * then B gives "A;B". An empty-string error is treated like null and replaced.
     */
    public void appendError(String label){
        if(ObjectUtils.isEmpty(error)){
            error = label;
        }else{
            error = error + ";" + label;
        }
    }
}
