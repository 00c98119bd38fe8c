/*
 * Handles goods consultation records and their question types under /api/gmc/v2/goodscounsel.
 * Consultations are created, paged, read, replied to and mailed through GoodsCounselService,
 * GoodsCounselQueryService and MailService. The reply-type update first stores a question type on
 * a consultation and then sends the mail for that same sid. Question types are listed, added,
 * updated, enabled or disabled, and deleted through the two type services. Deleting a type first
 * checks, through the consultation query, that no consultation uses the type's code as its
 * business type.
 */
package com.drarenor.dap.middleware.gmc.api;

import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.gmc.constant.I18nError;
import com.drarenor.dap.middleware.gmc.constant.enums.GoodsCounselBusinessTypeEnum;
import com.drarenor.dap.middleware.gmc.domain.goods.GoodsCounselDTO;
import com.drarenor.dap.middleware.gmc.domain.goods.GoodsCounselResultVO;
import com.drarenor.dap.middleware.gmc.domain.goods.GoodsCounselTypeVO;
import com.drarenor.dap.middleware.gmc.domain.goods.GoodsCounselVO;
import com.drarenor.dap.middleware.gmc.domain.goods.SearchGoodsCounselTypeVO;
import com.drarenor.dap.middleware.gmc.domain.goods.SearchGoodsCounselVO;
import com.drarenor.dap.middleware.gmc.domain.request.GoodsCounselReplyTypeUpdateRequest;
import com.drarenor.dap.middleware.gmc.repository.GoodsCounselRepository;
import com.drarenor.dap.middleware.gmc.service.goodscounsel.GoodsCounselQueryService;
import com.drarenor.dap.middleware.gmc.service.goodscounsel.GoodsCounselService;
import com.drarenor.dap.middleware.gmc.service.goodscounsel.GoodsCounselTypeCrudService;
import com.drarenor.dap.middleware.gmc.service.goodscounsel.GoodsCounselTypeService;
import com.drarenor.dap.middleware.gmc.support.remote.MailService;
import com.drarenor.dap.middleware.util.AssertUtils;
import com.github.pagehelper.PageSerializable;

import java.util.Collections;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.util.Assert;
import org.springframework.util.CollectionUtils;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestAttribute;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/gmc/v2/goodscounsel")
public class GoodsCounselController {

    @Autowired
    private GoodsCounselService goodsCounselService;

    @Autowired
    private GoodsCounselQueryService goodsCounselQueryService;

    @Autowired
    private MailService mailService;

    @Autowired
    private GoodsCounselRepository goodsCounselRepository;

    @Autowired
    private GoodsCounselTypeService goodsCounselTypeService;

    @Autowired
    private GoodsCounselTypeCrudService goodsCounselTypeCrudService;

    /**
     * 添加咨询
     *
     * @param dto
     * @return
     */
    @PostMapping("")
    public ResponseEntity<?> addGoodsCounsel(@RequestBody @Validated GoodsCounselDTO dto) {
        // Email is required for every business type except GMC_ZHIKE_CONSULTING, and a request of
        // that type may omit it. Assert.hasLength throws IllegalArgumentException for a null or
        // empty email.
        if (!GoodsCounselBusinessTypeEnum.GMC_ZHIKE_CONSULTING.getValue().equals(dto.getBusinessType())) {
            Assert.hasLength(dto.getEmail(), "联络邮箱不能为空");
        }
        long sid = goodsCounselService.addGoodsCounsel(dto);
        // The new record's sid is returned wrapped as {"sid": value} inside StdData.
        return ResponseEntity.ok(StdData.ok(Collections.singletonMap("sid", sid)));
    }

    /**
     * 获取咨询记录
     * @param pageNum
     * @param pageSize
     * @param orderBy
     * @param params
     * @return
     */
    @GetMapping("")
    public ResponseEntity<?> getGoodsCounsel(
            @RequestParam(name = "pageNum", defaultValue = "1") Integer pageNum
            , @RequestParam(name = "pageSize", defaultValue = "10") Integer pageSize,
            @RequestParam(name = "orderBy", defaultValue = "gc.create_date desc") String orderBy,
            @RequestParam(name = "params", required = false) String params) {
        // params is an optional string that SearchGoodsCounselVO.getSelf turns into search
        // criteria. pageNum, pageSize and orderBy default to 1, 10 and the raw column expression
        // "gc.create_date desc".
        SearchGoodsCounselVO searchGoodsCounselVO = SearchGoodsCounselVO.getSelf(params);
        PageSerializable goodsCounselList = goodsCounselQueryService.getGoodsCounselPage(searchGoodsCounselVO, pageNum, pageSize, orderBy);
        return ResponseEntity.ok(StdData.ok(goodsCounselList));
    }

    /**
     * 获取详情
     * @param sid
     * @return
     */
    @GetMapping("/detail/{sid}")
    public StdData<GoodsCounselResultVO> getGoodsCounselDetail(@PathVariable Long sid) {
        GoodsCounselResultVO goodsCounselVO = goodsCounselQueryService.getGoodsCounselDetail(sid);
        return StdData.ok(goodsCounselVO);
    }


    /**
     * 商品类对应的专员, 可以回复客户反映的问题
     */
    @PostMapping("/reply")
    public StdData<?> saveGoodsCounselReply(@RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser, @RequestBody GoodsCounselVO goodsCounselVO) {
        // The replying user's name comes from the authenticated-user request attribute, not from
        // the request body.
        goodsCounselService.saveGoodsCounselReply(goodsCounselVO, authoredUser.getUserName());
        return StdData.ok().build();
    }

