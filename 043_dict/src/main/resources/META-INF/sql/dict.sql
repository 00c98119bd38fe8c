-- Tables of the dictionary module (043/044), read and written through MyBatis; DictConfiguration runs this at start.
CREATE TABLE IF NOT EXISTS dict (
  sid BIGINT NOT NULL PRIMARY KEY,
  id VARCHAR(100) NOT NULL,
  name VARCHAR(200),
  remark VARCHAR(500),
  create_by BIGINT DEFAULT 0,
  create_by_id VARCHAR(100),
  create_date DATETIME,
  create_provider BIGINT DEFAULT 0,
  create_org BIGINT DEFAULT 0,
  modify_by BIGINT DEFAULT 0,
  modify_by_id VARCHAR(100),
  modify_date DATETIME,
  modify_provider BIGINT DEFAULT 0,
  UNIQUE KEY uk_dict_id (id)
);

CREATE TABLE IF NOT EXISTS dict_data (
  sid BIGINT NOT NULL PRIMARY KEY,
  dict_id VARCHAR(100) NOT NULL,
  dict_key VARCHAR(200) NOT NULL,
  dict_value VARCHAR(2000),
  dict_sort INT,
  remark VARCHAR(500),
  create_by BIGINT DEFAULT 0,
  create_by_id VARCHAR(100),
  create_date DATETIME,
  create_provider BIGINT DEFAULT 0,
  create_org BIGINT DEFAULT 0,
  modify_by BIGINT DEFAULT 0,
  modify_by_id VARCHAR(100),
  modify_date DATETIME,
  modify_provider BIGINT DEFAULT 0,
  UNIQUE KEY uk_dict_data_key (dict_id, dict_key)
);
