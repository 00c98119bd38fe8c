/*
 * REST endpoints under /api/iam/v2/intelly for form groups, forms, relations, statistics, identity
 * files and experience applications. Most handlers pass the request body to a CRUD or domain
 * service and wrap the result in StdData. Where a client-supplied orderBy reaches a query,
 * checkOrderBy runs first with a per-endpoint default. The two Excel exports fill classpath
 * templates with EasyExcel: one streams straight to the HTTP response, the other writes a temp
 * file, uploads its bytes through DmcService and returns the share result.
 */
package com.drarenor.dap.middleware.iam.api;

import com.alibaba.excel.EasyExcel;
import com.alibaba.excel.ExcelWriter;
import com.alibaba.excel.write.metadata.WriteSheet;
import com.drarenor.dap.middleware.domain.Page;
import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.domain.form.CurrentIntellyVO;
import com.drarenor.dap.middleware.iam.domain.form.IntellyExperiencePageVO;
import com.drarenor.dap.middleware.iam.domain.form.IntellyExperienceResultVO;
import com.drarenor.dap.middleware.iam.domain.form.IntellyExperienceStatRequest;
import com.drarenor.dap.middleware.iam.domain.form.IntellyExperienceVO;
import com.drarenor.dap.middleware.iam.domain.form.IntellyFormGroupListVO;
import com.drarenor.dap.middleware.iam.domain.form.IntellyFormGroupVO;
import com.drarenor.dap.middleware.iam.domain.form.IntellyFormListVO;
import com.drarenor.dap.middleware.iam.domain.form.IntellyFormVO;
import com.drarenor.dap.middleware.iam.domain.form.IntellyIdentityIdSearchVO;
import com.drarenor.dap.middleware.iam.domain.form.IntellyIdentityIdVO;
import com.drarenor.dap.middleware.iam.domain.form.IntellyIdentityVO;
import com.drarenor.dap.middleware.iam.domain.form.IntellyRelationExportVO;
import com.drarenor.dap.middleware.iam.domain.form.IntellyRelationPageVO;
import com.drarenor.dap.middleware.iam.domain.form.IntellyRelationResultVO;
import com.drarenor.dap.middleware.iam.domain.form.IntellyRelationStatExcelVO;
import com.drarenor.dap.middleware.iam.domain.form.IntellyRelationStatVO;
import com.drarenor.dap.middleware.iam.domain.form.IntellyRelationTenantExportExcelVO;
import com.drarenor.dap.middleware.iam.domain.form.IntellyRelationVO;
import com.drarenor.dap.middleware.iam.entity.IntellyExperienceApplication;
import com.drarenor.dap.middleware.iam.entity.IntellyForm;
import com.drarenor.dap.middleware.iam.entity.IntellyFormGroup;
import com.drarenor.dap.middleware.iam.entity.IntellyRelation;
import com.drarenor.dap.middleware.iam.mapper.IntellyMapper;
import com.drarenor.dap.middleware.iam.service.intelly.IntellyFormCrudService;
import com.drarenor.dap.middleware.iam.service.intelly.IntellyFormGroupCrudService;
import com.drarenor.dap.middleware.iam.service.intelly.IntellyRelationCrudService;
import com.drarenor.dap.middleware.iam.service.intelly.IntellyService;
import com.drarenor.dap.middleware.iam.support.remote.DmcService;
import com.drarenor.dap.middleware.iam.support.remote.MessageService;
import com.drarenor.dap.middleware.util.UserUtils;
import com.drarenor.dmc.sdk.entity.FileInfo;
import com.github.pagehelper.PageSerializable;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.DefaultResourceLoader;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping({"/api/iam/v2/intelly"})
public class IntellyController {
    private static final Logger logger = LoggerFactory.getLogger(IntellyController.class);
    // Accepts only a comma-separated list of column names, each starting with a letter or
    // underscore and then word characters or dots, each optionally followed by asc or desc in any
    // case. For example "r.sid desc, r.formSid" matches, while "r.sid desc;" or "lower(r.name)"
    // fail, because ';' and parentheses are outside the allowed characters.
    private static final Pattern ORDER_BY_PATTERN = Pattern.compile(
            "^\\s*[A-Za-z_][\\w.]*(\\s+(?i:asc|desc))?(\\s*,\\s*[A-Za-z_][\\w.]*(\\s+(?i:asc|desc))?)*\\s*$");
    @Autowired
    private IntellyFormGroupCrudService intellyFormGroupCrudService;
    @Autowired
    private IntellyFormCrudService intellyFormCrudService;
    @Autowired
    private IntellyRelationCrudService intellyRelationCrudService;
    @Autowired
    private IntellyService intellyService;
    @Autowired
    private DmcService dmcService;
    // Used directly, bypassing IntellyService, only by statExport to fetch the Excel rows.
    @Autowired
    private IntellyMapper intellyMapper;
    @Autowired
    private MessageService messageService;

