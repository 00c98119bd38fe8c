package com.drarenor.dap.middleware.iam.service.source.impl;

import com.drarenor.dap.middleware.iam.domain.SourceTypeVO;
import com.drarenor.dap.middleware.iam.entity.SourceType;
import com.drarenor.dap.middleware.iam.repository.SourceTypeRepository;
import com.drarenor.dap.middleware.iam.service.source.SourceTypeCrudService;
import com.drarenor.dap.middleware.service.impl.BaseEntityManagerService;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Source types through the shared entity service, plus a light list view.
 */
@Service
public class SourceTypeCrudServiceImpl extends BaseEntityManagerService<SourceType> implements SourceTypeCrudService {

    @Autowired
    private SourceTypeRepository sourceTypeRepository;

    @Override
    protected SourceTypeRepository getRepository() {
        return sourceTypeRepository;
    }

    /**
     * No stored types gives an empty list, never null.
     */
    @Override
    public List<SourceTypeVO> findAllSource() {
        // Only sid, id and name are copied; other fields of the type stay out of the view.
        return sourceTypeRepository.findAll().stream().map(type -> {
            SourceTypeVO vo = new SourceTypeVO();
            vo.setSid(type.getSid());
            vo.setId(type.getId());
            vo.setName(type.getName());
            return vo;
        }).collect(Collectors.toList());
    }
}
