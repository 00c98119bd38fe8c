package com.drarenor.dap.middleware.iam.support.dump.upgrade;

import com.alibaba.excel.EasyExcel;
import com.alibaba.excel.context.AnalysisContext;
import com.alibaba.excel.event.AnalysisEventListener;
import com.alibaba.nacos.shaded.com.google.common.collect.Lists;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.domain.EnvProperties;
import com.drarenor.dap.middleware.iam.domain.excel.ResignedEmployeeExcelVO;
import com.drarenor.dap.middleware.iam.entity.SysNoticeType;
import com.drarenor.dap.middleware.iam.entity.WhiteList;
import com.drarenor.dap.middleware.iam.mapper.UserMapper;
import com.drarenor.dap.middleware.iam.repository.WhiteListRepository;
import com.drarenor.dap.middleware.iam.service.notice.SysNoticeTypeCrudService;
import com.drarenor.dap.middleware.service.impl.AbstractUpdateDatabaseService;
import com.drarenor.dap.middleware.util.EntityUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Service;

@Service
@Order(43400)
public class UpgradeDatabaseV433ToV434Service extends AbstractUpdateDatabaseService {
    private static final Logger log = LoggerFactory.getLogger(UpgradeDatabaseV433ToV434Service.class);

    @Autowired
    private UserMapper userMapper;
    @Autowired
    private WhiteListRepository whiteListRepository;
    @Autowired
    private SysNoticeTypeCrudService sysNoticeTypeCrudService;
    @Autowired
    private EnvProperties envProperties;

    @Override
    public String version() {
        return "4.34.0.0";
    }

    @Override
    public void update() {
        log.info("434数据升级开始 -->>>");

        // One try block covers all three steps, so they stay in order: a failure in the user step
        // means no whitelist rows or notice type are written in that run.
        try {
            //1. 初始化停用离职员工用户信息
            disableUserOfResignedEmployee();

            //2, 创建免校验应用及图形验证码应用白名单
            createSkipAuthAppWhite();

            //3, 新增开通通知类型
            newSysNoticeType();

            log.info("434数据升级结束 <<<---");
        } catch (Exception e) {
            throw new BusinessException("V434数据升级失败", e);
        }
    }

    /**
     * Creates the APP_MONTHLY notice type, pointing at /api/app/monthly, only when no existing
     * type has that id.
     */
    private void newSysNoticeType() {
        String type = "APP_MONTHLY";

        // The whole notice-type list is loaded just to test one id; with an empty table noneMatch
        // is true, so the type is created.
        List<SysNoticeType> all = sysNoticeTypeCrudService.findAll();
        if (all.stream().noneMatch(a -> type.equals(a.getId()))) {
            SysNoticeType sysNoticeType = new SysNoticeType();
            sysNoticeType.setId(type);
            sysNoticeType.setPath("/api/app/monthly");
            sysNoticeType.setDescription("包月排程开通通知");
            // The default description is in simplified characters and is replaced with the
            // traditional-character wording only when the country is exactly "TW"; "TW".equals
            // keeps the default for a null country.
            if ("TW".equals(envProperties.getCountry())) {
                sysNoticeType.setDescription("包月排程開通通知");
            }
            sysNoticeTypeCrudService.create(sysNoticeType);
        }
    }


    /**
     * Disables and clears the telephone of every user whose id is listed in the bundled
     * spreadsheet; any failure is wrapped here and then wrapped again by update.
     */
    private void disableUserOfResignedEmployee() {
        try {
            // The leading slash resolves the path from the classpath root rather than from this
            // class's package.
            InputStream stream = this.getClass().getResourceAsStream(
                    "/static/templates/resignedEmployee.xlsx");

            ResignEmployeeListener resignEmployeeListener = new ResignEmployeeListener();

            // Reads only the first sheet, turning each row into a ResignedEmployeeExcelVO that is
            // handed to the listener's invoke; the list is read after doRead returns.
            EasyExcel.read(stream, ResignedEmployeeExcelVO.class, resignEmployeeListener)
                    .sheet()
                    .doRead();

            List<String> userIds = resignEmployeeListener.getList().stream()
                    .map(ResignedEmployeeExcelVO::getUserId)
                    .collect(Collectors.toList());
            // An empty sheet makes no mapper calls at all.
            if (userIds.isEmpty()) return;

            // Guava partition splits the ids into consecutive sublists of at most 100, so 250 ids
            // become batches of 100, 100 and 50, and each mapper call gets a bounded id list.
            List<List<String>> partition = Lists.partition(userIds, 100);
            partition.forEach(list -> {
                userMapper.disableUserAndClearTelephoneByIds(list);
            });
        } catch (Exception e) {
            throw new BusinessException("初始化停用离职员工用户信息失败", e);
        }
    }

    /**
     * Seeds two whitelist rows, both holding "DrarenorCloud", each only if no row with its id
     * exists yet.
     */
    private void createSkipAuthAppWhite() {
        //1, 创建不校验是否为本应用的默认应用白名单
        List<WhiteList> whiteLists = whiteListRepository.findById("SKIP_AUTH_APPS");
        // An existing SKIP_AUTH_APPS row is left exactly as it is, including its content.
        if (whiteLists.isEmpty()) {
            WhiteList whiteList = new WhiteList();
            whiteList.setId("SKIP_AUTH_APPS");
            whiteList.setName("默认应用名单，不校验是否为本应用");
            whiteList.setContent("DrarenorCloud");
            EntityUtils.setCreateFields(whiteList);
            whiteListRepository.save(whiteList);
        }

        // The image-check row is checked on its own, so either of the two rows can be created
        // without the other.
        List<WhiteList> imageCheckAppWhiteListList = whiteListRepository.findById("LOGIN_IMAGE_CHECK_APP");
        if (imageCheckAppWhiteListList.isEmpty()) {
            WhiteList whiteList = new WhiteList();
            whiteList.setId("LOGIN_IMAGE_CHECK_APP");
            whiteList.setName("开启图形验证码的应用清单");
            whiteList.setContent("DrarenorCloud");
            EntityUtils.setCreateFields(whiteList);
            whiteListRepository.save(whiteList);
        }
    }

    /**
     * Gathers every parsed row in memory in sheet order; nothing happens when analysis ends, and
     * the caller reads the rows through getList.
     */
    static class ResignEmployeeListener extends AnalysisEventListener<ResignedEmployeeExcelVO> {

        /**
         * A new listener is created for each read, so the list only holds that read's rows.
         */
        private final List<ResignedEmployeeExcelVO> list = new ArrayList<>();

        @Override
        public void invoke(ResignedEmployeeExcelVO resignedEmployeeExcelVO, AnalysisContext analysisContext) {
            list.add(resignedEmployeeExcelVO);
        }

        @Override
        public void doAfterAllAnalysed(AnalysisContext analysisContext) {

        }

        /**
         * Returns the internal list itself, so the caller sees the same list the listener filled.
         */
        public List<ResignedEmployeeExcelVO> getList() {
            return list;
        }
    }
}
