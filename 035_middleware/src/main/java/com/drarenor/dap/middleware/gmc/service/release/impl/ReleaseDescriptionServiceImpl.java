/*
 * Imports, lists, shelves, edits and deletes release descriptions, each a head row plus detail
 * rows of three types (NEW, OPTIMISATION, OVERALL) linked by releaseSid. Import reads a file
 * through ReleaseDescriptionHolder and validates head and details. It then either uploads an
 * annotated error workbook or saves the head first, so that its sid can be stamped on each detail.
 * Searches run through MyBatis mappers under PageHelper paging, with any orderBy text checked
 * against a whitelist pattern first. The remote query also expands platform codes, fills goods
 * names and, when asked, nests details into a three-level tree.
 */
package com.drarenor.dap.middleware.gmc.service.release.impl;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.bean.copier.CopyOptions;

import com.drarenor.dap.middleware.dmc.model.ShareInfo;
import com.drarenor.dap.middleware.gmc.constant.enums.ReleaseDetailTypeEnum;
import com.drarenor.dap.middleware.gmc.domain.excel.ImportExcelResultVO;
import com.drarenor.dap.middleware.gmc.domain.excel.ReleaseDetailExcelVO;
import com.drarenor.dap.middleware.gmc.domain.excel.ReleaseHeadExcelVO;
import com.drarenor.dap.middleware.gmc.domain.release.ReleaseDescriptionAllVO;
import com.drarenor.dap.middleware.gmc.domain.release.ReleaseDescriptionDTO;
import com.drarenor.dap.middleware.gmc.domain.release.ReleaseDescriptionDetailVO;
import com.drarenor.dap.middleware.gmc.domain.release.ReleaseDescriptionRemoteInputVO;
import com.drarenor.dap.middleware.gmc.domain.release.ReleaseDescriptionRemoteLevel1VO;
import com.drarenor.dap.middleware.gmc.domain.release.ReleaseDescriptionRemoteLevel2VO;
import com.drarenor.dap.middleware.gmc.domain.release.ReleaseDescriptionRemoteLevel3VO;
import com.drarenor.dap.middleware.gmc.domain.release.ReleaseDescriptionVO;
import com.drarenor.dap.middleware.gmc.entity.Goods;
import com.drarenor.dap.middleware.gmc.entity.release.ReleaseDescription;
import com.drarenor.dap.middleware.gmc.entity.release.ReleaseDescriptionDetail;
import com.drarenor.dap.middleware.gmc.mapper.GoodsMapper;
import com.drarenor.dap.middleware.gmc.mapper.GoodsOnPlatformMapper;
import com.drarenor.dap.middleware.gmc.mapper.ReleaseDescriptionMapper;
import com.drarenor.dap.middleware.gmc.repository.GoodsOnPlatformRepository;
import com.drarenor.dap.middleware.gmc.repository.GoodsRepository;
import com.drarenor.dap.middleware.gmc.repository.MarketingConfigRepository;
import com.drarenor.dap.middleware.gmc.repository.ReleaseDescriptionDetailRepository;
import com.drarenor.dap.middleware.gmc.repository.ReleaseDescriptionRepository;
import com.drarenor.dap.middleware.gmc.service.release.ReleaseDescriptionService;
import com.drarenor.dap.middleware.gmc.support.ReleaseDescriptionHolder;
import com.drarenor.dap.middleware.gmc.support.remote.DmcService;
import com.drarenor.dap.middleware.util.EntityUtils;
import com.drarenor.dap.middleware.util.UserUtils;
import com.github.pagehelper.PageSerializable;
import com.github.pagehelper.page.PageMethod;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;

@Service
public class ReleaseDescriptionServiceImpl implements ReleaseDescriptionService {

    private static final Logger log = LoggerFactory.getLogger(ReleaseDescriptionServiceImpl.class);

    /**
     * Upper bound on the character length of a detail's description and each of its three URLs;
     * checkDetail rejects anything longer, e.g. a 2001-char video URL fails while 2000 passes.
     */
    public static final int COLUMN_LENGTH = 2000;

