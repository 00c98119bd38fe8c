{
  "policy": {
    "phases": {
      "hot": {
        "actions": {
          "rollover": {
            "max_primary_shard_size": "${hot_actions_rollover_max_primary_shard_size}",
            "max_size": "${hot_actions_rollover_max_size}",
            "max_age": "${hot_actions_rollover_max_age}"
          }
        }
      },
      "warm": {
        "min_age": "${warm_min_age}",
        "actions": {
          "allocate": { "number_of_replicas": ${warm_number_of_replicas} },
          "shrink": { "number_of_shards": ${warm_shrink_number_of_shards} },
          "forcemerge": { "max_num_segments": 1 }
        }
      },
      "cold": {
        "min_age": "${cold_min_age}",
        "actions": {
          "allocate": { "number_of_replicas": ${cold_number_of_replicas} }
        }
      }<#if delete_min_age?has_content>,
      "delete": {
        "min_age": "${delete_min_age}",
        "actions": { "delete": {} }
      }</#if>
    }
  }
}
