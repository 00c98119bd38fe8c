package com.drarenor.dap.middleware.iam.support.dump.upgrade;

import com.drarenor.dap.middle.stream.domain.SysNoticeEnum;
import com.drarenor.dap.middleware.dict.domain.DictDataDTO;
import com.drarenor.dap.middleware.dict.entity.Dict;
import com.drarenor.dap.middleware.dict.entity.DictData;
import com.drarenor.dap.middleware.dict.service.DictDataService;
import com.drarenor.dap.middleware.dict.service.DictService;
import com.drarenor.dap.middleware.domain.CommonCode;
import com.drarenor.dap.middleware.domain.DeployAreaEnum;
import com.drarenor.dap.middleware.iam.constant.enums.IamSysNoticeEnum;
import com.drarenor.dap.middleware.iam.domain.EnvProperties;
import com.drarenor.dap.middleware.iam.entity.SysNotice;
import com.drarenor.dap.middleware.iam.entity.SysNoticeType;
import com.drarenor.dap.middleware.iam.entity.WhiteList;
import com.drarenor.dap.middleware.iam.repository.WhiteListRepository;
import com.drarenor.dap.middleware.iam.service.notice.SysNoticeCrudService;
import com.drarenor.dap.middleware.iam.service.notice.SysNoticeTypeCrudService;
import com.drarenor.dap.middleware.iam.support.remote.domain.message.MailTypeEnum;
import com.drarenor.dap.middleware.service.impl.AbstractUpdateDatabaseService;
import com.drarenor.dap.middleware.util.EntityUtils;
import com.drarenor.dap.middleware.util.EnvUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Service;

/**
 * The Order value is the target version with its dots removed (4.37.7 → 43707), so among ordered
 * beans this one sorts before the 43710 and 43711 steps.
 */
@Order(43707)
@Service
public class UpgradeDatabaseV43706ToV43707Service extends AbstractUpdateDatabaseService {

	private static final Logger LOGGER = LoggerFactory.getLogger(UpgradeDatabaseV43706ToV43707Service.class);
	@Autowired
	private WhiteListRepository whiteListRepository;
	@Autowired
	private EnvProperties envProperties;
	@Autowired
	private SysNoticeCrudService sysNoticeCrudService;
	@Autowired
	private SysNoticeTypeCrudService sysNoticeTypeCrudService;
	@Autowired
	private DictService dictService;
	@Autowired
	private DictDataService dictDataService;

	@Override
	public String version()
	{
		// Dotted form of the 43707 used in the Order annotation and the log lines.
		return "4.37.7.0";
	}

	@Override
	public void update()
	{
		LOGGER.info("43707数据升级开始 -->>>");

		// Nothing in update() catches exceptions, so a failure in one step stops every step after
		// it.
		createWhiteList();
		initSysNotice();
		initSysNoticeInLanding();
		createDictData();
		LOGGER.info("43707数据升级结束 <<<---");
	}

