CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES ('en_US');

CREATE TABLE basket_items (_id INTEGER PRIMARY KEY AUTOINCREMENT, bi_title TEXT, bi_is_buyed INTEGER DEFAULT 0);

PRAGMA user_version = 1;
