package com.drarenor.dap.middleware.iam.service.user.impl;

import com.drarenor.dap.middleware.iam.domain.user.UserDeregisterRecordVO;
import com.drarenor.dap.middleware.iam.entity.UserDeregisterRecord;
import com.drarenor.dap.middleware.iam.mapper.UserDeregisterRecordMapper;
import com.drarenor.dap.middleware.iam.service.user.UserDeregisterRecordService;
import com.github.pagehelper.PageSerializable;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Lists a page of deregistration records as VOs, keeping the page total from the query.
 */
@Service
public class UserDeregisterRecordServiceImpl implements UserDeregisterRecordService {

    @Autowired
    private UserDeregisterRecordMapper userDeregisterRecordMapper;

    @Override
    public PageSerializable<UserDeregisterRecordVO> pageUserLogoutRecord(Integer pageNum, Integer pageSize, String orderBy) {
        List<UserDeregisterRecord> records = userDeregisterRecordMapper.pageUserLogoutRecord(pageNum, pageSize, orderBy);
        // Each record is copied into a new VO by matching property names.
        PageSerializable<UserDeregisterRecordVO> page = new PageSerializable<>(records.stream().map(record -> {
            UserDeregisterRecordVO vo = new UserDeregisterRecordVO();
            BeanUtils.copyProperties(record, vo);
            return vo;
        }).collect(Collectors.toList()));
        // The total must come from the mapper's own list: PageSerializable reads the page total
        // from a PageHelper Page, but from a plain list it only takes the list size.
        page.setTotal(new PageSerializable<>(records).getTotal());
        return page;
    }
}
