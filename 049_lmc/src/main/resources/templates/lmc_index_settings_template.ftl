{
  "index": {
    "number_of_shards": ${number_of_shards},
    "number_of_replicas": ${number_of_replicas},
    "refresh_interval": "${refresh_interval}"<#if lifecycle_enable>,
    "lifecycle": {
      "name": "${lifecycle_name!}",
      "rollover_alias": "${lifecycle_rollover_alias}"
    }</#if>
  }
}
