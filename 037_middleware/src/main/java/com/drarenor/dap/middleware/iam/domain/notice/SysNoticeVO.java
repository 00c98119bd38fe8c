package com.drarenor.dap.middleware.iam.domain.notice;

import com.drarenor.dap.middleware.iam.entity.SysNotice;
import com.drarenor.dap.middleware.domain.AbstractConverter;
import lombok.Data;

@Data
public class SysNoticeVO extends AbstractConverter<SysNotice> {
    private String backUri;
    private Boolean enable;
    private String pathPrefix;
    private long sid;
    private String sysId;
    private String typeId;
}
