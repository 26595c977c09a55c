CREATE TABLE {$libref}.{$tablename} ({$bygroups}
	{$SQL_COLUMN_NAME_EMAILS} varchar(256),
	{$SQL_COLUMN_NAME_CHANNELS} varchar(256)
)
