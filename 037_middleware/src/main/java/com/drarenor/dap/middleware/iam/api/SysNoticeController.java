/*
 * Exposes REST endpoints that add, change, delete and list system notices and list notice types,
 * wrapping each outcome in StdData. Request VOs become entities through doForward on the way in,
 * and entities become fresh VOs through doBackward on the way out. Single adds, changes, deletes
 * and lookups go through SysNoticeCrudService, while the batch add hands the whole list to
 * SysNoticeService.
 */
package com.drarenor.dap.middleware.iam.api;

import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.iam.domain.BaseVO;
import com.drarenor.dap.middleware.iam.domain.notice.SysNoticeTypeVO;
import com.drarenor.dap.middleware.iam.domain.notice.SysNoticeVO;
import com.drarenor.dap.middleware.iam.entity.SysNotice;
import com.drarenor.dap.middleware.iam.entity.SysNoticeType;
import com.drarenor.dap.middleware.iam.service.notice.SysNoticeCrudService;
import com.drarenor.dap.middleware.iam.service.notice.SysNoticeService;
import com.drarenor.dap.middleware.iam.service.notice.SysNoticeTypeCrudService;

import java.util.LinkedList;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestAttribute;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/iam/v1/sys/notice")
public class SysNoticeController {

    @Resource
    private SysNoticeService sysNoticeService;

    @Resource
    private SysNoticeCrudService sysNoticeCrudService;

    @Autowired
    private SysNoticeTypeCrudService sysNoticeTypeCrudService;

    @PostMapping("/add/auto")
    public StdData<?> add(@RequestBody List<SysNoticeVO> body) {
        // The list is passed unchanged to createNotice4Athena and the reply is an empty ok, so it
        // carries no ids for the created notices.
        sysNoticeService.createNotice4Athena(body);
        return StdData.ok()
                      .build();
    }

    @PostMapping("/add")
    public StdData<?> add(@RequestBody SysNoticeVO body) {
        SysNotice sysNotice = body.doForward();
        sysNoticeCrudService.create(sysNotice);
        // The sid is read from the same entity after create, so the reply holds whatever sid the
        // CRUD service set on it.
        return StdData.ok(sysNotice.getSid());
    }

    @PostMapping("/mod")
    public StdData<?> mod(@RequestBody SysNoticeVO body,
            @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        // Looks up by sid; when no row matches, nothing is written and the reply is still an empty
        // ok, so the caller cannot tell a missing notice from a successful change.
        SysNotice sysNotice = sysNoticeCrudService.findBySid(body.getSid());
        if (null != sysNotice) {
            // Only enable, backUri and pathPrefix are copied from the request; every other field
            // of the stored notice keeps its value.
            sysNotice.setEnable(body.getEnable());
            sysNotice.setBackUri(body.getBackUri());
            sysNotice.setPathPrefix(body.getPathPrefix());
            sysNoticeCrudService.update(sysNotice);
        }
        return StdData.ok()
                      .build();
    }

    @PostMapping("/del")
    public StdData<?> del(@RequestBody SysNoticeVO body) {
        // Deletion is keyed by sid alone; no other field of the body is read.
        sysNoticeCrudService.deleteById(body.getSid());
        return StdData.ok()
                      .build();
    }

    @PostMapping("/find")
    public StdData<?> find(@RequestBody BaseVO body) {
        // The BaseVO id is used as the system id, and each returned entity is copied into a new
        // VO, keeping the order the service returned.
        List<SysNotice> sysNotices = sysNoticeCrudService.findBySysId(body.getId());
        List<SysNoticeVO> notices = new LinkedList<>();
        sysNotices.forEach((sysNotice) -> {
            SysNoticeVO sysNoticeVO = new SysNoticeVO();
            sysNoticeVO.doBackward(sysNotice);
            notices.add(sysNoticeVO);
        });
        return StdData.ok(notices);
    }

    /**
     * 取得通知类型
     */
    @GetMapping("/type")
    public StdData<?> type(
            @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        // Returns every notice type, with no filtering by the authenticated user, each converted
        // through doBackward.
        List<SysNoticeType> noticeTypes = sysNoticeTypeCrudService.findAll();
        List<SysNoticeTypeVO> types = new LinkedList<>();
        noticeTypes.forEach((type) -> {
            SysNoticeTypeVO typeVO = new SysNoticeTypeVO();
            typeVO.doBackward(type);
            types.add(typeVO);
        });
        return StdData.ok(types);
    }

}