    /**
     * Accepts only comma-separated names of letters, digits, underscore and dot, each optionally
     * followed by asc or desc in any case, e.g. "create_date desc, sid". Parentheses, quotes,
     * semicolons or spaces inside a name fail the match, which matters because PageHelper appends
     * this text to the SQL as the ORDER BY clause.
     */
    private static final Pattern ORDER_BY_PATTERN = Pattern.compile(
            "^\\s*[A-Za-z0-9_.]+(\\s+(?i:asc|desc))?(\\s*,\\s*[A-Za-z0-9_.]+(\\s+(?i:asc|desc))?)*\\s*$");
    @Resource
    private ReleaseDescriptionRepository headRepository;
    @Resource
    private ReleaseDescriptionDetailRepository detailRepository;
    @Resource
    private ReleaseDescriptionMapper mapper;
    @Resource
    private DmcService dmcService;
    @Resource
    private GoodsRepository goodsRepository;
    @Resource
    private GoodsOnPlatformRepository goodsOnPlatformRepository;
    @Autowired
    private MarketingConfigRepository marketingConfigRepository;
    @Autowired
    private GoodsMapper goodsMapper;
    @Autowired
    private GoodsOnPlatformMapper goodsOnPlatformMapper;

    /**
     * One transaction that rolls back on any exception, so a failure while saving details also
     * undoes the head saved before it.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public ImportExcelResultVO importExcel(String fileId, String appId) {
        ReleaseDescriptionHolder holder = ReleaseDescriptionHolder.read(fileId);
        return getImportExcelResultVO(fileId, appId, holder);
    }

    /**
     * The app id is set on the holder before checkContent, which compares it with the appId in the
     * file. On failure one error is counted and the holder, now carrying the error text, is
     * written out and uploaded so the user receives the annotated file; nothing is saved. On
     * success the head is saved before the details because each detail needs its sid.
     */
    public ImportExcelResultVO getImportExcelResultVO(String fileId, String appId, ReleaseDescriptionHolder holder) {
        holder.setOnWhichApp(appId);

        ImportExcelResultVO result = new ImportExcelResultVO();


        if (!checkContent(holder)) {
            result.setErrorCount(1);
            // write() serialises the workbook together with the error messages appended during the
            // checks; the share URL and file name of the upload are returned to the client.
            ShareInfo shareInfo = dmcService.uploadExcel(holder.write());
            result.setErrorFileUri(shareInfo.getUrl());
            result.setErrorFileName(shareInfo.getFileName());

            return result;
        }

        // The entity returned by save is used below, since its sid becomes releaseSid on every
        // detail; the lists are then saved in the order NEW, OPTIMISATION, OVERALL.
        ReleaseDescription headSaved = saveHead(fileId, holder);
        saveDetail(headSaved, ReleaseDetailTypeEnum.NEW, holder.getNewRequest());
        saveDetail(headSaved, ReleaseDetailTypeEnum.OPTIMISATION, holder.getOptimiseRequest());
        saveDetail(headSaved, ReleaseDetailTypeEnum.OVERALL, holder.getOverall());

        // The count is one per imported file, not per row.
        result.setSuccessCount(1);
        return result;
    }

    /**
     * Builds the head from the parsed head row and the file id, takes the file name from
     * dmcService's share info for that id, and returns the saved entity.
     */
    private ReleaseDescription saveHead(String fileId, ReleaseDescriptionHolder holder) {
        ReleaseDescription releaseDescription = new ReleaseDescription(holder.getHead(), fileId);
        releaseDescription.setFileName(dmcService.getShareFileInfo(fileId).getFileName());
        return headRepository.save(releaseDescription);
    }

    /**
     * Without a head it stops at once, creating an empty head only to carry the error text into
     * the error file. Otherwise every check runs even after one fails, so all problems are marked
     * in a single pass.
     */
    private boolean checkContent(ReleaseDescriptionHolder holder) {
        boolean noError = true;

        if (holder.getHead() == null) {
            ReleaseHeadExcelVO head = new ReleaseHeadExcelVO();
            holder.setHead(head);
            head.setError("信息未传");
            return false;
        }

        ReleaseHeadExcelVO head = holder.getHead();
        // The app chosen by the caller must match the appId written in the file.
        if (!holder.getOnWhichApp().equals(head.getAppId())) {
            head.appendError("商品ID不符");
            noError = false;
        }

        // A stored head with the same appId and version blocks the import; per the message, it
        // must first be taken off the shelf and deleted.
        Optional<ReleaseDescription> exist = headRepository.findByAppIdAndVersion(head.getAppId(), head.getVersion());

        if (exist.isPresent()) {
            head.appendError("版本說明已存在，請下架刪除後再導入");
            noError = false;
        }

        // checkDetail is placed before && so an earlier failure cannot short-circuit it away;
        // every list gets its rows annotated.
        noError = checkDetail(holder.getOverall()) && noError;
        noError = checkDetail(holder.getNewRequest()) && noError;
        noError = checkDetail(holder.getOptimiseRequest()) && noError;
        return noError;
    }

