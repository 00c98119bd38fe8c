package com.drarenor.dap.middleware.iam.support.dump.upgrade;

import com.drarenor.dap.middleware.dict.constant.enums.DictEnum;
import com.drarenor.dap.middleware.dict.entity.Dict;
import com.drarenor.dap.middleware.dict.entity.DictData;
import com.drarenor.dap.middleware.dict.service.DictDataService;
import com.drarenor.dap.middleware.dict.service.DictService;
import com.drarenor.dap.middleware.domain.ComeFromEnum;
import com.drarenor.dap.middleware.iam.domain.SourceTypeVO;
import com.drarenor.dap.middleware.iam.entity.Team;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.entity.User;
import com.drarenor.dap.middleware.iam.repository.TeamRepository;
import com.drarenor.dap.middleware.iam.repository.TenantRepository;
import com.drarenor.dap.middleware.iam.repository.UserRepository;
import com.drarenor.dap.middleware.iam.service.source.SourceTypeCrudService;
import com.drarenor.dap.middleware.service.impl.AbstractUpdateDatabaseService;

import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

@Order(42000)
@Service
public class UpgradeDatabaseV419ToV420Service extends AbstractUpdateDatabaseService{

    private static final Logger LOGGER = LoggerFactory.getLogger(UpgradeDatabaseV419ToV420Service.class);

    @Autowired
    private DictService dictService;

    @Autowired
    private DictDataService dictDataService;

    @Autowired
    private TeamRepository teamRepository;

    @Autowired
    private TenantRepository tenantRepository;

    @Autowired
    private UserRepository userRepository;

    @Autowired
    private SourceTypeCrudService sourceTypeCrudService;

    /**
     * These dictionary ids are read from DictEnum once, when the class loads. The same values key
     * the dictionaries created in updateDict and the entries added in updateDictData.
     */
    private static final String TEAM = DictEnum.TEAM.getId();

    private static final String SOURCE_TYPE = DictEnum.SOURCE_TYPE.getId();

    @Override
    public String version() {
        return "4.20.0.0";
    }

    @Transactional(rollbackFor = Exception.class)
    @Override
    public void update() {
        LOGGER.info("420数据升级开始 {}", LocalDateTime.now());
        this.updateDict();
        this.updateDictData();
        this.updateTenantComeFrom();
        this.updateUserComeFrom();
        LOGGER.info("420数据升级结束 {}", LocalDateTime.now());
    }

    private void updateUserComeFrom() {
        // Finds users whose comeFrom is one of three spellings, then drops those already equal to
        // the enum id, so only rows that need a change are saved. Example: five matches with two
        // already canonical lead to three saves.
        List<User> userList = userRepository.findByComeFromIn(Arrays.asList("钉钉", "釘釘", "DingDing"));
        userList = userList.stream().filter(x -> !ComeFromEnum.DINGDING.getId().equals(x.getComeFrom())).collect(Collectors.toList());
        LOGGER.info("userList.size() = {}", userList.size());
        if (!CollectionUtils.isEmpty(userList)) {
            userList.forEach(x -> x.setComeFrom(ComeFromEnum.DINGDING.getId()));
            userRepository.saveAll(userList);
        }
    }

    private void updateTenantComeFrom() {
        // Same rewrite as for users, applied to tenants. An empty filtered list skips saveAll.
        List<Tenant> tenantList = tenantRepository.findByComeFromIn(Arrays.asList("钉钉", "釘釘", "DingDing"));
        tenantList = tenantList.stream().filter(x -> !ComeFromEnum.DINGDING.getId().equals(x.getComeFrom())).collect(Collectors.toList());
        LOGGER.info("tenantList.size() = {}", tenantList.size());
        if (!CollectionUtils.isEmpty(tenantList)) {
            tenantList.forEach(x -> x.setComeFrom(ComeFromEnum.DINGDING.getId()));
            tenantRepository.saveAll(tenantList);
        }
    }

    private void updateDictData() {
        List<DictData> dictDataList = dictDataService.selectDictDataList(null);
        LOGGER.info("dictDataList.size() = {}", dictDataList.size());
        // Groups existing entry keys by dictionary id. Example: rows (TEAM, a) and (TEAM, b) give
        // TEAM -> [a, b].
        Map<String, List<String>> dictDataMap = dictDataList.stream()
                .collect(Collectors.groupingBy(DictData::getDictId, Collectors.mapping(DictData::getDictKey, Collectors.toList())));

        List<Team> teamList = teamRepository.findAll();
        LOGGER.info("teamList.size() = {}", teamList.size());
        for (Team team : teamList) {
            // A team whose id is not yet a key under TEAM is added as an entry, copying its name,
            // remark and creation data. A missing TEAM group counts as empty. The map is built
            // once, so it does not see entries inserted during this loop.
            if (!Optional.ofNullable(dictDataMap.get(TEAM)).orElse(Collections.emptyList()).contains(team.getId())) {
                DictData data = new DictData();
                data.setDictId(TEAM);
                data.setDictKey(team.getId());
                data.setDictValue(team.getName());
                data.setRemark(team.getRemark());
                data.setCreateDate(team.getCreateDate());
                data.setCreateById(team.getCreateById());
                dictDataService.insertDictData(data);
            }
        }
        List<SourceTypeVO> sourceTypeVOList = sourceTypeCrudService.findAllSource();
        // The comparison ignores case. An existing source with any casing of the enum id keeps the
        // default from being added to this in-memory list, which is not saved through
        // sourceTypeCrudService.
        boolean present = sourceTypeVOList.stream().anyMatch(x -> ComeFromEnum.DINGDING.getId().equalsIgnoreCase(x.getId()));
        if (!present) {
            SourceTypeVO typeVO = new SourceTypeVO();
            typeVO.setId(ComeFromEnum.DINGDING.getId());
            typeVO.setName("钉钉");
            sourceTypeVOList.add(typeVO);
        }
        LOGGER.info("sourceTypeVOList.size() = {}", sourceTypeVOList.size());
        for (SourceTypeVO vo : sourceTypeVOList) {
            // Each source type, including one just added, becomes a SOURCE_TYPE entry unless its
            // id is already a key there. This check matches case exactly.
            if (!Optional.ofNullable(dictDataMap.get(SOURCE_TYPE)).orElse(Collections.emptyList()).contains(vo.getId())) {
                DictData data = new DictData();
                data.setDictId(SOURCE_TYPE);
                data.setDictKey(vo.getId());
                data.setDictValue(vo.getName());
                dictDataService.insertDictData(data);
            }
        }
    }

    private void updateDict() {
        // Existing dictionary ids are read once. Each of the two dictionaries is inserted only
        // when its id is absent, with a Chinese name and remark.
        List<Dict> dictList = dictService.selectDictList(null);
        List<String> dictIdList = dictList.stream().map(Dict::getId).collect(Collectors.toList());
        LOGGER.info("dictIdList = {}", dictIdList);
        if (!dictIdList.contains(TEAM)) {
            Dict dict = new Dict();
            dict.setId(TEAM);
            dict.setName("团队类型");
            dict.setRemark("租户的团队类型");
            dictService.insertDict(dict);
        }
        if (!dictIdList.contains(SOURCE_TYPE)) {
            Dict dict = new Dict();
            dict.setId(SOURCE_TYPE);
            dict.setName("租户用户来源");
            dict.setRemark("租户、用户来源类型");
            dictService.insertDict(dict);
        }
    }

}
