-- timer.db3: the working template (settings, elements, prompts, studies, transactions).
-- The build turns this file into the timer.db3 asset with sqlite3.

-- Settings, screen configuration, data formats, studies, log

CREATE TABLE Settings (
  Id                 INTEGER PRIMARY KEY,
  TemplateName       TEXT NOT NULL DEFAULT 'timer.db3',
  DataCollectionMode TEXT NOT NULL DEFAULT 'Observer TimeStudy',
  FixedRandomUsers   TEXT NOT NULL DEFAULT 'Random',
  TimeIn             TEXT NOT NULL DEFAULT 'sec',
  PromptTime         TEXT NOT NULL DEFAULT '5',  -- sampling times in whole seconds
  WarningTime        TEXT NOT NULL DEFAULT '3',
  AverageTime        TEXT NOT NULL DEFAULT '6',
  MinimumTime        TEXT NOT NULL DEFAULT '3',
  EveryTime          TEXT NOT NULL DEFAULT '8',
  CurrentStudyID     INTEGER NOT NULL DEFAULT 0
);
INSERT INTO Settings (Id) VALUES (1);

CREATE TABLE ScreenConfig (
  TemplateId INTEGER, Columns INTEGER, Rows INTEGER, BtnFontSize INTEGER, DataFontSize INTEGER,
  ChkRateQuantity INTEGER, ShowReferenceNo INTEGER, AutoStop INTEGER, AutoStart INTEGER,
  AutoNone INTEGER, IsDefault INTEGER
);
INSERT INTO ScreenConfig VALUES (0, 3, 10, 20, 16, 1, 0, 0, 0, 1, 0);

CREATE TABLE DataFormats (
  DataFormatID        INTEGER PRIMARY KEY AUTOINCREMENT,
  DataFormatName      TEXT NOT NULL,
  BackgroundColor     TEXT NOT NULL,
  BackgroundColorName TEXT,
  FontColor           TEXT NOT NULL,
  FontColorName       TEXT,
  FontSize            INTEGER NOT NULL,
  IsBold INTEGER, IsItalic INTEGER, IsUnderline INTEGER, IsNormal INTEGER,
  isDefault           INTEGER NOT NULL DEFAULT 0
);
INSERT INTO DataFormats VALUES (1, 'Default Format', '#FFFFFF', 'White', '#000000', 'Black', 18, 0, 0, 0, 1, 1);

CREATE TABLE Study (
  Id        INTEGER PRIMARY KEY AUTOINCREMENT,
  StudyName TEXT NOT NULL UNIQUE COLLATE NOCASE,
  CreatedOn TEXT DEFAULT CURRENT_TIMESTAMP
);

CREATE TABLE Log (Id INTEGER PRIMARY KEY AUTOINCREMENT, Source TEXT, Message TEXT, LoggedAt TEXT);

-- Elements, prompts (PromptType 0 subject, 1 note, 2 header option, 3 data option,
-- 4 data prompt, 5 header prompt), header responses

CREATE TABLE Elements (
  ID                INTEGER PRIMARY KEY AUTOINCREMENT,
  TargetID          INTEGER NOT NULL UNIQUE,
  SourceID          INTEGER NOT NULL DEFAULT 1,
  DisplayOrder      INTEGER NOT NULL,
  Text              TEXT    NOT NULL,
  Category          TEXT    NOT NULL DEFAULT '',
  ValueAdded        TEXT    NOT NULL DEFAULT '',
  Delay             TEXT    NOT NULL DEFAULT '',
  Sequence          INTEGER NOT NULL DEFAULT 0,
  StartSequence     INTEGER NOT NULL DEFAULT 0,
  EndOfBranch       INTEGER NOT NULL DEFAULT 1,
  SelectionFormatID INTEGER NOT NULL DEFAULT 1
);
INSERT INTO Elements (TargetID, SourceID, DisplayOrder, Text)
  VALUES (2, 1, 1, 'Available 1'), (3, 1, 2, 'Available 2'), (4, 1, 3, 'Available 3'),
         (5, 1, 4, 'Available 4'), (6, 1, 5, 'Available 5'), (7, 1, 6, 'Available 6'),
         (8, 1, 7, 'Available 7'), (9, 1, 8, 'Available 8'), (10, 1, 9, 'Available 9'),
         (11, 1, 10, 'Available 10');

CREATE TABLE PromptItems (
  ID         INTEGER PRIMARY KEY AUTOINCREMENT,
  PromptType INTEGER NOT NULL,
  ParentID   INTEGER NOT NULL DEFAULT 0,
  Text       TEXT    NOT NULL,
  Sequence   INTEGER NOT NULL
);
INSERT INTO PromptItems (ID, PromptType, ParentID, Text, Sequence) VALUES
  (1, 0, 0, 'Subject 1', 1),
  (2, 4, 0, 'Quantity', 1),
  (3, 3, 2, 'Numeric', 1),
  (4, 5, 0, 'Shift', 1),
  (5, 2, 4, 'Day', 1),
  (6, 2, 4, 'Night', 2);

CREATE TABLE HeaderResponses (
  ID                INTEGER PRIMARY KEY AUTOINCREMENT,
  StudyID           INTEGER NOT NULL DEFAULT 0,
  HeaderPromptRowID INTEGER NOT NULL,
  HeaderPromptID    INTEGER NOT NULL,
  ResponseText      TEXT    NOT NULL
);

-- Transactions (responses: slot 0 notes, 1..10 data prompts, slot 1 also the quantity)
-- and statistics. ElapsedTime '' marks the open (running) row.

CREATE TABLE DataCollectionTransaction (
  TransactionID      INTEGER PRIMARY KEY AUTOINCREMENT,
  StudyID            INTEGER NOT NULL,
  SubjectID          INTEGER NOT NULL,
  ElementID          INTEGER DEFAULT 0,
  ElementDescription TEXT    DEFAULT '',
  CurrentSeqNo       INTEGER DEFAULT 0,
  RefNo              INTEGER DEFAULT 0,
  Cycle              INTEGER DEFAULT 0,
  Rating             INTEGER DEFAULT 100,
  Skip               TEXT    DEFAULT '',
  AddFlag            TEXT    DEFAULT '',
  TimerStartTime     TEXT    DEFAULT '',
  TimerEndTime       TEXT    DEFAULT '',
  StartDateTime      TEXT    DEFAULT '',
  EndDateTime        TEXT    DEFAULT '',
  ElapsedTime        TEXT    DEFAULT '',
  LevelTime          TEXT    DEFAULT ''
);

CREATE TABLE TransactionResponse (
  TransactionID INTEGER NOT NULL,
  Slot          INTEGER NOT NULL,
  Response      TEXT,
  PRIMARY KEY (TransactionID, Slot)
);

-- A deleted transaction takes its notes and prompt answers with it.
CREATE TRIGGER DeleteTransactionResponses AFTER DELETE ON DataCollectionTransaction
BEGIN
  DELETE FROM TransactionResponse WHERE TransactionID = OLD.TransactionID;
END;

-- One row per observation of the current study, rebuilt by PopulateStatsData; minutes.
CREATE TABLE StatsData (
  SubjectID INTEGER, ElementDescription TEXT, Elapsed REAL, Level REAL, ValueAdded TEXT, Delay TEXT
);

-- The PF&D percentage last given to GetFinalStandard, used by GetStudySummary.
CREATE TABLE StatsSetting (PFD INTEGER NOT NULL);
INSERT INTO StatsSetting VALUES (15);
