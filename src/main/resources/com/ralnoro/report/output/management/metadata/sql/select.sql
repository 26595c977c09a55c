SELECT *
	FROM {$libref}.{$tablename}
