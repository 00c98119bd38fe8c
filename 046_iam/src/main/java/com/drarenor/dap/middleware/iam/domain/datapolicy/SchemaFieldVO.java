package com.drarenor.dap.middleware.iam.domain.datapolicy;

import lombok.Data;

@Data
public class SchemaFieldVO {
}
