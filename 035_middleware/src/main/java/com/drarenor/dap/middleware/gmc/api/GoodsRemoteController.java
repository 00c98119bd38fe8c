package com.drarenor.dap.middleware.gmc.api;

import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.gmc.domain.goods.GoodsLanguage;
import com.drarenor.dap.middleware.gmc.domain.multilanguage.MultiLanguageQueryVO;
import com.drarenor.dap.middleware.gmc.entity.Goods;
import com.drarenor.dap.middleware.gmc.entity.Product;
import com.drarenor.dap.middleware.gmc.repository.GoodsRepository;
import com.drarenor.dap.middleware.gmc.repository.ProductRepository;
import com.drarenor.dap.middleware.gmc.service.goods.GoodsService;
import com.drarenor.dap.middleware.gmc.service.multilanguageresource.LanguageService;
import com.drarenor.dap.middleware.gmc.service.multilanguageresource.MultiLanguageResourceQueryService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * The goods reads IAM calls: languages of goods, unknown goods codes and the goods' product lines.
 */
@RestController
public class GoodsRemoteController {

    @Autowired
    private GoodsService goodsService;

    @Autowired
    private LanguageService languageService;

    @Autowired
    private MultiLanguageResourceQueryService multiLanguageResourceQueryService;

    @Autowired
    private GoodsRepository goodsRepository;

    @Autowired
    private ProductRepository productRepository;

    @PostMapping("/api/gmc/v2/multi/language/goodscodes/resources")
    public StdData<List<MultiLanguageQueryVO>> getGoodsMultiLanguageResources(@RequestBody List<String> goodsCodes) {
        // The service's result is unused. The response is the list as it stands after
        // setGoodsInfo4MultiLanguage has run.
        List<MultiLanguageQueryVO> resources = multiLanguageResourceQueryService.getGoodsMultiLanguageResources(goodsCodes);
        goodsService.setGoodsInfo4MultiLanguage(goodsCodes, resources);
        return StdData.ok(resources);
    }

    @PostMapping("/api/gmc/v2/goods/language")
    public StdData<List<GoodsLanguage>> getGoodsLanguage(@RequestBody List<String> goodsCodes) {
        List<GoodsLanguage> goods = languageService.getGoodsByCodes(goodsCodes);
        // Same order as above: load the languages first, then fill in the goods info.
        goodsService.setGoodsInfo(goodsCodes, goods);
        return StdData.ok(goods);
    }

    /**
     * The given codes that no goods holds.
     */
    @PostMapping("/api/gmc/v2/goods/code/none")
    public List<String> getGoodsCodeNone(@RequestBody List<String> goodsCodes) {
        // A set makes each lookup constant time. The input order is kept, and a missing code given
        // twice is returned twice.
        Set<String> existing = goodsRepository.findByCodeIn(goodsCodes).stream().map(Goods::getCode).collect(Collectors.toSet());
        return goodsCodes.stream().filter(code -> !existing.contains(code)).collect(Collectors.toList());
    }

    /**
     * Each goods with a product line: appId (the goods code), productCode and productName.
     */
    @GetMapping("/api/cloudgoods/all/product")
    public StdData<List<Map<String, String>>> getGoodsProducts() {
        // Products without a name are left out, so their goods get a null productName. When two
        // products share a code, the first one wins.
        Map<String, String> names = productRepository.findAll().stream()
                .filter(p -> p.getProductName() != null)
                .collect(Collectors.toMap(Product::getProductCode, Product::getProductName, (a, b) -> a));
        // Goods with a null or blank product code are skipped entirely.
        return StdData.ok(goodsRepository.findAll().stream().filter(g -> StringUtils.hasText(g.getProductCode())).map(g -> {
            Map<String, String> product = new HashMap<>();
            product.put("appId", g.getCode());
            product.put("productCode", g.getProductCode());
            product.put("productName", names.get(g.getProductCode()));
            return product;
        }).collect(Collectors.toList()));
    }
}
