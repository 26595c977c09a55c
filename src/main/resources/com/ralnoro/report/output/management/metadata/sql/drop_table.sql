DROP TABLE ${libref}.${tablename}
