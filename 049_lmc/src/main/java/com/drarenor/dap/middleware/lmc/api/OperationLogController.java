/*
 * Records and reads operation logs for a bucket. On the write side, dataComparison diffs the
 * original and modified JSON through the repository and stores a log only when it finds changes.
 * saveChangeLogs stores a log the caller has already built, after filling in any missing edit time
 * and tenant. Both writes go through mixInsert into a collection named after the bucket plus
 * "_oplog", and both take a missing tenant id or name from the authenticated user attribute. On
 * the read side, getChangeLogs builds a Mongo Query and a search-engine style query map from the
 * same filters and passes both, with the es flag, to mixFindByPage. The tenant and multi-tenant
 * reads hand all work to the repository.
 */
package com.drarenor.dap.middleware.lmc.api;

import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.lmc.constant.DateConstant;
import com.drarenor.dap.middleware.lmc.constant.LmcConstant;
import com.drarenor.dap.middleware.lmc.constant.enums.LogTypeEnum;
import com.drarenor.dap.middleware.lmc.domain.PageDTO;
import com.drarenor.dap.middleware.lmc.domain.oplog.ChangeQuery;
import com.drarenor.dap.middleware.lmc.domain.oplog.LogFieldPath;
import com.drarenor.dap.middleware.lmc.domain.oplog.ModifiedInfo;
import com.drarenor.dap.middleware.lmc.domain.page.Page;
import com.drarenor.dap.middleware.lmc.domain.page.PageData;
import com.drarenor.dap.middleware.lmc.entity.oplog.ChangeInfo;
import com.drarenor.dap.middleware.lmc.entity.oplog.OpLog;
import com.drarenor.dap.middleware.lmc.repository.OpLogRepository;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestAttribute;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/lmc/v1")
public class OperationLogController {


	@Autowired
	private OpLogRepository opLogRepository;


