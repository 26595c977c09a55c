DROP TABLE {$libref}.{$tablename}
