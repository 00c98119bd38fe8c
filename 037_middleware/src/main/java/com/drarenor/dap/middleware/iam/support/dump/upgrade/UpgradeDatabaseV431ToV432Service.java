package com.drarenor.dap.middleware.iam.support.dump.upgrade;

import com.drarenor.dap.middleware.constant.GlobalConstants;
import com.drarenor.dap.middleware.dict.domain.DictDataDTO;
import com.drarenor.dap.middleware.dict.entity.DictData;
import com.drarenor.dap.middleware.dict.service.DictDataService;
import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.domain.EnvProperties;
import com.drarenor.dap.middleware.iam.domain.sys.SysProductCodeResultVO;
import com.drarenor.dap.middleware.iam.entity.IsvRank;
import com.drarenor.dap.middleware.iam.entity.Servicer;
import com.drarenor.dap.middleware.iam.entity.Sys;
import com.drarenor.dap.middleware.iam.repository.ServicerRepository;
import com.drarenor.dap.middleware.iam.service.servicer.IsvRankCrudService;
import com.drarenor.dap.middleware.iam.service.sys.SysCrudService;
import com.drarenor.dap.middleware.service.impl.AbstractUpdateDatabaseService;
import com.drarenor.dap.middleware.util.UserUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.ParameterizedTypeReference;
import org.springframework.core.annotation.Order;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;
import org.springframework.web.client.RestTemplate;

@Service
@Order(43200)
public class UpgradeDatabaseV431ToV432Service extends AbstractUpdateDatabaseService {

    private static final Logger log = LoggerFactory.getLogger(UpgradeDatabaseV431ToV432Service.class);

    @Autowired
    private DictDataService dictDataService;
    @Autowired
    private IsvRankCrudService isvRankCrudService;
    @Autowired
    private ServicerRepository servicerRepository;
    @Autowired
    private EnvProperties envProperties;
    @Autowired
    private RestTemplate restTemplate;
    @Autowired
    private SysCrudService sysCrudService;

    @Override
    public String version() {
        return "4.32.0.0";
    }

    @Override
    public void update() {
        log.info("432数据升级开始 -->>>");

        try {
            swapIsvRankTable();
            initProfitSharePercentage();
            initProductCode();

            log.info("432数据升级结束 <<<---");
        } catch (Exception e) {
            throw new BusinessException("V432数据升级失败", e);
        }
    }

    private void initProductCode() {
        // Indexes the remote results by appId. If two results share an appId, the later one wins
        // because put replaces the earlier value.
        HashMap<String, SysProductCodeResultVO> map = getGoodsProductCode().stream().collect(HashMap::new, (m, v) -> m.put(v.getAppId(), v), HashMap::putAll);

        List<Sys> all = this.sysCrudService.findAll();
        List<Sys> update = new ArrayList<>();
        for (Sys sys : all) {
            // A Sys record is updated only when its id has a remote entry and its code or name is
            // empty. Both fields are then overwritten, so a record with a code but no name gets
            // the remote code as well.
            if(map.containsKey(sys.getId()) && (ObjectUtils.isEmpty(sys.getProductCode()) || ObjectUtils.isEmpty(sys.getProductName()))){
                SysProductCodeResultVO vo = map.get(sys.getId());
                sys.setProductCode(vo.getProductCode());
                sys.setProductName(vo.getProductName());
                update.add(sys);
            }
        }
        // If the remote call failed, the map is empty, nothing matches, and an empty list is saved
        // instead of the step failing.
        this.sysCrudService.saveAll(update);
    }

    private void initProfitSharePercentage() {
        // Only servicers with a non-null, non-empty rank id are considered.
        List<Servicer> all = this.servicerRepository.findAll().stream().filter(a -> StringUtils.hasLength(a.getIsvRank())).collect(Collectors.toList());
        List<IsvRank> ranks = this.isvRankCrudService.findAll();

        List<Servicer> toUpdate = new ArrayList<>();
        for (Servicer servicer : all) {
            // Searches the rank list linearly for each servicer. A servicer whose rank id has no
            // matching row is neither changed nor saved.
            Optional<IsvRank> first = ranks.stream().filter(a -> a.getId().equals(servicer.getIsvRank())).findFirst();
            if(first.isPresent()){
                // Overwrites any percentages the servicer already had with the values from its
                // rank row.
                servicer.setAppSharePercentage(first.get().getAppSharePercentage());
                servicer.setServiceSharePercentage(first.get().getServiceSharePercentage());
                toUpdate.add(servicer);
            }
        }
        this.servicerRepository.saveAll(toUpdate);
    }

    /**
     * Reads the ISV_rank dictionary entries and creates an IsvRank for each key not yet in the
     * table, using the key as id and the value as name. Existing ranks are skipped, so a rerun
     * adds only new keys and never resets percentages.
     */
    private void swapIsvRankTable() {
        DictDataDTO condition = new DictDataDTO();
        condition.setDictId("ISV_rank");
        List<DictData> dictData = this.dictDataService.selectDictDataList(condition);

        List<IsvRank> all = this.isvRankCrudService.findAll();

        List<IsvRank> toAdd = new ArrayList<>();
        for (DictData dictDatum : dictData) {
            if(all.stream().anyMatch(a -> a.getId().equals(dictDatum.getDictKey()))){
                continue;
            }
            IsvRank isvRank = new IsvRank();
            isvRank.setId(dictDatum.getDictKey());
            isvRank.setName(dictDatum.getDictValue());
            // New ranks store both percentages as the string "20", not as a number.
            isvRank.setAppSharePercentage("20");
            isvRank.setServiceSharePercentage("20");

            isvRank.setRemark(dictDatum.getRemark());
            toAdd.add(isvRank);
        }
        this.isvRankCrudService.saveAll(toAdd);
    }

    /**
     * Sends a GET request to the gmcUri base plus "/api/cloudgoods/all/product", with a JSON
     * content type and the current user's token in the header, and returns the list from the
     * StdData wrapper. A missing body or data field gives an empty list, and any exception, such
     * as a connection or parse error, also returns an empty list.
     */
    public List<SysProductCodeResultVO> getGoodsProductCode(){
        try {
            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.APPLICATION_JSON);
            headers.add(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY, UserUtils.getToken());
            HttpEntity<?> requestBody = new HttpEntity<>(headers);

            String url = this.envProperties.getGmcUri() + "/api/cloudgoods/all/product";
            ResponseEntity<StdData<List<SysProductCodeResultVO>>> responseEntity = this.restTemplate.exchange(url, HttpMethod.GET, requestBody, new ParameterizedTypeReference<StdData<List<SysProductCodeResultVO>>>(){});

            return Optional.of(responseEntity)
                    .map(HttpEntity::getBody)
                    .map(StdData::getData)
                    .orElse(new ArrayList<>());
        }catch (Exception e){
            return Collections.emptyList();
        }
    }
}