	/**
	 * Any exception, checked or unchecked, rolls back the transaction around the diff and the
	 * insert.
	 */
	@Transactional(rollbackFor = Exception.class)
	@PostMapping(value = "/buckets/{bucket}/changelogs")
	public StdData<?> dataComparison(@PathVariable String bucket,
								  @Validated @RequestBody ModifiedInfo dto,
								  @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {

		// The path bucket replaces any appId sent in the body; that appId later forms the target
		// collection name.
		dto.setAppId(bucket);

		// A tenant id or name given in the body is kept, and only empty values are filled from the
		// authenticated user.
		if (ObjectUtils.isEmpty(dto.getTenantId())) {
			dto.setTenantId(authoredUser.getTenantId());
		}

		if (ObjectUtils.isEmpty(dto.getTenantName())) {
			dto.setTenantName(authoredUser.getTenantName());
		}

		// The log is built after appId and tenant are set, so it carries those values.
		OpLog opLog = dto.generateOplog();
		// The comparison is limited to the listed log fields and primary keys, and it starts from
		// an empty field path.
		List<ChangeInfo> changeInfoS = opLogRepository.getModifyContent(dto.getOriginJson(), dto.getModifyJson(), dto.getLogFieldList(), dto.getPrimaryKeyList(), new LogFieldPath());
		// When nothing differs, no document is written, yet the caller still gets the same ok
		// response as a stored change.
		if (CollectionUtils.isEmpty(changeInfoS)) {
			return StdData.ok().build();
		}
		opLog.setChangeInfoList(changeInfoS);
		// The collection name is derived from appId, so bucket "crm" writes to "crm_oplog"; the
		// returned log is not used.
		OpLog log = opLogRepository.mixInsert(opLog, opLog.getAppId() + "_oplog");
		return StdData.ok().build();
	}




	@Transactional(rollbackFor = Exception.class)
	@PostMapping(value = "/buckets/{bucket}/changelogs/result")
	public ResponseEntity<?> saveChangeLogs(@PathVariable String bucket,
											@RequestBody OpLog dto,
											@RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {

		dto.setAppId(bucket);

		// Only a missing editTime is filled, with the current instant formatted by
		// SIMPLE_DATE_FORMAT; a supplied value is stored as sent.
		if (ObjectUtils.isEmpty(dto.getEditTime())){
			ZonedDateTime zonedDateTime = ZonedDateTime.now(ZoneId.of("Asia/Shanghai"));
			dto.setEditTime(DateConstant.SIMPLE_DATE_FORMAT.format(Date.from(zonedDateTime.toInstant()).getTime()));
		}
		if (ObjectUtils.isEmpty(dto.getTenantId())) {
			dto.setTenantId(authoredUser.getTenantId());
		}

		if (ObjectUtils.isEmpty(dto.getTenantName())) {
			dto.setTenantName(authoredUser.getTenantName());
		}

		// The body is stored as given, with no diff step, so any change list it carries is saved
		// unchanged.
		OpLog log = opLogRepository.mixInsert(dto, dto.getAppId() + "_oplog");
		return ResponseEntity.ok(HttpStatus.OK);
	}





	@GetMapping(value="/buckets/{bucket}/source/{source}/primaryKey/{primaryKey}/changelogs/count/{count}")
	public ResponseEntity<?> getChangeLogs(@PathVariable String bucket,
										   @PathVariable String source,
										   @PathVariable String primaryKey,
										   @PathVariable int count,
										   @RequestParam(name = "params", required = false) String params){
		// The params query string is optional and is parsed into the filter object.
		ChangeQuery dto = ChangeQuery.getSelf(params);
		Map<String, Object> pageMap = new HashMap<>();
		pageMap.put("from", 0);
		// The search page size is capped, so if the limit is L, a count of L+50 requests only L
		// hits.
		pageMap.put("size", Math.min(count, LmcConstant.ES_LIMIT_PAGE_SIZE));
		pageMap.put("sort", Collections.singletonList(Collections.singletonMap("editTime", "desc")));

		Map<String, Object> queryMap = new HashMap<>();
		Map<String, Object> boolMap = new HashMap<>();
		queryMap.put("bool", boolMap);

		List<Map<String, Object>> filterList = new ArrayList<>();
		// The filter clauses always hold term matches on appId, source and primaryKey, and a range
		// clause is added only when a time bound is given.
		filterList.add(Collections.singletonMap("term", Collections.singletonMap("appId", bucket)));
		boolMap.put("filter", filterList);

		List<Map<String, Object>> mustList = new ArrayList<>();
		List<Criteria> andCrtList = new ArrayList<>();

		// The Mongo criteria repeat the source and primaryKey filters but not appId; the bucket
		// reaches the repository separately through PageDTO.
		Query query = Query.query(Criteria.where("source").is(source));
		andCrtList.add(Criteria.where("primaryKey").is(primaryKey));
		filterList.add(Collections.singletonMap("term", Collections.singletonMap("source", source)));
		filterList.add(Collections.singletonMap("term", Collections.singletonMap("primaryKey", primaryKey)));

		// Pattern.quote turns the user filter into a literal substring match on either editUserId
		// or editUserName, so "a.b" matches only "a.b"; the search query uses match_phrase on the
		// same two fields.
		if (!ObjectUtils.isEmpty(dto.getEditUserId())) {
			andCrtList.add(new Criteria().orOperator(Criteria.where("editUserId").regex(Pattern.quote(dto.getEditUserId())),
					Criteria.where("editUserName").regex(Pattern.quote(dto.getEditUserId()))));
			Map<String, Map<String, List<Map<String, Map<String, String>>>>> stringMapMap = Collections.singletonMap("bool", Collections.singletonMap("should", Arrays.asList(
					Collections.singletonMap("match_phrase", Collections.singletonMap("editUserId", dto.getEditUserId())),
					Collections.singletonMap("match_phrase", Collections.singletonMap("editUserName", dto.getEditUserId()))
			)));
			mustList.add(new HashMap<>(stringMapMap));
		}
		Map<String, Object> timeMap = new HashMap<>();
		// formatTime widens a date-only bound to the whole day; the search range also gets ".000"
		// or ".999" so the bounds cover every millisecond of the boundary second.
		if (!ObjectUtils.isEmpty(dto.getBeginTime())) {
			andCrtList.add(Criteria.where("editTime").gte(formatTime(dto.getBeginTime(), true)));
			timeMap.put("gte", formatTime(dto.getBeginTime(), true)+".000");
		}
		if (!ObjectUtils.isEmpty(dto.getEndTime())) {
			andCrtList.add(Criteria.where("editTime").lte(formatTime(dto.getEndTime(), false)));
			timeMap.put("lte", formatTime(dto.getEndTime(), false)+".999");
		}
		if (!timeMap.isEmpty()) {
			filterList.add(Collections.singletonMap("range", Collections.singletonMap("editTime", timeMap)));
		}

		// and conditions
		query.addCriteria(new Criteria().andOperator(andCrtList.toArray(new Criteria[0])));

		// A must clause is added only when the user filter is present, so the bool query may hold
		// only filter clauses.
		if (!mustList.isEmpty()) {
			boolMap.put("must", mustList);
		}
		pageMap.put("query", queryMap);
		Map<String, Object> orderMap =Collections.singletonMap("editTime", -1);
		// The Mongo page is page 1 with the uncapped count and editTime descending, while the
		// search path uses the capped size set above.
		PageData<OpLog> pageData = opLogRepository.mixFindByPage(new PageDTO<>(pageMap, new Page(query, 1, count, orderMap), dto.getEs(), bucket, LogTypeEnum.OP_LOG));

		// Only the list is returned; the total from PageData is dropped.
		return ResponseEntity.ok(pageData.getList());
	}

	/**
	 * A value shorter than 19 characters is treated as a date: the first 10 characters are kept,
	 * and " 00:00:00" or " 23:59:59" is added depending on startTime. A full timestamp is returned
	 * unchanged, and an input shorter than 10 characters makes substring throw
	 * StringIndexOutOfBoundsException.
	 */
	private String formatTime(String time, Boolean startTime) {
		int timeLength = time.length();
		if(timeLength < 19) {
			time = time.substring(0, 10);
			time = startTime ? (time + " 00:00:00") : (time + " 23:59:59");
		}
		return  time;
	}



	/**
	 * get compare log by tenant
	 * @param bucket
	 * @param source
	 * @param tenantId
	 * @param count
	 */
	@PostMapping(value="/buckets/{bucket}/source/{source}/tenant/{tenantId}/changelogs/count/{count}")
	public ResponseEntity<?> getChangeLogsByTenantId(@PathVariable String bucket,
													 @PathVariable String source,
													 @PathVariable String tenantId,
													 @PathVariable int count,
													 @RequestBody ChangeQuery changeQuery) {
		 // Filtering, the count limit and ordering are all handled in the repository.
		 List<OpLog> opLogs = opLogRepository.getCompareInfoListByTenant(bucket, source, tenantId, count, changeQuery);
		return ResponseEntity.ok(opLogs);
	}

	/**
	 *get multi tenant compare log
	 * @param bucket
	 * @param source
	 */
	@PostMapping(value="/buckets/{bucket}/source/{source}/changelogs/multitenant")
	public ResponseEntity<?> getChangeLogsForMultiTenant(@PathVariable String bucket,
														 @PathVariable String source,
														 @RequestBody ChangeQuery changeQuery){
		// The repository result map is returned as is, so its keys shape the response.
		Map<String, Object> opLogsPage = opLogRepository.getChangeLogsForMultiTenant(bucket, source, changeQuery);
		return ResponseEntity.ok(opLogsPage);

	}




}
