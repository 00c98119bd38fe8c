/*
 * Copies stored translations onto arbitrary objects by reflection and saves per-field translations
 * for goods. setLanguage reads rows through getLanguage for the request locale, falling back to
 * en-US, and keys them by data sid and field name. It then uses getFields and getSidValue to find
 * each object's sid and overwrite the fields that have stored text. The goods saveMultiLanguage
 * fills in a missing data sid from the goods and passes each entry to the per-sid overload, which
 * creates or updates one row per field and language through the CRUD service.
 */
package com.drarenor.dap.middleware.gmc.service.multilanguageresource.Impl;

import com.drarenor.dap.middleware.gmc.constant.GmcConstant;
import com.drarenor.dap.middleware.gmc.domain.goods.GoodsLanguage;
import com.drarenor.dap.middleware.gmc.domain.goods.MultiLanguageVO;
import com.drarenor.dap.middleware.gmc.domain.multilanguage.DataVO;
import com.drarenor.dap.middleware.gmc.entity.Goods;
import com.drarenor.dap.middleware.gmc.entity.MultiLanguageResource;
import com.drarenor.dap.middleware.gmc.mapper.MultiLanguageResourceMapper;
import com.drarenor.dap.middleware.gmc.repository.MultiLanguageResourceRepository;
import com.drarenor.dap.middleware.gmc.service.multilanguageresource.LanguageService;
import com.drarenor.dap.middleware.gmc.service.multilanguageresource.MultiLanguageResourceCrudService;
import com.drarenor.dap.middleware.gmc.support.remote.IamService;
import com.drarenor.dap.middleware.language.entity.LanguageResource;
import com.drarenor.dap.middleware.language.mapper.LanguageMapper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.ibatis.annotations.Param;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service("gmcLanguageServiceImpl")
public class LanguageServiceImpl implements LanguageService {

    private static final Logger logger = LoggerFactory.getLogger(LanguageServiceImpl.class);

    @Autowired
    private IamService iamService;

    @Autowired
    private MultiLanguageResourceMapper multiLanguageResourceMapper;

    @Autowired
    private MultiLanguageResourceCrudService multiLanguageResourceCrudService;

    @Autowired
    private MultiLanguageResourceRepository multiLanguageResourceRepository;

    @Autowired
    private LanguageMapper languageMapper;

    /**
     * Walks from clazz up through every superclass, collecting subclass fields first and skipping
     * synthetic ones; static fields are included.
     */
    private static List<Field> getFields(Class<?> clazz) {
        List<Field> fieldList = new ArrayList<>();
        while (clazz != null) {
            Field[] fields = clazz.getDeclaredFields();
            for (Field field : fields) {
                if (!field.isSynthetic()) {
                    fieldList.add(field);
                }
            }
            clazz = clazz.getSuperclass();
        }
        return fieldList;
    }

    /**
     * Returns the value of the first field named "sid", or 0 when there is none. A null sid fails
     * on unboxing and a non-Long value fails on the cast; either way the catch logs it, the loop
     * moves on, and the object also yields 0.
     */
    private long getSidValue(Object object, List<Field> fields) {
        for (Field field : fields) {
            field.setAccessible(true);
            try {
                if (!"sid".equals(field.getName())) {
                    field.setAccessible(false);
                    continue;
                }
                return (Long) field.get(object);
            } catch (Exception e) {
                logger.warn("获取主键值：{}", e.getMessage());
            }
        }
        return 0;
    }

    /**
     * Makes one new gmc entity per mapper row, in the mapper's order, copying data sid, field
     * name, content and language; no rows gives an empty list.
     */
    @Override
    public List<MultiLanguageResource> getLanguage(List<Long> dataSids, String language) {
        List<LanguageResource> byDataSidsAndLanguage = languageMapper.findByDataSidsAndLanguage(dataSids, language);
        List<MultiLanguageResource> ret = new LinkedList<>();
        for (LanguageResource languageResource : byDataSidsAndLanguage) {
            MultiLanguageResource multiLanguageResource = new MultiLanguageResource();
            multiLanguageResource.setDataSid(languageResource.getDataSid());
            multiLanguageResource.setFieldName(languageResource.getFieldName());
            multiLanguageResource.setContent(languageResource.getContent());
            multiLanguageResource.setLanguage(languageResource.getLanguage());
            ret.add(multiLanguageResource);
        }
        return ret;
    }

    @Override
    public List<GoodsLanguage> getGoodsByCodes(@Param("goodsCodes") List<String> goodsCodes) {
        return multiLanguageResourceMapper.getGoodsByCodes(goodsCodes);
    }

