package com.drarenor.dap.middleware.gmc.support.upgrade.impl;

import com.drarenor.dap.middleware.dict.domain.DictDataDTO;
import com.drarenor.dap.middleware.dict.entity.Dict;
import com.drarenor.dap.middleware.dict.entity.DictData;
import com.drarenor.dap.middleware.dict.service.DictDataService;
import com.drarenor.dap.middleware.dict.service.DictService;
import com.drarenor.dap.middleware.gmc.domain.EnvProperties;
import com.drarenor.dap.middleware.gmc.entity.Category;
import com.drarenor.dap.middleware.gmc.entity.PaymentType;
import com.drarenor.dap.middleware.gmc.repository.CategoryRepository;
import com.drarenor.dap.middleware.gmc.service.goods.PaymentTypeService;
import com.drarenor.dap.middleware.service.impl.AbstractUpdateDatabaseService;
import com.drarenor.dap.middleware.util.EntityUtils;

import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Service;

@Order(43701)
@Service
public class UpgradeDatabaseV43612ToV43701Service  extends AbstractUpdateDatabaseService {

    private static final Logger logger = LoggerFactory.getLogger(UpgradeDatabaseV43612ToV43701Service.class);

    @Autowired
    private EnvProperties envProperties;

    @Autowired
    private DictService dictService;

    @Autowired
    private DictDataService dictDataService;

    @Autowired
    private CategoryRepository categoryRepository;

    @Autowired
    private PaymentTypeService paymentTypeService;

    @Override
    public String version() {
        return "4.37.1.0";
    }

    /**
     * 新增计量商品类别与计量分类
     */
    @Override
    public void update() {
        goodsCategory();
        resourceCategory();
    }

    private void goodsCategory(){
        // The category is saved only when no category has code "resource". Its name is not
        // localized, unlike the payment type below.
        Category resource = categoryRepository.findByCode("resource");
        if (resource==null){
            resource = new Category();
            resource.setCode("resource");
            resource.setName("计量商品");
            categoryRepository.save(resource);
        }

        List<PaymentType> paymentTypes = paymentTypeService.getPaymentTypeListByCategoryId("resource");
        // Payment types are copied only when "resource" has none. A partial set left by an earlier
        // run is not topped up.
        if (paymentTypes.isEmpty()){
            List<PaymentType> app = paymentTypeService.getPaymentTypeListByCategoryId("app");
            // Only the app type with id 0 is copied. It keeps its id, but its name is replaced by
            // the custom unit label. If app has no type with id 0, no resource payment type is
            // created.
            app.stream().filter(a->a.getId()==0).forEach(a->{
                PaymentType paymentType = new PaymentType();
                paymentType.setCategoryId("resource");
                paymentType.setId(a.getId());
                paymentType.setName("自定单位");
                if (Locale.TRADITIONAL_CHINESE.getCountry().equalsIgnoreCase(envProperties.getArea())) {
                    paymentType.setName("自訂單位");
                }
                // Only create fields are stamped, and the row is written through
                // paymentTypeService.create rather than directly through a repository.
                EntityUtils.setCreateFields(paymentType);
                paymentTypeService.create(paymentType);
            });
        }
    }

    /**
     * The dictionary id is a local literal here, not a constant. Unlike the course dictionary
     * step, both the dictionary's name and remark are localized along with its entries.
     */
    public void resourceCategory(){
        String category = "resourceCategory";
        List<Dict> dictList = dictService.selectDictList(null);
        List<String> dictIdList = dictList.stream().map(Dict::getId).collect(Collectors.toList());
        if (!dictIdList.contains(category)){
            Dict dict = new Dict();
            dict.setId(category);
            dict.setName("计量分类");
            dict.setRemark("计量分类");
            if (Locale.TRADITIONAL_CHINESE.getCountry().equalsIgnoreCase(envProperties.getArea())) {
                dict.setName("計量分類");
                dict.setRemark("計量分類");
            }
            dictService.insertDict(dict);
        }
        DictDataDTO condition = new DictDataDTO();
        condition.setDictId(category);
        // Entries are read once, before all four checks. Each check therefore sees the state from
        // before this method ran. For example, if count and points already exist, only
        // cloudStorage and dmcStorage are inserted.
        List<DictData> dictDataList = dictDataService.selectDictDataList(condition);
        List<String> keys = dictDataList.stream().map(DictData::getDictKey).collect(Collectors.toList());
        // Each key is a fixed English identifier, and only the stored value is localized. The same
        // area rule from goodsCategory applies to each entry.
        if (!keys.contains("count")) {
            DictData dictData = new DictData();
            dictData.setDictId(category);
            dictData.setDictKey("count");
            dictData.setDictValue("次数");
            if (Locale.TRADITIONAL_CHINESE.getCountry().equalsIgnoreCase(envProperties.getArea())) {
                dictData.setDictValue("次數");
            }
            dictDataService.insertDictData(dictData);
        }
        if (!keys.contains("points")) {
            DictData dictData = new DictData();
            dictData.setDictId(category);
            dictData.setDictKey("points");
            dictData.setDictValue("点数");
            if (Locale.TRADITIONAL_CHINESE.getCountry().equalsIgnoreCase(envProperties.getArea())) {
                dictData.setDictValue("點數");
            }
            dictDataService.insertDictData(dictData);
        }
        if (!keys.contains("cloudStorage")) {
            DictData dictData = new DictData();
            dictData.setDictId(category);
            dictData.setDictKey("cloudStorage");
            dictData.setDictValue("云端空间容量");
            if (Locale.TRADITIONAL_CHINESE.getCountry().equalsIgnoreCase(envProperties.getArea())) {
                dictData.setDictValue("雲端空間容量");
            }
            dictDataService.insertDictData(dictData);
        }
        if (!keys.contains("dmcStorage")) {
            DictData dictData = new DictData();
            dictData.setDictId(category);
            dictData.setDictKey("dmcStorage");
            dictData.setDictValue("文档中心容量");
            if (Locale.TRADITIONAL_CHINESE.getCountry().equalsIgnoreCase(envProperties.getArea())) {
                dictData.setDictValue("文檔中心空間");
            }
            dictDataService.insertDictData(dictData);
        }
    }
}
