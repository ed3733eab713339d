CREATE TABLE bugReports (
  identifier VARCHAR(64),
  playerReported VARCHAR(64),
  bugReported TEXT,
  serverName VARCHAR(64),
  serverIP VARCHAR(128),
  dateReported VARCHAR(19),
  solved VARCHAR(8),
  response TEXT
);
