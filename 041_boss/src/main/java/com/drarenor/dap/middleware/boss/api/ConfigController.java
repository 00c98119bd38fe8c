/*
 * Manages source types and their localized names. Add and update build an entity from the
 * validated request and persist it through SourceTypeCrudService. They then save a map of locale
 * to name through LanguageCrudService, under the entity's sid and the field key "name". Delete
 * removes both the entity and its language rows by that same sid. Each write runs in one
 * transaction that is rolled back on any exception, so a failed language save also undoes the
 * source type change.
 */
package com.drarenor.dap.middleware.boss.api;

import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.iam.domain.SourceTypeVO;
import com.drarenor.dap.middleware.iam.entity.SourceType;
import com.drarenor.dap.middleware.iam.repository.SourceTypeRepository;
import com.drarenor.dap.middleware.iam.service.source.SourceTypeCrudService;
import com.drarenor.dap.middleware.language.service.LanguageCrudService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Deprecated
@RestController
@RequestMapping("/api/boss/v1/config")
public class ConfigController {

    @Autowired
    private SourceTypeCrudService sourceTypeCrudService;
    @Autowired
    private SourceTypeRepository sourceTypeRepository;
    @Autowired
    private LanguageCrudService languageCrudService;


    @GetMapping(value = "/source/types")
    public StdData getSourceTypes() {
        List<SourceTypeVO> sourceTypeVOS = sourceTypeCrudService.findAllSource();
        return StdData.ok(sourceTypeVOS);
    }

    @PostMapping(value = "/source/type/add")
    @Transactional(rollbackFor = Exception.class)
    public StdData<?> addSourceTypes(@RequestBody @Valid SourceTypeVO sourceTypeVO) {
        SourceType sourceType = sourceTypeVO.createEntity();
        //sid为dataSid
        long sid = sourceTypeCrudService.create(sourceType);
        // zh-CN always comes from the entity name, while zh-TW and en-US are added only when
        // non-empty. For example, a request with nameTW "" and nameUS "Mail" saves two entries,
        // zh-CN and en-US.
        Map<String, String> languageContents = new HashMap<>();
        languageContents.put("zh-CN", sourceType.getName());
        if (!StringUtils.isEmpty(sourceTypeVO.getNameTW())) {
            languageContents.put("zh-TW", sourceTypeVO.getNameTW());
        }
        if (!StringUtils.isEmpty(sourceTypeVO.getNameUS())) {
            languageContents.put("en-US", sourceTypeVO.getNameUS());
        }
        languageCrudService.save(sid, "name", languageContents);
        return StdData.ok(sid);
    }

    @PostMapping(value = "/source/type/update")
    @Transactional(rollbackFor = Exception.class)
    public StdData<?> updateSourceTypes(@RequestBody @Valid SourceTypeVO sourceTypeVO) {
        SourceType sourceType = sourceTypeVO.createEntity();
        sourceTypeCrudService.update(sourceType);
        Map<String, String> languageContents = new HashMap<>();
        languageContents.put("zh-CN", sourceType.getName());
        if (!StringUtils.isEmpty(sourceTypeVO.getNameTW())) {
            languageContents.put("zh-TW", sourceTypeVO.getNameTW());
        }
        if (!StringUtils.isEmpty(sourceTypeVO.getNameUS())) {
            languageContents.put("en-US", sourceTypeVO.getNameUS());
        }
        // Language content is keyed by the sid carried on the request entity. The response echoes
        // the request sid, not a value taken from the update.
        languageCrudService.save(sourceType.getSid(), "name", languageContents);
        return StdData.ok(sourceTypeVO.getSid());
    }

    @PostMapping(value = "/source/type/delete")
    @Transactional(rollbackFor = Exception.class)
    public StdData<?> deleteSourceTypes(@RequestBody SourceTypeVO sourceTypeVO) {
        // The lookup is by id, not by sid. When nothing matches, no rows are deleted, and the
        // request's sid is still returned with a success.
        SourceType sourceType = sourceTypeRepository.findById(sourceTypeVO.getId());
        if (sourceType != null) {
            sourceTypeCrudService.deleteById(sourceType.getSid());
            // Language rows are removed by the same data sid under which they were saved.
            languageCrudService.deleteByDataSid(sourceType.getSid());
        }
        return StdData.ok(sourceTypeVO.getSid());
    }

}