    /**
     * 创建 單據群組 form
     *
     * @param body intellyFormVO
     * @return Long sid
     */
    @PostMapping("/form/add")
    public StdData<Long> add(@RequestBody IntellyFormVO body) {
        return StdData.ok(intellyFormCrudService.create(body.doForward()));
    }

    /**
     * 修改 單據群組 form
     *
     * @param body intellyFormVO
     * @return StdData<?>
     */
    @PostMapping("/form/mod")
    public StdData<?> mod(@RequestBody IntellyFormVO body) {
        // A sid with no stored row is a silent no-op that still returns ok, and only the name is
        // copied from the body.
        IntellyForm entity = this.intellyFormCrudService.findBySid(body.getSid());
        if (entity != null) {
            entity.setName(body.getName());
            this.intellyFormCrudService.update(entity);
        }
        return StdData.ok().build();
    }

    /**
     * 刪除前检查 單據群組 form 下data 是否有 曾使用過單據
     *
     * @param sid intellyFormSid
     * @return StdData<?>
     */
    @GetMapping("/form/del/check")
    public StdData<?> delCheck(@RequestParam Long sid) {
        // Exposes on its own the same check that /form/del runs before deleting, so a client can
        // ask before it tries.
        this.intellyService.checkFormDel(sid);
        return StdData.ok().build();
    }

    /**
     * 刪除前检查 單據群組 form
     *
     * @param body intellyFormVO
     * @return StdData<?>
     */
    @PostMapping("/form/del")
    public StdData<?> del(@RequestBody IntellyFormVO body) {
        // check
        this.intellyService.checkFormDel(body.getSid());
        // Deletion happens only if the sid exists, so repeating the call on an already-deleted sid
        // still answers ok.
        if (intellyFormCrudService.exists(body.getSid())) {
            this.intellyFormCrudService.deleteById(body.getSid());
        }
        return StdData.ok().build();
    }

    /**
     * 創建 單據群組 group
     */
    @PostMapping("/form/group/add")
    public StdData<Long> groupAdd(@RequestBody IntellyFormGroupVO body) {
        return StdData.ok(intellyFormGroupCrudService.create(body.doForward()));
    }

    /**
     * 修改 單據群組 group
     *
     * @param body intellyFormGroupVO
     * @return StdData<?>
     */
    @PostMapping("/form/group/mod")
    public StdData<?> groupMod(@RequestBody IntellyFormGroupVO body) {
        // As with form/mod, an unknown sid is ignored and only the name changes.
        IntellyFormGroup entity = this.intellyFormGroupCrudService.findBySid(body.getSid());
        if (entity != null) {
            entity.setName(body.getName());
            this.intellyFormGroupCrudService.update(entity);
        }
        return StdData.ok().build();
    }

    /**
     * 刪除前检查 單據群組 group 下data 是否有 曾使用過單據
     *
     * @param sid intellyFormGroupSid
     * @return StdData<?>
     */
    @GetMapping("/form/group/del/check")
    public StdData<?> groupDelCheck(@RequestParam Long sid) {
        this.intellyService.checkFormGroupDel(sid);
        return StdData.ok().build();
    }

    /**
     * 刪除前检查 單據群組 group
     *
     * @param body intellyFormGroupVO
     * @return StdData<?>
     */
    @PostMapping("/form/group/del")
    public StdData<?> groupDel(@RequestBody IntellyFormGroupVO body) {
        //check
        this.intellyService.checkFormGroupDel(body.getSid());
        // The delete check runs before this existence test, and a missing group sid is skipped
        // without error.
        if (intellyFormGroupCrudService.exists(body.getSid())) {
            this.intellyFormGroupCrudService.deleteById(body.getSid());
        }
        return StdData.ok().build();
    }


