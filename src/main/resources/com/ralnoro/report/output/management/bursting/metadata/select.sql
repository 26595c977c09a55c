SELECT {$bygroups}
	FROM {$libref}.{$tablename}{$byGroupValues}
