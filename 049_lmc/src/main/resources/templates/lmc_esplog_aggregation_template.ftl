<#-- The ESP log aggregation: the conditions as filters, the dimensions as nested aggregations of
     their type (e.g. terms) on their field. -->
<#macro dimensions list><#list list as d>
    "${d.dimensions}": {
      "${d.aggregationType}": { "field": "${d.dimensions}" }<#if d.subDimensionsList?has_content>,
      "aggs": {<@dimensions d.subDimensionsList/>}</#if>
    }<#sep>,</#sep></#list></#macro>
<#assign c = aggregationCondition!{}>
<#assign terms = {"requestAp": "request", "requestApIp": "requestApIp", "requestApId": "requestApId", "requestApUid": "requestApUid",
  "serviceAp": "service", "serviceApIp": "serviceApIp", "serviceApId": "serviceApId", "serviceApUid": "serviceApUid",
  "requestId": "reqId", "serviceName": "serviceName", "stateCode": "stateCode", "tenantId": "tenantId", "state": "state",
  "pinpointId": "pinpointId", "dataKey": "dataKey", "serviceDescription": "serviceDescription"}>
{
  "size": 0,
  "track_total_hits": true,
  "query": {
    "bool": {
      "filter": [
        <#if c.startTime?has_content && c.endTime?has_content>{ "range": { "platformTime": { "gte": "${c.startTime}.000", "lte": "${c.endTime}.999" } } }<#else>{ "match_all": {} }</#if>
        <#list terms as property, field><#if (c[property])?has_content>,
        { "term": { "${field}": "${c[property]?json_string}" } }</#if></#list>
      ]
    }
  },
  "aggs": {<#if aggregationDimensionsList?has_content><@dimensions aggregationDimensionsList/></#if>
  }
}
