package com.drarenor.dap.middleware.gmc.entity.release;

import com.drarenor.dap.middleware.entity.BaseEntity;
import com.drarenor.dap.middleware.gmc.domain.excel.ReleaseDetailExcelVO;
import com.drarenor.dap.middleware.gmc.domain.release.ReleaseDescriptionDetailVO;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import org.springframework.beans.BeanUtils;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * One line of a release note; type is a ReleaseDetailTypeEnum value.
 */
@Getter
@Setter
@NoArgsConstructor
@Entity
@Table(name = "release_description_detail")
public class ReleaseDescriptionDetail extends BaseEntity {
    @Column(name = "release_sid")
    private Long releaseSid;
    @Column(name = "type")
    private Integer type;
    /**
     * seq is text, so ordering by it is textual: "10" sorts before "2".
     */
    @Column(name = "seq", columnDefinition = "VARCHAR(20) NULL DEFAULT NULL COMMENT '序号'")
    private String seq;
    @Column(name = "description", columnDefinition = "VARCHAR(2000) NULL DEFAULT NULL COMMENT '需求说明'")
    private String description;
    @Column(name = "video_url", columnDefinition = "VARCHAR(2000) NULL DEFAULT NULL COMMENT '视频链接'")
    private String videoUrl;
    @Column(name = "img_url", columnDefinition = "VARCHAR(2000) NULL DEFAULT NULL COMMENT '图片链接'")
    private String imgUrl;
    @Column(name = "attachment_url", columnDefinition = "VARCHAR(2000) NULL DEFAULT NULL COMMENT '附件链接'")
    private String attachmentUrl;
    /**
     * Kept as the text from the sheet, not a boolean.
     */
    @Column(name = "important", columnDefinition = "VARCHAR(20) NULL DEFAULT NULL COMMENT '是否重要'")
    private String important;
    @Column(name = "po", columnDefinition = "VARCHAR(100) NULL DEFAULT NULL COMMENT '负责PO'")
    private String po;

    /**
     * Copies matching properties only. releaseSid stays null unless the row carries one, so the
     * line must be linked to its note separately.
     */
    public ReleaseDescriptionDetail(ReleaseDetailExcelVO excel) {
        BeanUtils.copyProperties(excel, this);
    }

    /**
     * A shallow copy by matching property names into a new VO.
     */
    public ReleaseDescriptionDetailVO toVO() {
        ReleaseDescriptionDetailVO vo = new ReleaseDescriptionDetailVO();
        BeanUtils.copyProperties(this, vo);
        return vo;
    }
}
