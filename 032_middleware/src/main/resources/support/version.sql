CREATE TABLE IF NOT EXISTS version (
    sid BIGINT NOT NULL PRIMARY KEY,
    success TINYINT(1) NOT NULL DEFAULT 0,
    version INT NOT NULL,
    middleware_version VARCHAR(32) NOT NULL,
    update_by BIGINT NULL,
    update_by_id VARCHAR(64) NULL,
    update_date DATETIME NULL,
    execution_time BIGINT NOT NULL DEFAULT 0
)
