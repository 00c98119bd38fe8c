/*
 * Manages tag categories that hold tag contents and belong to an owner through upperSid, where a
 * category's parentSid may point at another category or at a content. Writes go through the crud
 * services and repositories. Before removing anything they check that no category still names a
 * removed sid as its parent, and that reparenting does not loop back one level. Reads load
 * category rows from TagMapper and sort each row's contents by priority. The rows are then turned
 * into TagNode graphs, either to give each category a slash-joined ancestor path or to build a
 * forest of roots.
 */
package com.drarenor.dap.middleware.gmc.service.tag.impl;

import com.drarenor.dap.middleware.entity.BaseEntity;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.gmc.constant.I18nError;
import com.drarenor.dap.middleware.gmc.domain.tag.TagCategoryVO;
import com.drarenor.dap.middleware.gmc.domain.tag.TagNode;
import com.drarenor.dap.middleware.gmc.entity.tag.TagCategory;
import com.drarenor.dap.middleware.gmc.entity.tag.TagContent;
import com.drarenor.dap.middleware.gmc.mapper.TagMapper;
import com.drarenor.dap.middleware.gmc.repository.TagCategoryRepository;
import com.drarenor.dap.middleware.gmc.repository.TagContentRepository;
import com.drarenor.dap.middleware.gmc.service.tag.TagCategoryCrudService;
import com.drarenor.dap.middleware.gmc.service.tag.TagContentCrudService;
import com.drarenor.dap.middleware.gmc.service.tag.TagOwnedCrudService;
import com.drarenor.dap.middleware.gmc.service.tag.TagService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import javax.transaction.Transactional;

import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

@Service
public class TagServiceImpl implements TagService {
    @Resource
    private TagCategoryCrudService tagCategoryCrudService;
    @Resource
    private TagContentRepository tagContentRepository;
    @Resource
    private TagContentCrudService tagContentCrudService;
    @Resource
    private TagMapper tagMapper;
    @Resource
    private TagCategoryRepository tagCategoryRepository;
    @Resource
    private TagOwnedCrudService tagOwnedCrudService;

    /**
     * Creates when the VO has no sid, otherwise edits the existing category; in both branches the
     * VO's contents are saved against the category sid.
     */
    @Override
    @Transactional
    public void saveCategory(TagCategoryVO categoryVO) {
        if (categoryVO.getSid() == null) {
            TagCategory tagCategory = categoryVO.doForward();
            // A new category starts disabled; shelveCategory is the only method here that changes
            // the flag.
            tagCategory.setDisabled(true);
            long categorySid = tagCategoryCrudService.create(tagCategory);
            // Only name and priority are copied from each VO content, so any sid it carries is
            // dropped and new content rows are built.
            List<TagContent> content = categoryVO.getContents().stream().map(item -> new TagContent(categorySid, item.getName(), item.getPriority())).collect(Collectors.toList());
            tagContentCrudService.saveAll(content);
        } else {
            // The sid must name an existing category, because the result is dereferenced below
            // without a null check.
            TagCategory exist = tagCategoryCrudService.findBySid(categoryVO.getSid());

            //saveCategory直接更新tagContent可能会导致 sid 不存在的情况, 先删除该删除的 tagContent
            validateAndDelete(categoryVO);
            long categorySid = exist.getSid();
            exist.setName(categoryVO.getName());
            exist.setPriority(categoryVO.getPriority());
            exist.setRemark(categoryVO.getRemark());
            exist.setParentSid(categoryVO.getParentSid());

            // Setting upperSid here ties contents newly added in the VO to this category before
            // they are saved.
            categoryVO.getContents().forEach(item -> item.setUpperSid(categorySid));
            tagContentCrudService.saveAll(categoryVO.getContents());
        }
    }

    /**
     * Deletes a category and its contents only when no category has it or one of its contents as
     * parent; if the mapper finds nothing, nothing is deleted. Only the first mapper row's
     * contents are checked.
     */
    @Override
    @Transactional
    public void delCategory(TagCategoryVO categoryVO) {
        List<TagCategoryVO> exist = tagMapper.findTagCategory(categoryVO);
        if (!CollectionUtils.isEmpty(exist)) {
            List<Long> childSid = exist.get(0).getContents().stream().map(BaseEntity::getSid).collect(Collectors.toList());
            childSid.add(categoryVO.getSid());
            validateChildren(childSid);
            // validateChildren above throws before either delete runs; contents are removed by
            // upperSid before the category row itself.
            tagContentRepository.deleteByUpperSid(categoryVO.getSid());
            tagCategoryCrudService.deleteById(categoryVO.getSid());
        }
    }

    /**
     * Copies only the disabled flag; a sid that finds nothing is silently ignored.
     */
    @Override
    public void shelveCategory(TagCategoryVO vo) {
        TagCategory exist = tagCategoryCrudService.findBySid(vo.getSid());
        if (exist != null) {
            exist.setDisabled(vo.getDisabled());
            tagCategoryCrudService.update(exist);
        }
    }

