CREATE TABLE IF NOT EXISTS transaction_message (
    sid BIGINT AUTO_INCREMENT PRIMARY KEY,
    message LONGTEXT NOT NULL,
    status VARCHAR(16) NOT NULL,
    retry_count INT NOT NULL DEFAULT 0,
    send_time DATETIME NOT NULL,
    create_time DATETIME NOT NULL,
    KEY idx_transaction_message_status_send_time (status, send_time)
);
