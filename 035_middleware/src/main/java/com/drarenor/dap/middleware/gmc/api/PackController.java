/*
 * Exposes REST endpoints for packs, which are combined goods treated as one set. Writes go through
 * PackService or GoodsCrudService, and each write endpoint runs in a transaction that rolls back
 * on any exception. Reads go to PackMapper and PackQueryService, except the code check, which asks
 * GoodsRepository. List endpoints parse an optional JSON-like params string into a condition
 * object, query one page, and wrap the result in PageSerializable. A separate pair of endpoints
 * replaces or lists the whole set of experience (trial) packs.
 */
package com.drarenor.dap.middleware.gmc.api;

import com.drarenor.dap.middleware.domain.AbstractConverter;
import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.gmc.constant.enums.GoodsPayType;
import com.drarenor.dap.middleware.gmc.domain.pack.ExperiencePackVO;
import com.drarenor.dap.middleware.gmc.domain.pack.PackDetailVO;
import com.drarenor.dap.middleware.gmc.domain.pack.PackGoodsVO;
import com.drarenor.dap.middleware.gmc.domain.pack.PackVO;
import com.drarenor.dap.middleware.gmc.entity.ExperienceGoods;
import com.drarenor.dap.middleware.gmc.entity.Goods;
import com.drarenor.dap.middleware.gmc.mapper.PackMapper;
import com.drarenor.dap.middleware.gmc.repository.ExperienceGoodsRepository;
import com.drarenor.dap.middleware.gmc.repository.GoodsRepository;
import com.drarenor.dap.middleware.gmc.service.goods.GoodsCrudService;
import com.drarenor.dap.middleware.gmc.service.pack.PackQueryService;
import com.drarenor.dap.middleware.gmc.service.pack.PackService;
import com.github.pagehelper.PageSerializable;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.ObjectUtils;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Describe：组合商品抽象成套餐
 */
@RestController
@RequestMapping("/api/gmc/v2/pack")
public class PackController {

    @Autowired
    private PackService packService;

    @Autowired
    private PackMapper packMapper;

    @Autowired
    private PackQueryService packQueryService;

    @Autowired
    private GoodsRepository goodsRepository;

    @Autowired
    private ExperienceGoodsRepository experienceGoodsRepository;

    @Autowired
    private GoodsCrudService goodsCrudService;

    /**
     * Validates before saving: when the pay type equals the BNPL code, the tenant form group id,
     * the form id and the credential description must all be non-empty, or a BusinessException is
     * thrown and nothing is saved. ObjectUtils.isEmpty treats null, empty strings and empty
     * collections alike, so "" fails the same way null does. Other pay types skip all three
     * checks.
     */
    @Transactional(rollbackFor = Exception.class)
    @PostMapping("")
    public StdData savePack(@RequestBody PackVO body) {
        //当选择了先订后付，租户型态信息必填
        if (GoodsPayType.BNPL.getCode() == body.getPayType()) {
            if (ObjectUtils.isEmpty(body.getIntellyFormGroupId())
                    || ObjectUtils.isEmpty(body.getIntellyFormId())) {
                throw new BusinessException("选择先订后付之后，租户型态信息不能为空");
            }
            //当选择了先订后付，凭证描述必填
            if (ObjectUtils.isEmpty(body.getCredentialDescription())) {
                throw new BusinessException("选择先订后付之后，凭证描述不能为空");
            }
        }
        return StdData.ok(packService.savePack(body));
    }

    @Transactional(rollbackFor = Exception.class)
    @PostMapping("/{sid}/detail")
    public StdData savePackDetail(@RequestBody List<PackDetailVO> data, @PathVariable long sid) {
        return StdData.ok(packService.savePackDetail(data, sid));
    }