    /**
     * Appends one message per broken rule to the row, so a row can carry several messages; returns
     * false if any row failed. A null or empty list passes.
     */
    private static boolean checkDetail(List<ReleaseDetailExcelVO> details) {
        boolean noError = true;
        if (!CollectionUtils.isEmpty(details)) {
            for (ReleaseDetailExcelVO detail : details) {
                // ObjectUtils.isEmpty treats null and a zero-length string as empty;
                // whitespace-only text is not caught here.
                if (ObjectUtils.isEmpty(detail.getDescription())) {
                    noError = isNoError(detail, "需求说明不能为空");
                }
                // Length is counted in Java chars: 2000 passes, 2001 fails.
                if (StringUtils.hasLength(detail.getDescription()) && detail.getDescription().length() > COLUMN_LENGTH) {
                    noError = isNoError(detail, "需求说明长度超过2000");
                }
                if (StringUtils.hasLength(detail.getVideoUrl()) && detail.getVideoUrl().length() > COLUMN_LENGTH) {
                    noError = isNoError(detail, "视频链接长度超过2000");
                }
                if (StringUtils.hasLength(detail.getImgUrl()) && detail.getImgUrl().length() > COLUMN_LENGTH) {
                    noError = isNoError(detail, "图片链接长度超过2000");
                }
                if (StringUtils.hasLength(detail.getAttachmentUrl()) && detail.getAttachmentUrl().length() > COLUMN_LENGTH) {
                    noError = isNoError(detail, "附件链接长度超过2000");
                }
            }
        }
        return noError;
    }

    /**
     * Always returns false after appending the message to the row, so a caller records the failure
     * and annotates the row in one assignment.
     */
    public static boolean isNoError(ReleaseDetailExcelVO detail, String content) {
        boolean noError;
        noError = false;
        detail.appendError(content);
        return noError;
    }

    /**
     * Rows whose isEmpty() is true are skipped; each remaining row becomes an entity tagged with
     * this list's type code and linked to the head's sid. saveAll is not called when nothing
     * remains.
     */
    private void saveDetail(ReleaseDescription headSaved, ReleaseDetailTypeEnum typeEnum, List<ReleaseDetailExcelVO> requests) {
        List<ReleaseDescriptionDetail> requestToSave = requests.stream()
                .filter(item -> !item.isEmpty())
                .map(item -> {
                    ReleaseDescriptionDetail request = new ReleaseDescriptionDetail(item);
                    // Runs after the constructor, so same-named properties of the row overwrite
                    // whatever the constructor set.
                    BeanUtils.copyProperties(item, request);
                    request.setType(typeEnum.getType());
                    request.setReleaseSid(headSaved.getSid());
                    return request;
                }).collect(Collectors.toList());

        if (!CollectionUtils.isEmpty(requestToSave)) {
            detailRepository.saveAll(requestToSave);
        }
    }

    /**
     * startPage must come right before the mapper call: PageHelper applies page and sort to the
     * next query on this thread, and PageSerializable takes the total from the returned page list.
     */
    @Override
    public PageSerializable<ReleaseDescriptionVO> search(ReleaseDescriptionDTO body) {

        PageMethod.startPage(body.getPageNum(), body.getPageSize(), checkOrderBy(body.getOrderBy()));
        List<ReleaseDescriptionVO> messages = mapper.queryHead(body);

        return new PageSerializable<>(messages);
    }