    /**
     * 专员回复商品主档问题之后,商品管理人员选择问题的分类,系统自动发邮件
     * @param request
     * @return
     */
    @PostMapping("/reply/update")
    public StdData<?> goodsCounselReplyTypeUpdate(@RequestBody GoodsCounselReplyTypeUpdateRequest request) {
        // request.valid() runs before anything is written, so a rejected request changes nothing.
        request.valid();
        goodsCounselService.updateGoodsCounselReplyType(request.getSid(), request.getCounselTypeId());
        // The mail is sent only after the type has been stored, and it uses the same sid.
        mailService.sendGoodsCounsel(request.getSid());
        return StdData.ok().build();
    }

    // ======================
    // 商品主档问题类型相关 Start
    //=======================
    /**
     * 获取商品主档问题类型
     * @param vo
     * @return
     */
    @PostMapping("/type/list")
    public StdData<?> typeList(@RequestBody SearchGoodsCounselTypeVO vo) {
        // The paging and filter values come from the VO body itself, not from query parameters.
        PageSerializable<GoodsCounselTypeVO> goodsCounselTypePage = goodsCounselTypeService.getGoodsCounselTypePage(vo);
        return StdData.ok(goodsCounselTypePage);
    }

    /**
     * 启用的商品限制问题类型
     * @param vo
     * @return
     */
    @PostMapping("/type/simple/list")
    public StdData<?> typeSimpleList(@RequestBody SearchGoodsCounselTypeVO vo) {
        return StdData.ok(goodsCounselTypeService.getGoodsCounselTypeSimpleList(vo));
    }

    /**
     * 更新商品主档问题类型信息
     * @param vo
     * @return
     */
    @PostMapping("/type/update")
    public StdData<?> typeUpdate(@RequestBody GoodsCounselTypeVO vo) {
        // AssertUtils.paramNotNull rejects a null sid and reports the field as "sid".
        AssertUtils.paramNotNull(vo.getSid(), "sid");
        goodsCounselTypeService.updateGoodsCounselType(vo);
        return StdData.ok().build();
    }

    /**
     * 新增商品主档问题类型
     * @param vo
     * @return
     */
    @PostMapping("/type/add")
    public StdData<?> typeAdd(@RequestBody GoodsCounselTypeVO vo) {
        // The response payload is the generated sid of the new type.
        long sid = goodsCounselTypeService.addGoodsCounselType(vo);
        return StdData.ok(sid);
    }

    /**
     * 获取商品主档问题类型详情
     * @param sid
     * @return
     */
    @GetMapping("/type/{sid}")
    public StdData<?> typeDetail(@PathVariable Long sid) {
        AssertUtils.paramNotNull(sid, "sid");
        return StdData.ok(goodsCounselTypeService.getGoodsCounselTypeBySid(sid));
    }

    /**
     * 禁用或启用商品主档问题类型
     * @param vo
     * @return
     */
    @PostMapping("/type/enable/update")
    public StdData<?> typeEnableUpdate(@RequestBody GoodsCounselTypeVO vo) {
        AssertUtils.paramNotNull(vo.getSid(), "sid");
        // A true flag disables the type and a false flag enables it, with the sid alone
        // identifying the type.
        if (vo.getDisabled()) {
            goodsCounselTypeCrudService.disable(vo.getSid());
        } else {
            goodsCounselTypeCrudService.enable(vo.getSid());
        }
        return StdData.ok().build();
    }

    /**
     * 删除商品主档问题类型
     * @param vo
     * @return
     */
    @PostMapping("/type/delete")
    public StdData<?> typeDelete(@RequestBody GoodsCounselTypeVO vo) {
        AssertUtils.paramNotNull(vo.getSid(), "sid");
        AssertUtils.paramNotNull(vo.getCode(), "code");
        // The type's code is matched against consultations' business type. A first page of size 10
        // with no sort order is enough to tell whether any consultation still uses it.
        SearchGoodsCounselVO searchGoodsCounselVO = new SearchGoodsCounselVO();
        searchGoodsCounselVO.setBusinessType(vo.getCode());
        PageSerializable pageSerializable = goodsCounselQueryService.getGoodsCounselPage(searchGoodsCounselVO, 1, 10, null);
        if (!CollectionUtils.isEmpty(pageSerializable.getList())) {
            // The delete is refused with GMC_GOODS_COUNSEL_TYPE_DELETE_ERROR while any
            // consultation references the code.
            throw new BusinessException(I18nError.GMC_GOODS_COUNSEL_TYPE_DELETE_ERROR);
        }
        // Deletion goes by sid while the usage check went by code, so the request must carry both
        // values for the same type.
        goodsCounselTypeCrudService.deleteById(vo.getSid());
        return StdData.ok().build();
    }

    // ======================
    // 商品主档问题类型相关 End
    //=======================

    @PostMapping("/mail")
    public ResponseEntity<?> sendGoodsCounselMail(@RequestBody GoodsCounselDTO dto) {
        // Sends the mail directly for a given consultation sid without changing its type, and
        // returns whatever the mail service returns.
        if (dto.getSid() == null) {
            throw new BusinessException(I18nError.ERROR_GENERAL, "咨询sid不能为空");
        }
        return ResponseEntity.ok(StdData.ok(mailService.sendGoodsCounsel(dto.getSid())));
    }



}
