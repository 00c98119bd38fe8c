/*
 * Provides add, delete, modify and paged search endpoints for ISV rank records. The VO's dictKey
 * becomes the entity id and dictValue its name, alongside app and service share percentages and a
 * remark. Add looks records up by that key and rejects one that already exists. Delete and modify
 * address records by their sid.
 */
package com.drarenor.dap.middleware.iam.api;

import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.domain.tenant.IsvRankCompromiseVO;
import com.drarenor.dap.middleware.iam.entity.IsvRank;
import com.drarenor.dap.middleware.iam.mapper.IsvRankMapper;
import com.drarenor.dap.middleware.iam.service.servicer.IsvRankCrudService;
import com.github.pagehelper.PageSerializable;
import com.github.pagehelper.page.PageMethod;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/iam/v1/isv/rank")
public class IsvRankController {
    @Autowired
    private IsvRankCrudService isvRankCrudService;
    @Autowired
    private IsvRankMapper isvRankMapper;

    @PostMapping("/add")
    public StdData<Long> add(@RequestBody IsvRankCompromiseVO body) {
        // The lookup uses the business key taken from dictKey, not the sid, so an existing key
        // fails with an error that carries the key.
        IsvRank isvRank = this.isvRankCrudService.findById(body.getDictKey());
        if (isvRank != null) {
            throw new BusinessException(I18nError.DICT_KEY_HAS_EXIST, body.getDictKey());
        }

        isvRank = new IsvRank();
        isvRank.setId(body.getDictKey());
        isvRank.setName(body.getDictValue());
        isvRank.setAppSharePercentage(body.getAppSharePercentage());
        isvRank.setServiceSharePercentage(body.getServiceSharePercentage());
        isvRank.setRemark(body.getRemark());
        this.isvRankCrudService.create(isvRank);
        // Returns the entity's sid as it stands after create.
        return StdData.ok(isvRank.getSid());
    }

    @PostMapping("/del")
    public StdData<?> del(@RequestBody IsvRankCompromiseVO body) {
        // No existence check: an unknown sid still answers ok.
        this.isvRankCrudService.deleteById(body.getSid());
        return StdData.ok().build();
    }

    @PostMapping("/mod")
    public StdData<?> mod(@RequestBody IsvRankCompromiseVO body) {
        // An unknown sid makes the request a no-op that still answers ok.
        IsvRank isvRank = this.isvRankCrudService.findBySid(body.getSid());
        if (isvRank != null) {
            // Every field is copied from the body, including ones the client left out, and the
            // business key itself can be changed here.
            isvRank.setId(body.getDictKey());
            isvRank.setName(body.getDictValue());
            isvRank.setAppSharePercentage(body.getAppSharePercentage());
            isvRank.setServiceSharePercentage(body.getServiceSharePercentage());
            isvRank.setRemark(body.getRemark());
            this.isvRankCrudService.update(isvRank);
        }
        return StdData.ok().build();
    }

    @PostMapping("/search")
    public StdData<?> find(@RequestBody IsvRankCompromiseVO body) {
        // PageHelper pages the next query run on this thread, so this call must come directly
        // before the mapper query.
        PageMethod.startPage(body.getPageNum(), body.getPageSize());
        List<IsvRankCompromiseVO> result = this.isvRankMapper.findPage(body);
        return StdData.ok(new PageSerializable<>(result));
    }
}
