/*
 * Manages owned tags and tag categories under /api/gmc/v1/tag. Owned tags use TagOwnedCrudService
 * for plain reads and writes, but are deleted through TagService. All category operations,
 * including the tree ("forest") lookup, go through TagService. Most write endpoints return an
 * empty StdData success regardless of what the service did.
 */
package com.drarenor.dap.middleware.gmc.api;

import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.gmc.domain.tag.TagCategoryVO;
import com.drarenor.dap.middleware.gmc.domain.tag.TagOwnedVO;
import com.drarenor.dap.middleware.gmc.entity.tag.TagOwned;
import com.drarenor.dap.middleware.gmc.service.tag.TagOwnedCrudService;
import com.drarenor.dap.middleware.gmc.service.tag.TagService;

import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/gmc/v1/tag")
public class TagController {

    @Resource
    private TagOwnedCrudService tagOwnedCrudService;

    @Resource
    private TagService tagService;


    @PostMapping("/owned/add")
    public StdData<?> addOwned(@RequestBody TagOwnedVO vo) {
        // The VO is converted to the entity with doForward, and the reply holds whatever the CRUD
        // service returns from create.
        return StdData.ok(tagOwnedCrudService.create(vo.doForward()));
    }

    @PostMapping("/owned/mod")
    public StdData<?> modOwned(@RequestBody TagOwnedVO vo) {
        // Only the name is copied onto the stored tag. An unknown sid changes nothing yet still
        // gets a success reply.
        TagOwned bySid = tagOwnedCrudService.findBySid(vo.getSid());
        if(bySid != null){
            bySid.setName(vo.getName());
            tagOwnedCrudService.update(bySid);
        }
        return StdData.ok().build();
    }

    @PostMapping("/owned/del")
    public StdData<?> delOwned(@RequestBody TagOwnedVO vo) {
        // The sid is checked with the CRUD service first; deletion itself goes through TagService,
        // and an unknown sid is answered with success.
        TagOwned bySid = tagOwnedCrudService.findBySid(vo.getSid());
        if(bySid != null){
            tagService.delOwned(vo.getSid());
        }
        return StdData.ok().build();
    }

    @PostMapping("/owned/find")
    public StdData<?> findOwned(@RequestBody TagOwnedVO vo) {
        // Returns every owned tag, each wrapped in a new TagOwnedVO. The fields of the request
        // body are not used as a filter.
        List<TagOwned> all = tagOwnedCrudService.findAll();
        return StdData.ok(all.stream().map(TagOwnedVO::new).collect(Collectors.toList()));
    }


    @PostMapping("/category/save")
    public StdData<?> addCategory(@RequestBody TagCategoryVO vo) {
        tagService.saveCategory(vo);
        return StdData.ok().build();
    }

    @PostMapping("/category/find")
    public StdData<?> findCategory(@RequestBody TagCategoryVO vo) {
        return StdData.ok(tagService.findALlCategory(vo));
    }

    @PostMapping("/category/del")
    public StdData<?> delCategory(@RequestBody TagCategoryVO vo) {
        tagService.delCategory(vo);
        return StdData.ok().build();
    }

    @PostMapping("/category/shelve")
    public StdData<?> shelveCategory(@RequestBody TagCategoryVO vo) {
        tagService.shelveCategory(vo);
        return StdData.ok().build();
    }

    /**
     * upperSid is required, excludeSid is optional (null when absent) and isShelve defaults to
     * false; all three go to TagService unchanged.
     */
    @GetMapping("/forest/category/find")
    public StdData<?> findForestCategory(@RequestParam(name = "upperSid") Long upperSid ,
                                         @RequestParam(name = "excludeSid",required = false) Long excludeSid ,
                                         @RequestParam(name = "isShelve",required = false, defaultValue = "false") Boolean isShelve ) {
        return StdData.ok(tagService.findForestCategory(upperSid , excludeSid , isShelve));
    }

}
