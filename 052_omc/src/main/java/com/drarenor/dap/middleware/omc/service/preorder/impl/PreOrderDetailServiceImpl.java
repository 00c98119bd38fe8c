package com.drarenor.dap.middleware.omc.service.preorder.impl;

import com.drarenor.dap.middleware.omc.domain.response.PreOrderDetailVO;
import com.drarenor.dap.middleware.omc.mapper.PreOrderDetailMapper;
import com.drarenor.dap.middleware.omc.service.preorder.PreOrderDetailService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PreOrderDetailServiceImpl implements PreOrderDetailService {

    @Autowired
    private PreOrderDetailMapper preOrderDetailMapper;

    @Override
    public List<PreOrderDetailVO> getPreOrderDetails(Long preOrderSid) {
        return read(preOrderDetailMapper.getPreOrderDetails(preOrderSid));
    }

    @Override
    public List<PreOrderDetailVO> batchGetPreOrderDetails(List<Long> preOrderSids) {
        return read(preOrderDetailMapper.batchGetPreOrderDetails(preOrderSids));
    }

    /**
     * Fills each row's derived fields in place and returns the same list. The mapper's list must
     * not be null; an empty one comes back empty.
     */
    private static List<PreOrderDetailVO> read(List<PreOrderDetailVO> details) {
        details.forEach(detail -> {
            detail.changeModules();
            detail.convertCustomattributesStr();
        });
        return details;
    }
}