    @PostMapping("/form/list")
    public StdData<?> list(@RequestBody IntellyFormGroupVO body) {
        // Builds the tree with one findAll for groups and then one findByGroupSid call per group,
        // so the number of service calls grows with the group count. The request body is not read.
        List<IntellyFormGroup> all = intellyFormGroupCrudService.findAll();
        List<IntellyFormGroupListVO> result = new ArrayList<>();
        for (IntellyFormGroup formGroup : all) {
            IntellyFormGroupListVO groupVO = new IntellyFormGroupListVO();
            // The VO is added before it is filled; because the list holds the same reference, the
            // properties and forms set below still appear in the result.
            result.add(groupVO);
            BeanUtils.copyProperties(formGroup, groupVO);
            List<IntellyForm> intelly = intellyFormCrudService.findByGroupSid(groupVO.getSid());
            groupVO.setForms(intelly.stream().map(form -> {
                IntellyFormListVO intellyVO = new IntellyFormListVO();
                BeanUtils.copyProperties(form, intellyVO);
                return intellyVO;
            }).collect(Collectors.toList()));
        }
        return StdData.ok(result);
    }


    @PostMapping("/relation/add")
    public StdData<Long> add(@RequestBody IntellyRelationVO body) {
        return StdData.ok(intellyService.createIntelly(body));
    }

    /**
     * 修改 關係表
     *
     * @param body intellyRelationVO
     * @return StdData<?>
     */
    @PostMapping("/relation/mod")
    public StdData<?> mod(@RequestBody IntellyRelationVO body) {
        IntellyRelation entity = this.intellyRelationCrudService.findBySid(body.getSid());
        if (entity != null) {

            // Keeps each (relationSid, formSid) pair on a single row, using the stored relationSid
            // rather than one from the body. Example: editing sid 5 with relationSid 9 to formSid
            // 3 fails if sid 7 already holds (9, 3), but passes when the match is sid 5 itself,
            // such as when the form is unchanged.
            IntellyRelation existRelation = intellyRelationCrudService.findByRelationSidAndFormSid(entity.getRelationSid(), body.getFormSid());
            if (Objects.nonNull(existRelation) && !Objects.equals(existRelation.getSid(), entity.getSid())) {
                throw new BusinessException(I18nError.IAM_INTELLY_EXIST);
            }

            // Only formSid, proof and remark are overwritten, and an unknown sid falls through to
            // an ok response.
            entity.setFormSid(body.getFormSid());
            entity.setProof(body.getProof());
            entity.setRemark(body.getRemark());
            this.intellyRelationCrudService.update(entity);
        }
        return StdData.ok().build();
    }

    @PostMapping("/relation/del")
    public StdData<?> del(@RequestBody IntellyRelationVO body) {
        if (intellyRelationCrudService.exists(body.getSid())) {
            this.intellyRelationCrudService.deleteById(body.getSid());
        }
        return StdData.ok().build();
    }

    /**
     * 列表查询
     */
    @PostMapping("/relation/search")
    public StdData<?> relationSearch(@RequestBody IntellyRelationPageVO body) {
        // A missing orderBy becomes "r.sid desc", newest first; any value then goes through
        // checkOrderBy, so a malformed one aborts with IllegalArgumentException before the query
        // runs.
        body.setOrderBy(checkOrderBy(Optional.ofNullable(body.getOrderBy()).orElse("r.sid desc")));
        List<IntellyRelationResultVO> result = intellyService.queryPage(body);
        // PageSerializable takes its total from the list when the list is a PageHelper Page, and
        // otherwise from the list size.
        return StdData.ok(new PageSerializable<>(result));
    }

