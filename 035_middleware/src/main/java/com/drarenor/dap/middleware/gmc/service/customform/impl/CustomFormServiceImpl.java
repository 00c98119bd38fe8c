package com.drarenor.dap.middleware.gmc.service.customform.impl;

import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.gmc.constant.I18nError;
import com.drarenor.dap.middleware.gmc.domain.customform.CustomFormGoodsVO;
import com.drarenor.dap.middleware.gmc.domain.customform.CustomFormVO;
import com.drarenor.dap.middleware.gmc.entity.CustomForm;
import com.drarenor.dap.middleware.gmc.entity.CustomFormContent;
import com.drarenor.dap.middleware.gmc.entity.CustomFormGoods;
import com.drarenor.dap.middleware.gmc.mapper.CustomFormContentMapper;
import com.drarenor.dap.middleware.gmc.mapper.CustomFormGoodsMapper;
import com.drarenor.dap.middleware.gmc.mapper.CustomFormMapper;
import com.drarenor.dap.middleware.gmc.repository.CustomFormContentRepository;
import com.drarenor.dap.middleware.gmc.repository.CustomFormGoodsRepository;
import com.drarenor.dap.middleware.gmc.repository.CustomFormRepository;
import com.drarenor.dap.middleware.gmc.service.customform.CustomFormGoodsService;
import com.drarenor.dap.middleware.gmc.service.customform.CustomFormService;
import com.drarenor.dap.middleware.util.EntityUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

import java.util.List;
import java.util.stream.Collectors;

/**
 * Purchase forms (ids CF0001...), their fields (ids CFC0001...) and their goods.
 */
@Service
public class CustomFormServiceImpl implements CustomFormService, CustomFormGoodsService {

    /**
     * Ids are a prefix plus a counter padded to four digits, e.g. CF0007 after CF0006. Past 9999
     * the number just grows, as in CF10000.
     */
    private static final String FORM_PREFIX = "CF";
    private static final String CONTENT_PREFIX = "CFC";

    @Autowired
    private CustomFormRepository customFormRepository;

    @Autowired
    private CustomFormContentRepository customFormContentRepository;

    @Autowired
    private CustomFormGoodsRepository customFormGoodsRepository;

    @Autowired
    private CustomFormMapper customFormMapper;

    @Autowired
    private CustomFormContentMapper customFormContentMapper;

    @Autowired
    private CustomFormGoodsMapper customFormGoodsMapper;

    @Override
    public synchronized long save(CustomFormVO vo) {
        // A new form needs a name no other form has.
        if (customFormRepository.existsByName(vo.getName())) {
            throw new BusinessException(I18nError.ERROR_GENERAL, "表单名称已存在");
        }
        CustomForm form = new CustomForm();
        form.setId(String.format("%s%04d", FORM_PREFIX, customFormMapper.findMaxCustomFormID(FORM_PREFIX) + 1));
        form.setName(vo.getName());
        form.setRemark(vo.getRemark());
        EntityUtils.setCreateFields(form);
        // Flushed so the form sid exists before its fields reference it.
        long sid = customFormRepository.saveAndFlush(form).getSid();
        saveContents(sid, vo.getContents());
        return sid;
    }

    @Override
    @Transactional
    public synchronized void update(CustomFormVO vo) {
        CustomForm form = find(vo.getSid());
        form.setName(vo.getName());
        form.setRemark(vo.getRemark());
        EntityUtils.setModifyFields(form);
        customFormRepository.save(form);
        // Fields are replaced, not merged. All old rows go, and the given ones are inserted again
        // as new rows.
        customFormContentRepository.deleteByCustomFormSid(form.getSid());
        // Flushed so the deletes reach the database before the inserts.
        customFormContentRepository.flush();
        saveContents(form.getSid(), vo.getContents());
    }

    private void saveContents(long formSid, List<CustomFormContent> contents) {
        if (CollectionUtils.isEmpty(contents)) {
            return;
        }
        // The max is read once per call and counted up locally. With CFC0012 stored, two fields
        // without ids get CFC0013 and CFC0014.
        long next = customFormContentMapper.findMaxCustomFormContentID(CONTENT_PREFIX) + 1;
        for (CustomFormContent content : contents) {
            // Sid 0 on every field, so each one is inserted as a new row.
            content.setSid(0L);
            content.setCustomFormSid(formSid);
            // A given id is kept. Only a null or empty one gets a new number.
            if (content.getId() == null || content.getId().isEmpty()) {
                content.setId(String.format("%s%04d", CONTENT_PREFIX, next++));
            }
            EntityUtils.setCreateFields(content);
        }
        customFormContentRepository.saveAll(contents);
    }

    /**
     * A form still bound to goods is kept.
     */
    @Override
    public boolean delete(long sid) {
        // Checked before anything is removed. Fields are deleted before the form itself.
        if (customFormGoodsRepository.existsByCustomFormSid(sid)) {
            throw new BusinessException(I18nError.ERROR_GENERAL, "表单已绑定商品，不可删除");
        }
        customFormContentRepository.deleteByCustomFormSid(sid);
        customFormRepository.deleteById(sid);
        return true;
    }

    @Override
    public List<CustomFormVO> getCustomFormList(CustomFormVO condition, Integer pageNum, Integer pageSize, String orderBy) {
        return customFormMapper.findCustomForms(condition, pageNum, pageSize, orderBy);
    }

    @Override
    public CustomFormVO getCustomForm(long sid) {
        return withContents(customFormMapper.findCustomFormBySid(sid));
    }

    @Override
    public CustomFormVO getCustomFormByGoodsCode(String goodsCode) {
        return withContents(customFormMapper.findCustomFormByGoodsCode(goodsCode));
    }

    private CustomFormVO withContents(CustomFormVO vo) {
        // A missing form stays null. Fields come back in sort-number order.
        if (vo != null) {
            vo.setContents(customFormContentRepository.findByCustomFormSidOrderBySortNumber(vo.getSid()));
        }
        return vo;
    }

    /**
     * Binds the goods to the form, taking them off any other form.
     */
    @Override
    public long update(Long customFormSid, List<CustomFormGoodsVO> goods) {
        // An unknown form throws before any binding is removed.
        find(customFormSid);
        // The form's old bindings always go, so null or empty goods leave the form with none.
        customFormGoodsRepository.deleteByCustomFormSid(customFormSid);
        if (!CollectionUtils.isEmpty(goods)) {
            // Duplicate codes are bound once. Deleting these codes first takes them off any other
            // form, keeping each goods on one form.
            List<String> codes = goods.stream().map(CustomFormGoodsVO::getGoodsCode).distinct().collect(Collectors.toList());
            customFormGoodsRepository.deleteByGoodsCodeIn(codes);
            // Flushed so the deletes reach the database before the new rows are inserted.
            customFormGoodsRepository.flush();
            customFormGoodsRepository.saveAll(codes.stream().map(code -> {
                CustomFormGoods bound = new CustomFormGoods();
                bound.setCustomFormSid(customFormSid);
                bound.setGoodsCode(code);
                EntityUtils.setCreateFields(bound);
                return bound;
            }).collect(Collectors.toList()));
        }
        return customFormSid;
    }

    @Override
    public List<CustomFormGoodsVO> getCustomFormGoodsList() {
        return customFormGoodsMapper.selectCustomFormGoodsList();
    }

    private CustomForm find(Long sid) {
        return customFormRepository.findById(sid).orElseThrow(() -> new BusinessException(I18nError.GMC_GOODS_DATA_NOT_EXISTED));
    }
}
