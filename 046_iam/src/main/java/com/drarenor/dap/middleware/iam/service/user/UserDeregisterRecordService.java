package com.drarenor.dap.middleware.iam.service.user;

import com.drarenor.dap.middleware.iam.domain.user.UserDeregisterRecordVO;
import com.github.pagehelper.PageSerializable;

public interface UserDeregisterRecordService {

    PageSerializable<UserDeregisterRecordVO> pageUserLogoutRecord(Integer pageNum, Integer pageSize, String orderBy);
}