    /**
     * 列表匯出
     */
    @PostMapping("/relation/export")
    public void relationExport(@RequestBody IntellyRelationPageVO body, HttpServletResponse response) throws IOException {
        // Uses the same ordering rules as relation/search, so the file rows come out in the order
        // the list screen shows.
        body.setOrderBy(checkOrderBy(Optional.ofNullable(body.getOrderBy()).orElse("r.sid desc")));
        List<IntellyRelationExportVO> result = intellyService.queryPageExport(body);

        List<IntellyRelationTenantExportExcelVO> excelList = result.stream().map(IntellyRelationTenantExportExcelVO::new).collect(Collectors.toList());
        // The headers must be set before EasyExcel writes to the response output stream, because
        // once the body starts they can no longer change.
        response.setContentType("application/vnd.ms-excel");
        response.setCharacterEncoding("UTF-8");
        String fileName = "intelly_tenant";
        fileName = URLEncoder.encode(fileName, "UTF-8");
        response.setHeader("Content-disposition",
                "attachment;filename=" + fileName + ".xlsx");

        // The template supplies the layout, and the rows are filled into its first sheet, index 0.
        InputStream inputStream = new DefaultResourceLoader().getResource("classpath:/static/templates/Intelly_tenant_export_template.xlsx").getInputStream();
        ExcelWriter excelWriter = EasyExcel.write(response.getOutputStream())
                .withTemplate(inputStream).build();
        WriteSheet writeSheet = EasyExcel.writerSheet(0).build();
        excelWriter.write(excelList, writeSheet);
        // finish() flushes the workbook to the response; without it the client gets a truncated
        // file.
        excelWriter.finish();
    }

    /**
     * 判斷當前用戶是否為 leader 並且他的企業有模版
     */
    @PostMapping("/user/check")
    public StdData<?> check() {
        this.intellyService.checkUser();
        return StdData.ok().build();
    }

    /**
     * 统计结果查询
     *
     * @param body
     * @return IntellyRelationStatResultVO
     */
    @PostMapping("/stat/search")
    public StdData<?> stat(@RequestBody IntellyRelationStatVO body) {
        return StdData.ok(intellyService.queryStat(body));
    }

    @PostMapping("/stat/export")
    public StdData<?> statExport(@RequestBody IntellyRelationStatVO body) throws Exception {
        // Reads rows straight from the mapper, and processFields is run on each row to prepare it
        // before writing.
        List<IntellyRelationStatExcelVO> result = intellyMapper.queryIntellyStatExcel(body);
        result.forEach(IntellyRelationStatExcelVO::processFields);

        DateTimeFormatter df = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
        String localTime = df.format(LocalDateTime.now());

        // The 14-digit yyyyMMddHHmmss stamp makes each export name unique to the second, and the
        // name is URL-encoded before it goes to FileInfo.
        String fileName = String.format("Intelly_%s.xlsx", localTime);
        fileName = URLEncoder.encode(fileName, "UTF-8");

        // Unlike relation/export, the workbook goes to a temp file first because its contents must
        // be read back as a byte array for the upload.
        File file = File.createTempFile("Intelly_", ".xlsx");
        InputStream inputStream = new DefaultResourceLoader().getResource("classpath:/static/templates/intelly_stat.xlsx").getInputStream();
        ExcelWriter excelWriter = EasyExcel.write(file)
                .withTemplate(inputStream).build();
        WriteSheet writeSheet = EasyExcel.writerSheet(0).build();
        excelWriter.write(result, writeSheet);
        excelWriter.finish();

        FileInfo fileInfo = new FileInfo();
        fileInfo.setFileName(fileName);
        fileInfo.setExtension("xlsx");

        try (InputStream input = Files.newInputStream(file.toPath())) {
            // The whole file is read in a single read call into a buffer sized by available(); a
            // read of zero or fewer bytes is only logged, and the upload still runs.
            byte[] bytes = new byte[input.available()];
            //得到磁盘文件的数据
            int read = input.read(bytes);
            if (read <= 0) {
                logger.error("nothing to read");
            }
            return StdData.ok(dmcService.getShareFile(bytes, fileInfo));
        } finally {
            // The temp file is removed once the upload returns or throws.
            Files.deleteIfExists(file.toPath());
        }
    }

    /**
     * 創建身分證明檔案
     *
     * @param body IntellyIdentityVO
     * @return Long sid
     */
    @PostMapping("/identity/add")
    public StdData<Long> completeApplicationAdd(@RequestBody IntellyIdentityVO body) {
        //user sid
        body.setUserSid(UserUtils.getUserSid());
        return StdData.ok(intellyService.createIdentityApplication(body));
    }