	/** 
	* @Desc: 创建dictDta
	 */
	private void createDictData() {
		// Each dict id is a mail type, each data key an environment label, and each data value the
		// concrete mail template name. Dicts are created if absent, and each data row is checked
		// on its own (dictId, key) pair, so a missing row is added even when its dict already
		// exists. Example: INVITE_DRARENOR_USER_REGISTER ends with three rows: athena →
		// ATHENA_DRARENOR_USER_REGISTER, dev → DEV_INVITE_DRARENOR_USER_LOGIN and ISV →
		// ISV_INVITE_DRARENOR_USER_LOGIN. The other four dicts get only an athena row.
		Dict dict = dictService.selectDictById(MailTypeEnum.PASSWORD_SEND.name());
		if (null == dict) {
			dict = new Dict();
			dict.setId(MailTypeEnum.PASSWORD_SEND.name());
			dict.setName("企业用户发送密码");
			dictService.insertDict(dict);
		}
		DictData data = dictDataService.selectDictData(new DictDataDTO(MailTypeEnum.PASSWORD_SEND.name(), "athena"));
		if (null == data) {
			data = new DictData();
			data.setDictId(MailTypeEnum.PASSWORD_SEND.name());
			data.setDictKey("athena");
			data.setDictValue(MailTypeEnum.ATHENA_PASSWORD_SEND.name());
			dictDataService.insertDictData(data);
		}
		dict = dictService.selectDictById(MailTypeEnum.INVITE_DRARENOR_USER_REGISTER.name());
		if (null == dict) {
			dict = new Dict();
			dict.setId(MailTypeEnum.INVITE_DRARENOR_USER_REGISTER.name());
			dict.setName("邀请鼎捷用户加入租户");
			dictService.insertDict(dict);
		}
		data = dictDataService.selectDictData(new DictDataDTO(MailTypeEnum.INVITE_DRARENOR_USER_REGISTER.name(), "athena"));
		if (null == data) {
			data = new DictData();
			data.setDictId(MailTypeEnum.INVITE_DRARENOR_USER_REGISTER.name());
			data.setDictKey("athena");
			data.setDictValue(MailTypeEnum.ATHENA_DRARENOR_USER_REGISTER.name());
			dictDataService.insertDictData(data);
		}
		data = dictDataService.selectDictData(new DictDataDTO(MailTypeEnum.INVITE_DRARENOR_USER_REGISTER.name(), "dev"));
		if (null == data) {
			data = new DictData();
			data.setDictId(MailTypeEnum.INVITE_DRARENOR_USER_REGISTER.name());
			data.setDictKey("dev");
			data.setDictValue(MailTypeEnum.DEV_INVITE_DRARENOR_USER_LOGIN.name());
			dictDataService.insertDictData(data);
		}
		// The key "ISV" is stored in upper case, unlike "athena" and "dev".
		data = dictDataService.selectDictData(new DictDataDTO(MailTypeEnum.INVITE_DRARENOR_USER_REGISTER.name(), "ISV"));
		if (null == data) {
			data = new DictData();
			data.setDictId(MailTypeEnum.INVITE_DRARENOR_USER_REGISTER.name());
			data.setDictKey("ISV");
			data.setDictValue(MailTypeEnum.ISV_INVITE_DRARENOR_USER_LOGIN.name());
			dictDataService.insertDictData(data);
		}
		dict = dictService.selectDictById(MailTypeEnum.INVITE_USER_REGISTER.name());
		if (null == dict) {
			dict = new Dict();
			dict.setId(MailTypeEnum.INVITE_USER_REGISTER.name());
			dict.setName("邀请鼎捷用户注册并且加入租户");
			dictService.insertDict(dict);
		}
		data = dictDataService.selectDictData(new DictDataDTO(MailTypeEnum.INVITE_USER_REGISTER.name(), "athena"));
		if (null == data) {
			data = new DictData();
			data.setDictId(MailTypeEnum.INVITE_USER_REGISTER.name());
			data.setDictKey("athena");
			data.setDictValue(MailTypeEnum.ATHENA_INVITE_USER_REGISTER.name());
			dictDataService.insertDictData(data);
		}
		dict = dictService.selectDictById(MailTypeEnum.INVITE_USER_LOGIN.name());
		if (null == dict) {
			dict = new Dict();
			dict.setId(MailTypeEnum.INVITE_USER_LOGIN.name());
			dict.setName("邀请用户登录加入");
			dictService.insertDict(dict);
		}
		data = dictDataService.selectDictData(new DictDataDTO(MailTypeEnum.INVITE_USER_LOGIN.name(), "athena"));
		if (null == data) {
			data = new DictData();
			data.setDictId(MailTypeEnum.INVITE_USER_LOGIN.name());
			data.setDictKey("athena");
			data.setDictValue(MailTypeEnum.ATHENA_INVITE_USER_LOGIN.name());
			dictDataService.insertDictData(data);
		}
		dict = dictService.selectDictById(MailTypeEnum.USER_APPLY_JOIN_TENANT.name());
		if (null == dict) {
			dict = new Dict();
			dict.setId(MailTypeEnum.USER_APPLY_JOIN_TENANT.name());
			dict.setName("用户申请加入租户");
			dictService.insertDict(dict);
		}
		data = dictDataService.selectDictData(new DictDataDTO(MailTypeEnum.USER_APPLY_JOIN_TENANT.name(), "athena"));
		if (null == data) {
			data = new DictData();
			data.setDictId(MailTypeEnum.USER_APPLY_JOIN_TENANT.name());
			data.setDictKey("athena");
			data.setDictValue(MailTypeEnum.ATHENA_USER_APPLY_JOIN_TENANT.name());
			dictDataService.insertDictData(data);
		}
	}

