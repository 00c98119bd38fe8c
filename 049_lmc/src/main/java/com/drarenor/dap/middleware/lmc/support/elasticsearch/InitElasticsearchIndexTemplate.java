/*
 * Sets up Elasticsearch at startup for each Document subtype in the
 * com.drarenor.dap.middleware.lmc package that carries @ElasticsearchIndexStrategy. For each such
 * class it creates an ILM policy when lifecycle and template annotations are both present, an
 * initial write index when one is needed, and an index template. Mappings are read from a JSON
 * file. Settings and aliases are rendered from Freemarker templates, with annotation values first
 * resolved against the Spring Environment. A failure on one class is logged, and the loop moves on
 * to the next class. The whole configuration is active only when a bean named elasticsearchConfig
 * exists.
 */
package com.drarenor.dap.middleware.lmc.support.elasticsearch;

import com.drarenor.dap.middleware.commons.util.FreemarkerUtils;
import com.drarenor.dap.middleware.lmc.config.ElasticsearchConfiguration;
import com.drarenor.dap.middleware.lmc.support.elasticsearch.annotation.ElasticsearchIndexLifeCycle;
import com.drarenor.dap.middleware.lmc.support.elasticsearch.annotation.ElasticsearchIndexStrategy;
import com.drarenor.dap.middleware.lmc.support.elasticsearch.annotation.ElasticsearchIndexTemplate;
import com.drarenor.dap.middleware.lmc.support.elasticsearch.model.Document;
import com.drarenor.dap.middleware.lmc.support.elasticsearch.service.IElasticsearchService;
import com.drarenor.dap.middleware.lmc.util.JsonUtils;
import com.drarenor.dap.middleware.util.DateUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.annotation.PostConstruct;

import org.json.JSONObject;
import org.reflections.Reflections;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.env.Environment;
import org.springframework.util.StringUtils;

@Configuration
@ConditionalOnBean(name = "elasticsearchConfig")
public class InitElasticsearchIndexTemplate {

	private static final Logger LOGGER = LoggerFactory.getLogger(InitElasticsearchIndexTemplate.class);
	/**
	 * The mapping JSON file keeps its mappings object under indexParam, and only that node is
	 * used.
	 */
	private static final String INDEX_MAPPINGS_NODE = "indexParam.mappings";
	private static final String LIFECYCLE_POLICY_TEMPLATE_PATH = "lmc_ilm_template.ftl";
	private static final String INDEX_SETTINGS_TEMPLATE = "lmc_index_settings_template.ftl";
	private static final String INDEX_ALIAS_TEMPLATE = "lmc_index_alias_template.ftl";
	/**
	 * Filled with the index name; for example, index lmc-devlog gives policy lmc-devlog-ilm.
	 */
	private static final String LIFECYCLE_POLICY_NAME = "%s-ilm";

	@Autowired
	private IElasticsearchService elasticsearchService;

	@Autowired
	private ElasticsearchConfiguration elasticsearchConfiguration;

	@Autowired
	private Environment environment;