    /**
     * Only sids drives the lookup. An object whose own sid is not among the returned rows is left
     * untouched, and a sid of 0 matches only rows stored under data sid 0.
     */
    @Override
    public void setLanguage(List<?> objects, List<Long> sids, Class<?> clazz) {
        List<MultiLanguageResource> languages = getLanguage(sids, LocaleContextHolder.getLocale().toLanguageTag());
        // With locale fr-FR, no fr-FR rows and fr-FR absent from DEFAULT_LANGUAGES, the en-US rows
        // are used. A locale listed in DEFAULT_LANGUAGES gets no fallback, so an empty result
        // leaves every object unchanged.
        if (languages.isEmpty() && !GmcConstant.DEFAULT_LANGUAGES.contains(LocaleContextHolder.getLocale().toLanguageTag())) {
            languages = getLanguage(sids, "en-US");
        }
        final List<Long> dataSids = languages.stream().map(MultiLanguageResource::getDataSid).collect(Collectors.toList());
        final List<String> filedNames = languages.stream().map(MultiLanguageResource::getFieldName).collect(Collectors.toList());
        // A key joins sid and field name with a dash, so data sid 12 and field "name" give
        // "12-name". toMap throws IllegalStateException if two rows produce the same key, which
        // aborts the whole call.
        final Map<String, MultiLanguageResource> contents = languages.stream().collect(Collectors.toMap(o -> o.getDataSid() + "-" + o.getFieldName(), Function.identity()));

        //1.获取类中所有的字段(包含多语言字段)
        final List<Field> fields = getFields(clazz);
        //2.过滤出多语言字段
        List<Field> languageFields = fields.stream().filter(f -> filedNames.contains(f.getName())).collect(Collectors.toList());

        // Every field named in some row is tried on each matching object. A missing row for that
        // pair, or null content, keeps the current value. Values are set as Strings, so a
        // same-named field of another type fails and is logged while the other fields still
        // proceed.
        objects.forEach(object -> {
            long dataSid = this.getSidValue(object, fields);
            if (!dataSids.contains(dataSid)) return;
            languageFields.forEach(field -> {
                field.setAccessible(true);
                try {
                    if (null != contents.get(dataSid + "-" + field.getName())) {
                        String languageFileValue = contents.get(dataSid + "-" + field.getName()).getContent();
                        if (languageFileValue != null) {
                            field.set(object, languageFileValue);
                        }
                        field.setAccessible(false);
                    }
                } catch (Exception e) {
                    logger.warn("赋值多语言：{}", e.getMessage());
                }
            });

        });

    }

    /**
     * Upserts one row per DataVO keyed by dataSid, field name and language. An existing row only
     * has its content replaced; otherwise a new row is created. A null or empty list writes
     * nothing.
     */
    public void saveMultiLanguage(Long dataSid,String language, List<DataVO> datas){
        if(CollectionUtils.isEmpty(datas)){
            return;
        }
        for(DataVO data:datas){
            MultiLanguageResource multiLanguageResource = multiLanguageResourceRepository.findByDataSidAndFieldNameAndLanguage(dataSid, data.getFieldName(), language);
            if(multiLanguageResource == null){
                MultiLanguageResource multiLanguageResource1 = new MultiLanguageResource();
                multiLanguageResource1.setDataSid(dataSid);
                multiLanguageResource1.setFieldName(data.getFieldName());
                multiLanguageResource1.setLanguage(language);
                multiLanguageResource1.setContent(data.getContent());
                multiLanguageResourceCrudService.create(multiLanguageResource1);
            }else{
                multiLanguageResource.setContent(data.getContent());
                multiLanguageResourceCrudService.update(multiLanguageResource);
            }
        }
    }

    /**
     * Entries with a null or 0 data sid are bound to the goods' sid by changing the passed VO
     * itself. Entries that carry their own sid are written under that sid instead.
     */
    @Override
    public void saveMultiLanguage(Goods goods,List<MultiLanguageVO> multiLanguageVOS){
        if(CollectionUtils.isEmpty(multiLanguageVOS)){
            return;
        }
        //循环对商品对多语言进行增/改
        for(MultiLanguageVO multiLanguageVO:multiLanguageVOS){
            if(null == multiLanguageVO.getDataSid() || 0 == multiLanguageVO.getDataSid()){
                multiLanguageVO.setDataSid(goods.getSid());
            }
            saveMultiLanguage(multiLanguageVO.getDataSid(),multiLanguageVO.getLanguage(),multiLanguageVO.getData());
        }
    }



}