    @Override
    public List<TagCategoryVO> findALlCategory(TagCategoryVO categoryVO) {
        // Without an upperSid the result is empty, so every listing is scoped to one owner.
        if (categoryVO.getUpperSid() == null) {
            return new ArrayList<>();
        }
        List<TagCategoryVO> results = tagMapper.findTagCategory(categoryVO);
        // Contents are ordered by ascending priority with nulls last, e.g. 3, null, 1 becomes 1,
        // 3, null.
        results.forEach(r -> r.getContents().sort(Comparator.comparing(TagContent::getPriority, Comparator.nullsLast(Integer::compare))));

        setParentCategoryName(results);

        return results;
    }

    /**
     * Unlike findALlCategory, a null upperSid is passed through to the mapper instead of returning
     * an empty list.
     */
    @Override
    public List<TagNode> findForestCategory(Long upperSid, Long excludeSid, Boolean isShelve) {
        TagCategoryVO vo = new TagCategoryVO();
        vo.setUpperSid(upperSid);
        List<TagCategoryVO> results = tagMapper.findTagCategory(vo);
        results.forEach(r -> r.getContents().sort(Comparator.comparing(TagContent::getPriority, Comparator.nullsLast(Integer::compare))));

        return buildForest(results, excludeSid, isShelve);
    }

    /**
     * Categories are read before they are deleted because their sids are needed to find the
     * contents to delete; with no categories only the owner row is removed.
     */
    @Override
    @Transactional
    public void delOwned(Long sid) {
        // 删除所有方
        tagOwnedCrudService.deleteById(sid);

        // 删除所有方下的标签分类及标签内容
        List<TagCategory> tagCategories = tagCategoryRepository.findByUpperSid(sid);
        if (!CollectionUtils.isEmpty(tagCategories)) {
            tagCategoryRepository.deleteByUpperSid(sid);
            List<Long> tagCategorySids = tagCategories.stream().map(BaseEntity::getSid).collect(Collectors.toList());
            tagContentRepository.deleteByUpperSidIn(tagCategorySids);
        }
    }

    /**
     * Computes the removed content sids, runs the cycle check, and deletes the removed contents
     * only after both checks pass; a category still parented to a removed content blocks the save.
     */
    private void validateAndDelete(TagCategoryVO categoryVO) {
        List<Long> deletedSidList = getDeletedSid(categoryVO);

        // 防止嵌套, 标签分类是否有断面
        validateCyclicDependence(categoryVO);

        if (!CollectionUtils.isEmpty(deletedSidList)) {
            // 删除标签子内容分类是否有引用
            validateChildren(deletedSidList);
            tagContentRepository.deleteBySidIn(deletedSidList);
        }
    }

    /**
     * Throws when any category has its parentSid in the list, naming all such categories joined by
     * commas, e.g. "Size,Color".
     */
    private void validateChildren(List<Long> parentSidIn) {
        // 标签分类是否有引用
        List<TagCategory> tagCategories = tagCategoryRepository.findByParentSidIn(parentSidIn);
        if (!CollectionUtils.isEmpty(tagCategories)) {
            List<String> childrenCategoryList = tagCategories.stream().map(TagCategory::getName).collect(Collectors.toList());
            throw new BusinessException(I18nError.GMC_GOODS_TAG_CATEGORY_EXISTED, new Object[]{String.join(",", childrenCategoryList)});
        }
    }

    /**
     * Looks only at the direct children of this category and of its contents, and rejects the save
     * when one of them is the new parent. Example: category 10 with content 11, and category 20
     * whose parentSid is 11; saving 10 with parentSid 20 throws. Deeper descendants are not
     * examined.
     */
    private void validateCyclicDependence(TagCategoryVO categoryVO) {
        List<Long> sidList = new ArrayList<>();
        sidList.add(categoryVO.getSid());
        categoryVO.getContents().forEach(c -> sidList.add(Long.valueOf(c.getSid())));
        List<TagCategory> tagCategories = tagCategoryRepository.findByParentSidIn(sidList);
        tagCategories.forEach(tag -> {
            if (Objects.equals(Long.valueOf(tag.getSid()), categoryVO.getParentSid())) {
                throw new BusinessException(I18nError.GMC_GOODS_TAG_CATEGORY_REPEAT_ERROR, new Object[]{tag.getName()});
            }
        });
    }

    /**
     * Stored content sids minus the VO's content sids. Example: stored 1, 2, 3 and VO contents 2,
     * 3 plus a new one with a null sid give [1]; with no stored contents the result is empty.
     */
    private List<Long> getDeletedSid(TagCategoryVO categoryVO) {
        List<TagContent> existContent = tagContentRepository.findByUpperSid(categoryVO.getSid());
        if (!CollectionUtils.isEmpty(existContent)) {
            List<Long> oldContentList = existContent.stream().map(BaseEntity::getSid).collect(Collectors.toList());
            List<Long> newContentList = categoryVO.getContents().stream().map(BaseEntity::getSid).collect(Collectors.toList());
            oldContentList.removeAll(newContentList);
            return oldContentList;
        }
        return Collections.emptyList();
    }

