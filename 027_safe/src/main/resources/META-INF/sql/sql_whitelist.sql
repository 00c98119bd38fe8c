CREATE TABLE IF NOT EXISTS sql_whitelist_column (
    db_name VARCHAR(64) NOT NULL,
    table_name VARCHAR(64) NOT NULL,
    column_name VARCHAR(64) NOT NULL,
    PRIMARY KEY (db_name, table_name, column_name)
);
CREATE TABLE IF NOT EXISTS sql_whitelist_function (
    function_name VARCHAR(64) NOT NULL PRIMARY KEY
);
