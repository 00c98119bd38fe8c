/*
 * Saves and queries goods aliases under /api/cloudgoods. Save runs in one transaction and first
 * rejects a request whose alias list repeats a goods code, alias id and language combination. It
 * then deletes every stored alias for the request's goods code and language, flushes, and inserts
 * the submitted list, so that list replaces the old set. The list query goes through the CRUD
 * service, and the existence check goes straight to the repository.
 */
package com.drarenor.dap.middleware.gmc.api;

import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.gmc.constant.I18nError;
import com.drarenor.dap.middleware.gmc.domain.goodsalias.GoodsAliasDTO;
import com.drarenor.dap.middleware.gmc.entity.GoodsAlias;
import com.drarenor.dap.middleware.gmc.repository.GoodsAliasRepository;
import com.drarenor.dap.middleware.gmc.service.goodsalias.GoodsAliasCrudService;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/cloudgoods")
public class GoodsAliasController {

    @Autowired
    private GoodsAliasRepository goodsAliasRepository;

    @Autowired
    private GoodsAliasCrudService goodsAliasCrudService;


    /**
     * 别名保存
     * @param goodsAliasDTO
     * @return
     */
    @Transactional(rollbackFor = Exception.class)
    @PostMapping("/alias/save")
    public StdData save(@Valid @RequestBody GoodsAliasDTO goodsAliasDTO){
        // 做重复性判定, [商品编号+别名编号+别名语言] 来区别唯一记录
        if(!CollectionUtils.isEmpty(goodsAliasDTO.getGoodsAliases())){
            // Keys look like "G1:A1:en". Two entries with goods code G1, alias id A1 and language
            // en fall into one group of size 2 and fail the request before anything is deleted.
            Map<String, List<GoodsAlias>> goodsAliasMap = goodsAliasDTO.getGoodsAliases().stream()
                    .collect(Collectors.groupingBy(o -> o.getGoodsCode() + ":" + o.getGoodsAliasId() + ":" + o.getLanguage()));
            goodsAliasMap.forEach((k, v)->{
                if(v.size() > 1){
                    // Throwing inside the transaction rolls it back, and nothing has been written
                    // yet at this point.
                    throw new BusinessException(I18nError.ERROR_GENERAL, String.format("[%s]存在重复的多条记录", k));
                }
            });

        }

        // 先判断商品与语言是否已存在, 存在需进行删除
        if (goodsAliasRepository.existsByGoodsCodeAndLanguage(goodsAliasDTO.getGoodsCode(), goodsAliasDTO.getLanguage())) {
            goodsAliasRepository.deleteByGoodsCodeAndLanguage(goodsAliasDTO.getGoodsCode(), goodsAliasDTO.getLanguage());
            // Flush sends the deletes to the database before saveAll, so they run ahead of the
            // inserts for the same goods code and language.
            goodsAliasRepository.flush();
        }

        // An empty or missing list still clears the stored aliases above, so sending no aliases
        // removes all of them for that goods code and language.
        if(!CollectionUtils.isEmpty(goodsAliasDTO.getGoodsAliases())){
            goodsAliasCrudService.saveAll(goodsAliasDTO.getGoodsAliases());
        }
        return StdData.ok().build();
    }

    @PostMapping("/alias")
    public StdData<List<GoodsAlias>> findGoodsAliasList(@Valid @RequestBody GoodsAliasDTO dto){
        return StdData.ok(goodsAliasCrudService.findGoodsAliasList(dto));
    }

    @PostMapping("/alias/exist")
    public StdData exist(@RequestBody GoodsAliasDTO goodsAliasDTO){
        // Unlike the other two endpoints, this one has no @Valid. The result is true only when a
        // row matches goods code, language and alias id together.
        return StdData.ok(goodsAliasRepository.existsByGoodsCodeAndLanguageAndAndGoodsAliasId(goodsAliasDTO.getGoodsCode(), goodsAliasDTO.getLanguage(),
                goodsAliasDTO.getGoodsAliasId()));
    }

}