    @Override
    @Transactional
    public void shelve(boolean status, long sid) {
        // An unknown sid does nothing. No save is called; the changes to the loaded entity are
        // written back when the transaction commits.
        headRepository.findById(sid).ifPresent(head -> {

            // Shelving stamps shelveTime and unshelving stamps offShelveTime; the other timestamp
            // keeps its earlier value.
            if (status) {
                head.setShelveTime(LocalDateTime.now());
            } else {
                head.setOffShelveTime(LocalDateTime.now());
            }
            head.setShelve(status);
            head.setModifyDate(LocalDateTime.now());
            head.setModifyBy(UserUtils.getUserSid());
            head.setModifyById(UserUtils.getUserName());
        });
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void delete(ReleaseDescriptionDTO input) {
        // Details are removed before their head inside one transaction, so no detail is left
        // pointing to a removed head; a missing sid does nothing.
        if (headRepository.existsById(input.getSid())) {
            detailRepository.deleteByReleaseSid(input.getSid());
            headRepository.deleteById(input.getSid());
        }
    }


    @Override
    @Transactional(rollbackFor = Exception.class)
    public void deleteDetail(ReleaseDescriptionDTO input) {
        // Removes a single detail by its own sid; the existence check makes an unknown sid do
        // nothing.
        if (detailRepository.existsById(input.getSid())) {
            detailRepository.deleteById(input.getSid());
        }
    }

    @Override
    @Transactional
    public void modDetail(ReleaseDescriptionDetailVO input) {
        // CopyOptions.create(null, true) skips null source values, so only fields sent non-null
        // overwrite the stored detail and a null cannot clear a field. The modify fields are then
        // set, and the change is written when the transaction ends.
        Optional<ReleaseDescriptionDetail> optionalDetail = detailRepository.findById(input.getSid());
        optionalDetail.ifPresent(detail -> {
            BeanUtil.copyProperties(input, detail, CopyOptions.create(null, true));
            EntityUtils.setModifyFields(detail);
        });
    }

    @Override
    public ReleaseDescriptionAllVO find(ReleaseDescriptionDTO input) {
        // When the sid has no head, head stays unset in the result, yet details are still looked
        // up by that sid. Details are split into three lists by type code; a row whose type
        // matches none of the three is left out.
        ReleaseDescriptionAllVO result = new ReleaseDescriptionAllVO();
        Optional<ReleaseDescription> byId = headRepository.findById(input.getSid());
        byId.ifPresent(head -> result.setHead(head.toVO()));


        List<ReleaseDescriptionDetail> detail = detailRepository.findByReleaseSid(input.getSid());
        result.setNewRequest(detail.stream()
                .filter(item -> ReleaseDetailTypeEnum.NEW.getType() == item.getType())
                .map(ReleaseDescriptionDetail::toVO)
                .collect(Collectors.toList()));
        result.setOptimiseRequest(detail.stream()
                .filter(item -> ReleaseDetailTypeEnum.OPTIMISATION.getType() == item.getType())
                .map(ReleaseDescriptionDetail::toVO)
                .collect(Collectors.toList()));
        result.setOverall(detail.stream()
                .filter(item -> ReleaseDetailTypeEnum.OVERALL.getType() == item.getType())
                .map(ReleaseDescriptionDetail::toVO)
                .collect(Collectors.toList()));

        return result;
    }

    @Override
    public List<ReleaseDescriptionRemoteLevel1VO> remoteQuery(ReleaseDescriptionRemoteInputVO input) {
        // lookupPlatformGoods must run first because it widens input.codes, which the mapper
        // filters on; startPage then pages only the next mapper call. An empty result returns at
        // once, skipping the goods and detail lookups.
        lookupPlatformGoods(input);

        PageMethod.startPage(input.getPageNum(), input.getPageSize(), checkOrderBy(input.getOrderBy()));

        List<ReleaseDescriptionRemoteLevel1VO> level1 = mapper.remoteQuery(input);

        if (CollectionUtils.isEmpty(level1)) {
            return level1;
        }

        findGoodsName(level1);
        getDetails(input, level1);
        return level1;
    }

    /**
     * Only when elaborate is set: loads the details of all heads in one query, groups them by
     * releaseSid, and gives each head three groups in the order overview, new, optimisation, any
     * of which may be an empty list. A head with no details is left untouched.
     */
    private void getDetails(ReleaseDescriptionRemoteInputVO input, List<ReleaseDescriptionRemoteLevel1VO> level1) {
        if (input.isElaborate()) {
            List<Long> sids = level1.stream().map(ReleaseDescriptionRemoteLevel1VO::getSid).collect(Collectors.toList());
            List<ReleaseDescriptionDetail> allDetails = detailRepository.findByReleaseSidIn(sids);

            Map<Long, List<ReleaseDescriptionDetail>> byHead = allDetails.stream().collect(Collectors.groupingBy(ReleaseDescriptionDetail::getReleaseSid));
            for (ReleaseDescriptionRemoteLevel1VO head : level1) {
                List<ReleaseDescriptionDetail> details = byHead.get(head.getSid());
                if (CollectionUtils.isEmpty(details)) {
                    continue;
                }

                head.setDetails(Arrays.asList(
                        new ReleaseDescriptionRemoteLevel2VO("概要总览", assembleLevel3(details, ReleaseDetailTypeEnum.OVERALL)),
                        new ReleaseDescriptionRemoteLevel2VO("新增内容", assembleLevel3(details, ReleaseDetailTypeEnum.NEW)),
                        new ReleaseDescriptionRemoteLevel2VO("优化内容", assembleLevel3(details, ReleaseDetailTypeEnum.OPTIMISATION))
                ));
            }
        }
    }

    /**
     * Queries each distinct goods code once and sets the goods display name on each row. For goods
     * whose platform flag is FALSE, the text "平台版本" in the title is replaced by that display name,
     * e.g. "平台版本更新" with display name ABC becomes "ABC更新".
     */
    private void findGoodsName(List<ReleaseDescriptionRemoteLevel1VO> level1) {
        List<Goods> goods = goodsRepository.findByCodeIn(new ArrayList<>(level1.stream().map(ReleaseDescriptionRemoteLevel1VO::getCode).collect(Collectors.toSet())));
        // If two goods share a code, the later one overwrites the earlier in the map.
        HashMap<String, Goods> goodMap = goods.stream().collect(HashMap::new, (map, item) -> {
            map.put(item.getCode(), item);
        }, HashMap::putAll);
        level1.forEach(level -> {
            Goods good = goodMap.get(level.getCode());
            level.setName(good.getDisplayName());
            if(Boolean.FALSE.equals(good.getPlatform())){
                level.setTitle(level.getTitle().replace("平台版本", good.getDisplayName()));
            }
        });
    }

    /**
     * With a platform code, the codes filter becomes the given codes plus the platform code plus
     * each goods code on that platform: codes [A], platform P with goods B and C give [A, P, B,
     * C]. Without a platform the codes stay as given.
     */
    private void lookupPlatformGoods(ReleaseDescriptionRemoteInputVO input) {
        String platform = input.getPlatform();
        if (!ObjectUtils.isEmpty(platform)) {
            List<String> platformGoods = new ArrayList<>();
            if (!CollectionUtils.isEmpty(input.getCodes())) {
                platformGoods.addAll(input.getCodes());
            }
            // The list is set on input before it is filled; the later adds still reach the query
            // because input holds this same list object.
            input.setCodes(platformGoods);
            platformGoods.add(platform);
            platformGoods.addAll(goodsOnPlatformMapper.getGoodsCodeByPlatformCode(platform));
        }
    }

    /**
     * Null or blank text passes through unchanged, so paging runs without a sort; otherwise the
     * whole string must match ORDER_BY_PATTERN or IllegalArgumentException is thrown.
     */
    private static String checkOrderBy(String orderBy) {
        if (!StringUtils.hasText(orderBy)) {
            return orderBy;
        }
        if (!ORDER_BY_PATTERN.matcher(orderBy).matches()) {
            throw new IllegalArgumentException("orderBy is invalid");
        }
        return orderBy;
    }

    /**
     * Keeps the details of one type in their list order and maps description to text, together
     * with the video, image and attachment URLs.
     */
    private static List<ReleaseDescriptionRemoteLevel3VO> assembleLevel3(List<ReleaseDescriptionDetail> details, ReleaseDetailTypeEnum typeEnum) {
        return details.stream()
                .filter(item -> typeEnum.getType() == item.getType())
                .map(item -> {
                    ReleaseDescriptionRemoteLevel3VO level3 = new ReleaseDescriptionRemoteLevel3VO();
                    level3.setText(item.getDescription());
                    level3.setVideoUrl(item.getVideoUrl());
                    level3.setImgUrl(item.getImgUrl());
                    level3.setAttachmentUrl(item.getAttachmentUrl());
                    return level3;
                }).collect(Collectors.toList());
    }
}
