package com.drarenor.dap.middleware.gmc.entity.release;

import com.drarenor.dap.middleware.entity.BaseEntity;
import com.drarenor.dap.middleware.gmc.domain.excel.ReleaseHeadExcelVO;
import com.drarenor.dap.middleware.gmc.domain.release.ReleaseDescriptionVO;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import org.springframework.beans.BeanUtils;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import java.time.LocalDateTime;

/**
 * Release note of one version of a goods (app_id), imported from an Excel file in DMC.
 */
@Getter
@Setter
@NoArgsConstructor
@Entity
@Table(name = "release_description")
public class ReleaseDescription extends BaseEntity {
    @Column(name = "app_id", columnDefinition = "VARCHAR(50) NOT NULL COMMENT '商品ID'")
    private String appId;
    @Column(name = "version", columnDefinition = "VARCHAR(50) NOT NULL COMMENT '版本号'")
    private String version;
    @Column(name = "title", columnDefinition = "VARCHAR(200) NULL DEFAULT NULL COMMENT '标题'")
    private String title;
    /**
     * Kept as the text read from the Excel head, not parsed into a date.
     */
    @Column(name = "release_date", columnDefinition = "VARCHAR(50) NULL DEFAULT NULL COMMENT '发布日期'")
    private String releaseDate;
    @Column(name = "file_id", columnDefinition = "VARCHAR(100) NULL DEFAULT NULL COMMENT 'DMC文件ID'")
    private String fileId;
    @Column(name = "file_name", columnDefinition = "VARCHAR(200) NULL DEFAULT NULL COMMENT '文件名'")
    private String fileName;
    /**
     * Starts as false in Java, so a new note is saved off the shelf even if the setter is never
     * called.
     */
    @Column(name = "shelve", columnDefinition = "BIT(1) NULL DEFAULT b'0' COMMENT '是否上架'")
    private Boolean shelve = false;
    @Column(name = "shelve_time")
    private LocalDateTime shelveTime;
    @Column(name = "off_shelve_time")
    private LocalDateTime offShelveTime;

    /**
     * copyProperties fills only properties whose names and types match. fileId is set afterwards,
     * so it wins over any fileId the head carried.
     */
    public ReleaseDescription(ReleaseHeadExcelVO head, String fileId) {
        BeanUtils.copyProperties(head, this);
        this.fileId = fileId;
    }

    /**
     * A shallow copy by matching property names; fields the VO lacks are dropped.
     */
    public ReleaseDescriptionVO toVO() {
        ReleaseDescriptionVO vo = new ReleaseDescriptionVO();
        BeanUtils.copyProperties(this, vo);
        return vo;
    }
}