    /**
     * Builds paths from the whole category set, so ancestors that are not in dataList are still
     * found.
     */
    private void setParentCategoryName(List<TagCategoryVO> dataList) {

        List<TagCategoryVO> allDataList = tagMapper.findTagCategory(new TagCategoryVO());

        // 构建关联父子树
        Map<Long, TagNode> dataMap = buildNodeMap(allDataList);
        // Links each node to the node its parentSid names, which may be a category or a content; a
        // node whose parent is absent stays unlinked.
        dataMap.values().forEach(node -> {
            TagNode parent = dataMap.get(node.getParentSid());
            if (!Objects.isNull(parent)) {
                node.setParent(parent);
                node.getParent().getChildren().add(node);
            }
        });

        // 设置父关系
        for (TagCategoryVO tagCategory : dataList) {
            StringBuilder parentCategoryName = new StringBuilder();
            // Each category in dataList must also be in the full list, since this lookup is used
            // without a null check.
            TagNode cur = dataMap.get(tagCategory.getSid()).getParent();
            while (!Objects.isNull(cur)) {
                // Only nodes with a null id, which buildNodeMap gives every content, and the
                // topmost node add a title. Example: root category R, its content X, and category
                // S under X give S the path R/X.
                if (Objects.isNull(cur.getId()) || Objects.isNull(cur.getParent())) {
                    parentCategoryName.insert(0, cur.getTitle() + "/");
                }
                cur = cur.getParent();
            }

            // Drops the trailing slash; a category with no parent keeps parentCategoryName unset.
            if (StringUtils.hasLength(parentCategoryName)) {
                tagCategory.setParentCategoryName(parentCategoryName.substring(0, parentCategoryName.length() - 1));
            }
        }
    }

    /**
     * Each category node takes its contents as children. A category whose parent is in the map is
     * not placed under it; its children are added to the parent instead, and a category without a
     * known parent becomes a root. Example: root R with content X, and category S under X holding
     * content Y, give R, then X, then Y.
     */
    private List<TagNode> buildForest(List<TagCategoryVO> dataList, Long excludeTagId, Boolean isShelve) {
        Map<Long, TagNode> map = buildNodeMap(dataList);

        // 构建关联父子树
        List<TagNode> roots = new ArrayList<>();
        for (TagCategoryVO tagCategory : dataList) {
            // 停用排除
            if (isShelve && tagCategory.getDisabled()) {
                // Reached for disabled categories when isShelve is true; isShelve must be
                // non-null, and so must getDisabled when it is true, because both are unboxed.
                continue;
            }
            // 排除自己和自己的子节点
            if (!Objects.isNull(excludeTagId) && (Objects.equals(tagCategory.getSid(), excludeTagId) || Objects.equals(tagCategory.getParentSid(), excludeTagId))) {
                // Only the excluded node and categories directly under it are skipped, and a
                // skipped category's contents go with it.
                continue;
            }

            // 构建标签内容节点数
            TagNode curr = map.get(tagCategory.getSid());
            for (TagContent content : tagCategory.getContents()) {
                // Drops a single excluded content while keeping its siblings.
                if (Objects.equals(excludeTagId, Long.valueOf(content.getSid()))) {
                    continue;
                }
                // The node comes from the shared map, so a category parented to this content adds
                // its children to this same object.
                TagNode node = map.get(content.getSid());
                node.setParentSid(tagCategory.getSid());
                curr.getChildren().add(node);
            }

            // 寻找父节点
            if (tagCategory.getParentSid() != null && map.containsKey(tagCategory.getParentSid())) {
                // 设置为树节点即isleaf为false
                TagNode parent = map.get(tagCategory.getParentSid());
                // curr's children at this point are exactly this category's contents, which were
                // just filled in.
                parent.getChildren().addAll(curr.getChildren());
                parent.setIsLeaf(false);
            } else {
                roots.add(curr);
            }
            // Every placed category is marked non-leaf, even one with no contents.
            curr.setIsLeaf(false);
        }

        return roots;
    }

    /**
     * Categories and contents share one map keyed by sid, so an entry with a sid already present
     * replaces the earlier node. Content nodes get a null id and their upperSid as parentSid.
     */
    private Map<Long, TagNode> buildNodeMap(List<TagCategoryVO> dataList) {
        Map<Long, TagNode> map = new HashMap<>();
        // 构建标签分类节点
        for (TagCategoryVO tagCategory : dataList) {
            map.put(tagCategory.getSid(), new TagNode(tagCategory.getSid(), tagCategory.getName(), tagCategory.getParentSid(), tagCategory.getId()));
            // 构建标签内容节点数
            for (TagContent content : tagCategory.getContents()) {
                map.put(content.getSid(), new TagNode(Long.valueOf(content.getSid()), content.getName(), Long.valueOf(content.getUpperSid()), null));
            }
        }
        return map;
    }
}