	private void initSysNoticeInLanding() {
		// Notice types are registered only when the cloud setting is non-zero; with cloud 0 this
		// step does nothing.
		if (envProperties.getCloud() != 0) {
			List<SysNoticeType> sysNotices = new ArrayList<>();
			// Walks every SysNoticeEnum constant but keeps only five: APP_EXPIRED, EMP_DISABLE,
			// APP_MONTHLY, AUTH_USER and DELETE_CORP. Each takes its enum name as id and its
			// path(), and the list follows enum declaration order.
			for (SysNoticeEnum notice : SysNoticeEnum.values()) {
				if (SysNoticeEnum.APP_EXPIRED.equals(notice)) {
					SysNoticeType sysNoticeType = new SysNoticeType();
					sysNoticeType.setId(notice.name());
					sysNoticeType.setPath(notice.path());
					sysNoticeType.setDescription("应用过期通知");
					sysNotices.add(sysNoticeType);
				} else if (SysNoticeEnum.EMP_DISABLE.equals(notice)) {
					SysNoticeType sysNoticeType = new SysNoticeType();
					sysNoticeType.setId(notice.name());
					sysNoticeType.setPath(notice.path());
					sysNoticeType.setDescription("员工停用通知");
					sysNotices.add(sysNoticeType);
				} else if (SysNoticeEnum.APP_MONTHLY.equals(notice)) {
					SysNoticeType sysNoticeType = new SysNoticeType();
					sysNoticeType.setId(notice.name());
					sysNoticeType.setPath(notice.path());
					sysNoticeType.setDescription("包月排程开通通知");
					sysNotices.add(sysNoticeType);
				} else if (SysNoticeEnum.AUTH_USER.equals(notice)) {
					SysNoticeType sysNoticeType = new SysNoticeType();
					sysNoticeType.setId(notice.name());
					sysNoticeType.setPath(notice.path());
					sysNoticeType.setDescription("钉钉用户授权应用通知");
					sysNotices.add(sysNoticeType);
				} else if (SysNoticeEnum.DELETE_CORP.equals(notice)) {
					SysNoticeType sysNoticeType = new SysNoticeType();
					sysNoticeType.setId(notice.name());
					sysNoticeType.setPath(notice.path());
					sysNoticeType.setDescription("删除运营单元通知");
					sysNotices.add(sysNoticeType);
				}
			}
			// Saved without first checking for existing ids, so what a rerun does to existing rows
			// depends on saveAll.
			sysNoticeTypeCrudService.saveAll(sysNotices);
		}
	}

	private void createWhiteList() {
		// The repository returns a list for this id; an empty list means the whitelist row has
		// never been created.
		List<WhiteList> whiteLists = whiteListRepository.findById("WHITE_LIST_APP_MANAGER_USER");
		if (whiteLists.isEmpty()) {
			WhiteList whiteList = new WhiteList();
			whiteList.setId("WHITE_LIST_APP_MANAGER_USER");
			whiteList.setName("mmc编辑所属租户白名单");
			whiteList.setContent("user1@corp.example;user2@corp.example");
			EntityUtils.setCreateFields(whiteList);
			whiteListRepository.save(whiteList);
		} else {
			// Only the first row is modified, but the presence test below looks across all rows
			// with this id.
			WhiteList whiteList = whiteLists.get(0);
			List<String> contents = whiteLists.stream()
					.map(WhiteList::getContent)
					.collect(Collectors.toList());
			// A plain substring match on the whole two-address string in this exact order, so it
			// succeeds only if some row holds both addresses adjacent and in this order.
			if (!contents.stream().anyMatch(c -> c.contains("user1@corp.example;user2@corp.example"))) {
				// Appends with a leading semicolon, e.g. existing content "a;b" becomes "a;b;"
				// followed by the two new addresses.
				whiteList.setContent(String.format("%s;user1@corp.example;user2@corp.example", whiteList.getContent()));
				EntityUtils.setModifyFields(whiteList);
				whiteListRepository.save(whiteList);
			}
		}
	}