    @Transactional(rollbackFor = Exception.class)
    @PostMapping("/{sid}/description")
    public StdData saveDescription(@PathVariable Long sid, @RequestBody PackVO packVO) {
        // Only detailDescription is changed; the rest of the stored goods record is written back
        // as loaded.
        Goods goods = goodsCrudService.findBySid(sid);
        goods.setDetailDescription(packVO.getDescription());
        goodsCrudService.update(goods);
        return StdData.ok().build();
    }

    /**
     * @param code 商品编码
     * @return 商品编码是否重复
     */
    @GetMapping("/exists/{code}")
    public StdData existsPackCode(@PathVariable String code) {
        // Returns true when a goods record already uses this code, so a client can reject a
        // duplicate before calling savePack.
        return StdData.ok(goodsRepository.existsByCode(code));
    }

    /**
     * The default ordering sorts by pack name, then goods code; the orderBy text is handed
     * straight to the query service.
     */
    @GetMapping("/goods")
    public StdData getPackGoods(
            @RequestParam(name = "pageNum", defaultValue = "1") Integer pageNum,
            @RequestParam(name = "pageSize", defaultValue = "10") Integer pageSize,
            @RequestParam(name = "orderBy", defaultValue = "p.name asc,g.code asc") String orderBy,
            @RequestParam(name = "params", required = false) String params) {
        PackGoodsVO condition = PackGoodsVO.getSelf(params);
        List<PackGoodsVO> packGoodsVOS = packQueryService.getPackGoodsByCondition(condition, pageNum, pageSize, orderBy);
        // PageSerializable takes the total from the list when it is a PageHelper Page, and
        // otherwise uses the list size.
        return StdData.ok(new PageSerializable(packGoodsVOS));
    }

    @Transactional(rollbackFor = Exception.class)
    @DeleteMapping(value = "/{sid}")
    public StdData deleteEmp(@PathVariable long sid) {
        return StdData.ok(packService.deletePack(sid));
    }

    /**
     * GET /id is a literal path, so Spring routes it to the id-based overload below, not to this
     * sid handler.
     */
    @GetMapping(value = "/{sid}")
    public StdData getPackInfo(@PathVariable long sid) {
        return StdData.ok(packMapper.findPackVOBySid(sid));
    }

    /**
     * Default ordering puts on-sale packs first, then sorts by display name.
     */
    @GetMapping(value = "")
    public StdData getPackList(@RequestParam(name = "pageNum", defaultValue = "1") Integer pageNum,
                                @RequestParam(name = "pageSize", defaultValue = "10") Integer pageSize,
                                @RequestParam(name = "orderBy", defaultValue = "onsale desc,p.displayname asc") String orderBy,
                                @RequestParam(name = "params", required = false) String params) {
        PackVO condition = PackVO.getSelf(params);
        List<PackVO> packVOS = packQueryService.getPackListByCondition(condition, pageNum, pageSize, orderBy);

        return StdData.ok(new PageSerializable(packVOS));
    }

    /**
     * 保存试用套餐
     */
    @Transactional(rollbackFor = Exception.class)
    @PostMapping("/experience/save")
    public StdData saveExperiencePacks(@RequestBody List<ExperiencePackVO> input) {
        // All inputs are converted before anything is deleted, so a conversion failure leaves the
        // stored set untouched.
        List<ExperienceGoods> entity = input.stream().map(AbstractConverter::doForward).collect(Collectors.toList());
        // The stored set is replaced as a whole: everything is deleted, then the new list is
        // saved. An empty input leaves no experience packs. The transaction restores the old rows
        // if saveAll fails.
        experienceGoodsRepository.deleteAll();
        experienceGoodsRepository.saveAll(entity);
        return StdData.ok().build();
    }

    /**
     * 获取所有试用套餐
     */
    @GetMapping("/experience/all")
    public StdData getExperiencePacks() {
        return StdData.ok(packMapper.getExperiencePacks());
    }

    @GetMapping("/id")
    public StdData getPackInfo(@RequestParam String id) {
        // Same result shape as the sid lookup, but keyed by the string id passed as a query
        // parameter.
        return StdData.ok(packMapper.findPackDetailById(id));
    }
}
