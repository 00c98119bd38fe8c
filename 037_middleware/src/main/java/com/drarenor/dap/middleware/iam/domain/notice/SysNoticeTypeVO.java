package com.drarenor.dap.middleware.iam.domain.notice;

import com.drarenor.dap.middleware.iam.entity.SysNoticeType;
import com.drarenor.dap.middleware.domain.AbstractConverter;
import lombok.Data;

@Data
public class SysNoticeTypeVO extends AbstractConverter<SysNoticeType> {
}
