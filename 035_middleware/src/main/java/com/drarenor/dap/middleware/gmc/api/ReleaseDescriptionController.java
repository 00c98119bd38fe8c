/*
 * Exposes release-description endpoints under /api/gmc/v2/release for Excel import, paged search,
 * shelving, record and detail deletion, detail modification, and two lookups. Every handler hands
 * its work to ReleaseDescriptionService. The search and query handlers fill in a default sort on
 * the input before passing it on. Import and search return a plain ResponseEntity, while the other
 * handlers wrap their result in the StdData envelope.
 */
package com.drarenor.dap.middleware.gmc.api;

import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.gmc.domain.excel.ImportExcelResultVO;
import com.drarenor.dap.middleware.gmc.domain.release.ReleaseDescriptionAllVO;
import com.drarenor.dap.middleware.gmc.domain.release.ReleaseDescriptionDTO;
import com.drarenor.dap.middleware.gmc.domain.release.ReleaseDescriptionDetailVO;
import com.drarenor.dap.middleware.gmc.domain.release.ReleaseDescriptionRemoteInputVO;
import com.drarenor.dap.middleware.gmc.domain.release.ReleaseDescriptionRemoteLevel1VO;
import com.drarenor.dap.middleware.gmc.domain.release.ReleaseDescriptionVO;
import com.drarenor.dap.middleware.gmc.service.release.ReleaseDescriptionService;
import com.github.pagehelper.PageSerializable;

import java.util.List;
import java.util.Optional;

import javax.annotation.Resource;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/gmc/v2/release")
public class ReleaseDescriptionController {

    @Resource
    private ReleaseDescriptionService releaseDescriptionService;

    @PostMapping("/import")
    public ResponseEntity<ImportExcelResultVO> importUserMapping(@RequestBody ReleaseDescriptionDTO input) {
        // Only fileId and appId are read from the DTO for the import.
        return ResponseEntity.ok(releaseDescriptionService.importExcel(input.getFileId(), input.getAppId()));
    }

    @PostMapping("/search")
    public ResponseEntity<PageSerializable<ReleaseDescriptionVO>> search(@RequestBody ReleaseDescriptionDTO input) {
        // 设置默认排序
        input.setOrderBy(Optional.ofNullable(input.getOrderBy()).orElse("r.sid desc"));
        // The DTO is changed in place, so when orderBy is null the service sees "r.sid desc"
        // instead.
        return ResponseEntity.ok(releaseDescriptionService.search(input));
    }

    @PostMapping("/shelve/{sid}/{status}")
    public StdData<?> shelve(@PathVariable boolean status, @PathVariable long sid) {
        releaseDescriptionService.shelve(status, sid);
        // A success envelope with no payload.
        return StdData.ok().build();
    }

    @PostMapping("/del")
    public StdData<?> delete(@RequestBody ReleaseDescriptionDTO input) {
        releaseDescriptionService.delete(input);
        return StdData.ok().build();
    }

    /**
     * Spring joins this unslashed path to the class mapping, so it resolves to
     * /api/gmc/v2/release/detail/del.
     */
    @PostMapping("detail/del")
    public StdData<?> deleteDetail(@RequestBody ReleaseDescriptionDTO input) {
        releaseDescriptionService.deleteDetail(input);
        return StdData.ok().build();
    }

    /**
     * This overload shares the name deleteDetail but takes a detail VO and modifies that detail
     * through modDetail.
     */
    @PostMapping("detail/mod")
    public StdData<?> deleteDetail(@RequestBody ReleaseDescriptionDetailVO input) {
        releaseDescriptionService.modDetail(input);
        return StdData.ok().build();
    }

    @PostMapping("/find")
    public StdData<?> find(@RequestBody ReleaseDescriptionDTO input) {
        ReleaseDescriptionAllVO allVO = releaseDescriptionService.find(input);

        return StdData.ok(allVO);
    }

    /**
     * This overload of find is told apart from the one above by its request type. When no sort is
     * given, results default to creation date, newest first.
     */
    @PostMapping("/query")
    public StdData<List<ReleaseDescriptionRemoteLevel1VO>> find(@RequestBody ReleaseDescriptionRemoteInputVO input) {
        // 设置默认排序
        input.setOrderBy(Optional.ofNullable( input.getOrderBy()).orElse("r.create_date desc"));
        List<ReleaseDescriptionRemoteLevel1VO> allVO = releaseDescriptionService.remoteQuery(input);
        return StdData.ok(allVO);
    }


}
