{
  "${alias_name}": {}<#if lifecycle_enable>,
  "${lifecycle_rollover_alias}": { "is_write_index": true }</#if>
}
