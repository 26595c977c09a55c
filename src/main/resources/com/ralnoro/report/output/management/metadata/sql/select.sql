SELECT *
	FROM ${libref}.${tablename}
