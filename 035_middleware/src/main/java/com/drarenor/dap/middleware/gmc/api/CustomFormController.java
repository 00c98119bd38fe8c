/*
 * Serves REST endpoints under /api/gmc/v2/custom/form to create, update, delete, look up and list
 * custom forms and to attach goods to a form, with every response wrapped in StdData. Handlers
 * that write data run in a transaction that rolls back on any Exception, and they delegate to
 * CustomFormService or CustomFormGoodsService. The name-existence check reads CustomFormRepository
 * directly. The list endpoint builds its filter from a JSON params string through
 * CustomFormVO.getSelf, and the service applies the paging values.
 */
package com.drarenor.dap.middleware.gmc.api;

import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.gmc.domain.customform.CustomFormGoodsVO;
import com.drarenor.dap.middleware.gmc.domain.customform.CustomFormVO;
import com.drarenor.dap.middleware.gmc.repository.CustomFormRepository;
import com.drarenor.dap.middleware.gmc.service.customform.CustomFormGoodsService;
import com.drarenor.dap.middleware.gmc.service.customform.CustomFormService;
import com.github.pagehelper.PageSerializable;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/gmc/v2/custom/form")
public class CustomFormController {

    @Autowired
    private CustomFormService customFormService;
    @Autowired
    private CustomFormGoodsService customFormGoodsService;
    @Autowired
    private CustomFormRepository customFormRepository;

    @Transactional(rollbackFor = Exception.class)
    @PostMapping
    public StdData save(@Validated @RequestBody CustomFormVO customFormVO) {
        return StdData.ok(customFormService.save(customFormVO));
    }

    @Transactional(rollbackFor = Exception.class)
    @PutMapping("/{sid}")
    public StdData update(@PathVariable Long sid, @Validated @RequestBody CustomFormVO customFormVO) {
        // The sid from the path overwrites any sid in the body, so the URL alone picks the form to
        // update.
        customFormVO.setSid(sid);
        customFormService.update(customFormVO);
        // The response echoes the path sid, not any value from the service.
        return StdData.ok(sid);
    }

    @Transactional(rollbackFor = Exception.class)
    @PostMapping("/{sid}/goods")
    public StdData saveGoods(@PathVariable Long sid, @RequestBody List<CustomFormGoodsVO> customFormGoodsVO) {
        // The whole goods list for form sid is passed in one call, and the service's return value
        // is the response.
        return StdData.ok(customFormGoodsService.update(sid, customFormGoodsVO));
    }

    @GetMapping("/exists")
    public StdData existsCustomForm(@RequestParam String name) {
        // The response is the repository's boolean, true when a form with this exact name exists.
        return StdData.ok(customFormRepository.existsByName(name));
    }


    @Transactional(rollbackFor = Exception.class)
    @DeleteMapping("/{sid}")
    public StdData delete(@PathVariable long sid) {
        return StdData.ok(customFormService.delete(sid));
    }

    @GetMapping("/goods")
    public StdData getCustomFormGoods() {
        return StdData.ok(customFormGoodsService.getCustomFormGoodsList());
    }

    @GetMapping
    public StdData getCustomFormList(@RequestParam(name = "pageNum", defaultValue = "1") Integer pageNum,
                                     @RequestParam(name = "pageSize", defaultValue = "10") Integer pageSize,
                                     @RequestParam(name = "orderBy", defaultValue = "c.create_date desc") String orderBy,
                                     @RequestParam(name = "params", required = false) String params) {
        // getSelf turns the optional JSON params into the filter object; its handling of null or
        // invalid JSON lies in CustomFormVO.
        CustomFormVO condition = CustomFormVO.getSelf(params);
        List<CustomFormVO> customFormList = customFormService.getCustomFormList(condition,pageNum,pageSize,orderBy);
        // Paging values go to the service; PageSerializable reads the total when the returned list
        // is a PageHelper Page.
        return StdData.ok(new PageSerializable(customFormList));
    }

    @GetMapping("/{sid}")
    public StdData getCustomFormInfo(@PathVariable long sid) {
        return StdData.ok(customFormService.getCustomForm(sid));
    }

    @GetMapping("/goods/{goodsCode}")
    public StdData getCustomFormInfoByGoodsCode(@PathVariable String goodsCode) {
        // Looks the form up by goods code rather than form sid, so the code path variable must
        // hold a goods code.
        return StdData.ok(customFormService.getCustomFormByGoodsCode(goodsCode));
    }
}