	/**
	 * @Desc: 创建凌智同步租户消息事件
	 */
	private void initSysNotice() {

		// An unresolvable area name ends only this step with an error log, and update() continues
		// with the later steps.
		DeployAreaEnum currentArea = DeployAreaEnum.get(envProperties.getDeployArea());
		if (currentArea == null) {
			LOGGER.error("获取当前部署区域失败，DeployArea：{}，退出同步租户", envProperties.getDeployArea());
			return;
		}

		// Sync subscriptions are created only when running in one of the two production areas; any
		// other area returns here.
		if (!Arrays.asList(DeployAreaEnum.AliyunProd, DeployAreaEnum.AzureProd).contains(currentArea)) {
			LOGGER.info("当前部署区域为{}，非阿里云或Azure生产环境，不进行应用通知事件的初始化", currentArea);
			return;
		}
		// Existing back URIs for each of the two sync types are collected so that an area already
		// subscribed is not added again.
		List<SysNotice> internalList = sysNoticeCrudService.findBySysIdAndTypeId(
				"INTERNAL_IAM", IamSysNoticeEnum.INTELLY_INTERNAL_TENANT_SYNC.name());
		List<String> internaBackUrilList = internalList.stream().map(SysNotice::getBackUri).collect(Collectors.toList());
		List<SysNotice> externalList = sysNoticeCrudService.findBySysIdAndTypeId(
				"INTERNAL_IAM", IamSysNoticeEnum.INTELLY_EXTERNAL_TENANT_SYNC.name());
		List<String> externalBackUriList = externalList.stream().map(SysNotice::getBackUri).collect(Collectors.toList());
		// Wrapped in a new ArrayList because Arrays.asList is fixed-size and the next line removes
		// an element.
		List<DeployAreaEnum> allAreas = new ArrayList<>(Arrays.asList(DeployAreaEnum.AliyunTest, DeployAreaEnum.AliyunProd, DeployAreaEnum.AzureTest, DeployAreaEnum.AzureProd));

		// Removes the current area so it never subscribes to itself, which leaves three target
		// areas.
		allAreas.remove(currentArea);
		List<SysNotice> saveList = new ArrayList<>();
		// Internal tenant sync goes to all three other areas, across both clouds. Example: from
		// AliyunProd the targets are AliyunTest, AzureTest and AzureProd, and each gets one entry
		// unless its IAM URI is already registered.
		for (DeployAreaEnum anEnum : allAreas) {
			String backUri = EnvUtils.getUri(CommonCode.IAM, anEnum);
			if (internaBackUrilList.contains(backUri)) {
				//已存在该地址跳过
				continue;
			}
			SysNotice sysNotice = new SysNotice();
			sysNotice.setSysId("INTERNAL_IAM");
			sysNotice.setTypeId(IamSysNoticeEnum.INTELLY_INTERNAL_TENANT_SYNC.name());
			sysNotice.setPath("/api/iam/v2/tenant/intelly/sync");
			sysNotice.setEnable(true);
			sysNotice.setBackUri(backUri);
			sysNotice.setDescription(IamSysNoticeEnum.INTELLY_INTERNAL_TENANT_SYNC.getDesc());
			saveList.add(sysNotice);
		}
		// External tenant sync is limited to the remaining areas whose getCloud() equals the
		// current area's, so the targets follow those enum values and not the test/prod split.
		List<DeployAreaEnum> testAreaList = allAreas.stream()
				.filter(x -> currentArea.getCloud().equals(x.getCloud())).collect(Collectors.toList());
		for (DeployAreaEnum anEnum : testAreaList) {
			String backUri = EnvUtils.getUri(CommonCode.IAM, anEnum);
			if (externalBackUriList.contains(backUri)) {
				//已存在该地址跳过
				continue;
			}
			SysNotice sysNotice = new SysNotice();
			sysNotice.setSysId("INTERNAL_IAM");
			sysNotice.setTypeId(IamSysNoticeEnum.INTELLY_EXTERNAL_TENANT_SYNC.name());
			// Both sync types share this path; only typeId, backUri and description tell their
			// rows apart.
			sysNotice.setPath("/api/iam/v2/tenant/intelly/sync");
			sysNotice.setEnable(true);
			sysNotice.setBackUri(EnvUtils.getUri(CommonCode.IAM, anEnum));
			sysNotice.setDescription(IamSysNoticeEnum.INTELLY_EXTERNAL_TENANT_SYNC.getDesc());
			saveList.add(sysNotice);
		}
		// Nothing is written when every target URI was already present.
		if (saveList.isEmpty()) {
			return;
		}
		sysNoticeCrudService.saveAll(saveList);
	}
}