    /**
     * 確認企業目前智藍證明檔案狀態
     */
    @GetMapping("/current")
    public StdData<CurrentIntellyVO> checkCurrent() {
        // Looks up the identity-file status for the current user's sid; no request input is used.
        return StdData.ok(intellyService.checkIntelly(UserUtils.getUserSid()));
    }

    /**
     * 创建体验申请
     *
     * @param body IntellyExperienceVO
     * @return Long sid
     */
    @PostMapping("/experience/add")
    public StdData<Long> queryCurrentExperienceApplication(@RequestBody IntellyExperienceVO body) {
        //user sid
        body.setUserSid(UserUtils.getUserSid());
        // The confirmation email is sent only after the service returns the created application,
        // and the response id is read from that same entity.
        IntellyExperienceApplication application = intellyService.createExperienceApplication(body);
        //发送邮件
        messageService.sendExperienceApplyEmail(application);
        //成功后回传申请 id
        return StdData.ok(application.getSid());
    }


    /**
     * 查詢體驗單據
     *
     * @param vo IntellyExperiencePageVO
     * @return PageSerializable<IntellyExperienceResultVO>
     */
    @PostMapping("/experience/current")
    public StdData<?> queryCurrentExperienceApplication(@RequestBody IntellyExperiencePageVO vo) {
        // Results are restricted to the caller by overwriting userSid, and orderBy defaults to
        // "a.sid desc" before validation.
        vo.setUserSid(UserUtils.getUserSid());
        vo.setOrderBy(checkOrderBy(Optional.ofNullable(vo.getOrderBy()).orElse("a.sid desc")));
        List<IntellyExperienceResultVO> resultVOS = intellyService.queryExperienceApplications(vo);
        return StdData.ok(new PageSerializable<>(resultVOS));
    }


    /**
     * 用户申请餘裕
     */
    @PostMapping("/experience/extension/add")
    public StdData<?> experienceExtensionAdd(@RequestBody IntellyExperienceVO body) {
        // Unlike experience/add, the body is passed through as sent, with no userSid filled from
        // the session.
        intellyService.createExperienceExtension(body);
        return StdData.ok().build();
    }

    /**
     * 體驗統計标题栏
     */
    @GetMapping("/experience/stat/head")
    public StdData<?> experienceStat(IntellyExperienceStatRequest cond) {
        return StdData.ok(this.intellyService.getExperienceStatHead(cond));
    }


    /**
     * 獲得體驗申請列表
     */
    @PostMapping("/experience/stat/body")
    public StdData<?> experienceStatBody(@RequestBody IntellyExperienceStatRequest input) {
        return StdData.ok(this.intellyService.getExperienceStatBody(input));

    }

    /**
     * 獲得體驗申請列表 分頁
     */
    @GetMapping("/experience/stat/body/page")
    public StdData<?> experienceStatBody(Page page, IntellyExperienceStatRequest input) {
        return StdData.ok(this.intellyService.getExperienceStatBodyPage(input, page));

    }

    /**
     * 身分證列表查詢
     *
     * @return PageSerializable<IntellyIdentityIdVO>
     */
    @GetMapping("/identity/id")
    public StdData<PageSerializable<IntellyIdentityIdVO>> completeApplicationAdd(IntellyIdentityIdSearchVO body) {
        // With neither userIds nor idCode given, an empty page is returned without calling the
        // service.
        if (CollectionUtils.isEmpty(body.getUserIds()) && ObjectUtils.isEmpty(body.getIdCode()))
            return StdData.ok(PageSerializable.of(new ArrayList<>()));
        return StdData.ok(intellyService.findIdentityOfId(body));
    }


    @GetMapping("/experience/applied/goods")
    public StdData<?> getExperienceAppliedGoods(IntellyExperienceStatRequest cond) {
        return StdData.ok(this.intellyService.getExperienceAppliedGoods(cond));
    }

    // Shared by every endpoint that sorts; returns the input unchanged when it matches
    // ORDER_BY_PATTERN and throws IllegalArgumentException otherwise.
    private static String checkOrderBy(String orderBy) {
        if (!ORDER_BY_PATTERN.matcher(orderBy).matches()) {
            throw new IllegalArgumentException("invalid orderBy: " + orderBy);
        }
        return orderBy;
    }
}