	/**
	 * 初始化es索引模板,创建每个索引的初始表.
	 */
	@PostConstruct
	public void initIndexTemplate() {
		// The scan covers this package and all of its subpackages.
		final Reflections reflections = new Reflections("com.drarenor.dap.middleware.lmc");
		final Set<Class<? extends Document>> implClass = reflections.getSubTypesOf(Document.class);
		if (implClass.isEmpty()){
			LOGGER.warn("未找到初始化配置类.");
			return;
		}
		LOGGER.info("初始化索引数量{}.", implClass.size());
		for (Class<? extends Document> c : implClass){
			try {
				LOGGER.info("初始化{}索引.", c.toString());
				final ElasticsearchIndexStrategy elasticsearchIndexStrategy = c.getAnnotation(ElasticsearchIndexStrategy.class);
				final ElasticsearchIndexTemplate elasticsearchIndexTemplate = c.getAnnotation(ElasticsearchIndexTemplate.class);
				final ElasticsearchIndexLifeCycle elasticsearchIndexLifeCycle = c.getAnnotation(ElasticsearchIndexLifeCycle.class);
				// Classes without the strategy annotation are skipped entirely, even if they carry
				// the lifecycle or template annotations.
				if (Objects.isNull(elasticsearchIndexStrategy)){
					continue;
				}
				String lifecyclePolicyName = null;
				// The policy is built only when both annotations exist; otherwise
				// lifecyclePolicyName stays null.
				if (Objects.nonNull(elasticsearchIndexLifeCycle) && Objects.nonNull(elasticsearchIndexTemplate)){
					lifecyclePolicyName = String.format(LIFECYCLE_POLICY_NAME, elasticsearchIndexStrategy.indexName());
					Map<String, Object> lifecyclePolicyParams = new HashMap<String, Object>() {{
						// resolvePlaceholders lets annotation values be ${...} property
						// references, and it leaves references it cannot resolve unchanged.
						put("hot_actions_rollover_max_primary_shard_size", environment.resolvePlaceholders(elasticsearchIndexLifeCycle.hotRolloverMaxPrimaryShardSize()));
						put("hot_actions_rollover_max_size", environment.resolvePlaceholders(elasticsearchIndexLifeCycle.hotRolloverMaxSize()));
						put("hot_actions_rollover_max_age", environment.resolvePlaceholders(elasticsearchIndexLifeCycle.hotRolloverMaxAge()));
						put("warm_min_age", environment.resolvePlaceholders(elasticsearchIndexLifeCycle.warmMinAge()));
						put("warm_number_of_replicas", environment.resolvePlaceholders(elasticsearchIndexLifeCycle.warmNumberOfReplicas()));
						put("warm_shrink_number_of_shards", environment.resolvePlaceholders(elasticsearchIndexLifeCycle.warmShrinkNumberOfShards()));
						put("cold_min_age", environment.resolvePlaceholders(elasticsearchIndexLifeCycle.coldMinAge()));
						put("cold_number_of_replicas", environment.resolvePlaceholders(elasticsearchIndexLifeCycle.coldNumberOfReplicas()));
						put("delete_min_age", environment.resolvePlaceholders(elasticsearchIndexLifeCycle.deleteMinAge()));
					}};
					LOGGER.info("索引生命周期策略参数:{}", JsonUtils.writeValueAsString(lifecyclePolicyParams));
					String ilm = FreemarkerUtils.processFile(LIFECYCLE_POLICY_TEMPLATE_PATH, lifecyclePolicyParams);
					// The policy is created before any index or template, so the settings rendered
					// below can refer to it by name.
					elasticsearchService.createIndexLifecyclePolicy(lifecyclePolicyName, ilm);
					LOGGER.info("索引生命周期策略创建成功,策略名称:{},策略参数:{},策略:{}.", lifecyclePolicyName, JsonUtils.writeValueAsString(lifecyclePolicyParams), ilm);
				}
				JSONObject mappingJson = JsonUtils.getJsonByNode(INDEX_MAPPINGS_NODE, JsonUtils.convertJsonFileToJson(elasticsearchIndexStrategy.mappingPath()));
				// The _size meta field, which comes from the mapper-size plugin, is enabled only
				// when both the annotation and the global configuration flag are true.
				if (elasticsearchIndexStrategy.mappingSize() && elasticsearchConfiguration.getMappingSize()){
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("enabled", true);
					mappingJson.put("_size", jsonObject);
				}
				// This one mapping string is shared by the initial index and the index template,
				// so both get the same fields.
				String mapping = mappingJson.toString();
				Map<String, Object> settingDataModel = new HashMap<String, Object>() {{
					put("number_of_shards", environment.resolvePlaceholders(elasticsearchIndexStrategy.shards()));
					put("number_of_replicas", environment.resolvePlaceholders(elasticsearchIndexStrategy.replicas()));
					put("refresh_interval", environment.resolvePlaceholders(elasticsearchIndexStrategy.refreshInterval()));
					// Starts as false and is switched to true below when a lifecycle annotation
					// exists, so the template can branch on it.
					put("lifecycle_enable", false);
				}};
				if (Objects.nonNull(elasticsearchIndexLifeCycle)){
					settingDataModel.put("lifecycle_name", lifecyclePolicyName);
					settingDataModel.put("lifecycle_rollover_alias", elasticsearchIndexLifeCycle.lifecycleRolloverAlias());
					settingDataModel.put("lifecycle_enable", true);
				}
				String setting = FreemarkerUtils.processFile(INDEX_SETTINGS_TEMPLATE, settingDataModel);
				Map<String, Object> aliasDataModel = new HashMap<String, Object>() {{
					put("alias_name", elasticsearchIndexStrategy.aliasName());
					put("lifecycle_enable",false);
				}};
				if (Objects.nonNull(elasticsearchIndexLifeCycle)){
					aliasDataModel.put("lifecycle_rollover_alias", elasticsearchIndexLifeCycle.lifecycleRolloverAlias());
					aliasDataModel.put("lifecycle_enable", true);
				}
				String alias = FreemarkerUtils.processFile(INDEX_ALIAS_TEMPLATE, aliasDataModel);
				// 未开启自动创建索引或使用索引生命周期管理时,若不存在写索引则创建初始索引
				if (!elasticsearchIndexStrategy.autoCreate() || Objects.nonNull(elasticsearchIndexLifeCycle)){
					// Under ILM, writes go through the rollover alias, so its write index is
					// checked; otherwise the plain alias is checked.
					String writeIndexName = elasticsearchService.queryWriteIndex(Objects.nonNull(elasticsearchIndexLifeCycle)
							? elasticsearchIndexLifeCycle.lifecycleRolloverAlias() : elasticsearchIndexStrategy.aliasName());
					// The strategy class is instantiated by reflection, which needs an accessible
					// no-argument constructor; any reflection error lands in the catch below.
					String indexNameSuffix = elasticsearchIndexStrategy.elasticsearchIndexStrategy().newInstance().indexNameSuffix(null);
					// Builds a date-math name. For example, base lmc-devlog with an empty suffix
					// gives <lmc-devlog-{now/d{yyyyMMdd|+08:00}}-000001>, which Elasticsearch
					// resolves to today's date in UTC+8. The trailing -000001 lets rollover number
					// later indices.
					String indexName = "<" + elasticsearchIndexStrategy.indexName();
					if (StringUtils.hasLength(indexNameSuffix)) {
						indexName += "-" + indexNameSuffix;
					}
					indexName += "-{now/d{yyyyMMdd|+08:00}}-000001>";
					DateUtils.format(new Date(), "YYYYMMdd");
					// The index is created only when the alias has no write index yet, so restarts
					// do not create duplicates.
					if (!StringUtils.hasLength(writeIndexName)) {
						elasticsearchService.createIndex(indexName, setting, mapping, alias);
						LOGGER.info("索引{}创建成功.", indexName);
					}
				}
				// Without a template annotation, nothing more is set up for this class.
				if (Objects.isNull(elasticsearchIndexTemplate)) {
					continue;
				}
				boolean isExistIndexTemplate = elasticsearchService.existIndexTemplate(elasticsearchIndexTemplate.templateName());
				// An existing template is left as it is unless forceUpdate is set; in that case it
				// is deleted and recreated below.
				if (isExistIndexTemplate) {
					if (!elasticsearchIndexTemplate.forceUpdate()){
						LOGGER.info("索引模板{}已存在.", elasticsearchIndexTemplate.templateName());
						continue;
					} else {
                        elasticsearchService.deleteIndexTemplate(elasticsearchIndexTemplate.templateName());
                        LOGGER.info("索引模板{}已存在,且设置为强制更新,已删除当前索引模板.", elasticsearchIndexTemplate.templateName());
                    }
				}
				// The template carries the same mapping and settings as the initial index, so
				// indices created later by rollover or auto-creation match it.
				elasticsearchService.putIndexTemplate(elasticsearchIndexTemplate.templateName(), elasticsearchIndexStrategy.aliasName(), elasticsearchIndexTemplate.priority(),
						elasticsearchIndexTemplate.version(), elasticsearchIndexTemplate.indexPatterns(), mapping, setting);
				LOGGER.info("索引模板{}创建成功.", elasticsearchIndexTemplate.templateName());
			} catch (Exception e){
				LOGGER.error("初始化{}索引异常.", c.toString(), e);
			}

		}
	}

}
