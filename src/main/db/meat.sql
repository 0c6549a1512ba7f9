CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES ('en_US');

CREATE TABLE recipeslinks (_id INTEGER PRIMARY KEY, rl_title TEXT, rl_content TEXT, rl_parent_id INTEGER, rl_icon BLOB, rl_recipe_id INTEGER, rl_icon_uri TEXT, rl_big_icon BLOB);
CREATE TABLE recipes (_id INTEGER PRIMARY KEY, r_skill TEXT, r_portions TEXT, r_ingredients TEXT, r_uri TEXT, r_author TEXT, r_duration TEXT);
CREATE TABLE steps (_id INTEGER PRIMARY KEY AUTOINCREMENT, s_content TEXT, s_number NUMERIC, s_icon BLOB, s_recipe_id NUMERIC, s_icon_uri TEXT, s_big_icon BLOB);

-- categories (rl_recipe_id -1)
INSERT INTO recipeslinks VALUES (1, 'Говядина', 'Блюда из говядины: тушёное мясо, жаркое и стейки', -1, X'89504E470D0A1A0A0000000D49484452000000180000001808020000006F15AAAF0000001F4944415478DA63908B3A4115C4306AD0A841A3068D1A346AD0A841036F1000D89AD01F8AE86F0E0000000049454E44AE426082', -1, '', NULL);
INSERT INTO recipeslinks VALUES (2, 'Свинина', 'Блюда из свинины: шашлык, запечённое мясо', -1, X'89504E470D0A1A0A0000000D49484452000000180000001808020000006F15AAAF0000001E4944415478DA636098368D3A68D4A05183460D1A3568D4A0518306DE200000A3A31F51C9C97E0000000049454E44AE426082', -1, '', NULL);
INSERT INTO recipeslinks VALUES (3, 'Птица', 'Блюда из курицы и индейки', -1, X'89504E470D0A1A0A0000000D49484452000000180000001808020000006F15AAAF0000001F4944415478DA63705B604315C4306AD0A841A3068D1A346AD0A841036F1000662F8C9F1234BDBA0000000049454E44AE426082', -1, '', NULL);
INSERT INTO recipeslinks VALUES (4, 'Стейки', 'Стейки из говядины на сковороде и гриле', 1, X'89504E470D0A1A0A0000000D49484452000000180000001808020000006F15AAAF0000001F4944415478DA63A870DB4215C4306AD0A841A3068D1A346AD0A841036F1000DCB840AEB70F0BD60000000049454E44AE426082', -1, '', NULL);

-- recipe links (rl_recipe_id = recipes._id)
INSERT INTO recipeslinks VALUES (5, 'Жаркое по-домашнему', 'Говядина с картофелем, томлённая в горшочке', 1, X'89504E470D0A1A0A0000000D49484452000000180000001808020000006F15AAAF0000001F4944415478DA63B8A4A14115C4306AD0A841A3068D1A346AD0A841036F1000CE3E8C9F121ADD5C0000000049454E44AE426082', 1, '', NULL);
INSERT INTO recipeslinks VALUES (6, 'Стейк рибай на сковороде', 'Сочный стейк с чесноком и розмарином', 4, X'89504E470D0A1A0A0000000D49484452000000180000001808020000006F15AAAF0000001F4944415478DA63F850214215C4306AD0A841A3068D1A346AD0A841036F10005568572E7BDE22E50000000049454E44AE426082', 2, '', NULL);
INSERT INTO recipeslinks VALUES (7, 'Стейк из вырезки с перечным соусом', 'Нежная вырезка под сливочным соусом', 4, X'89504E470D0A1A0A0000000D49484452000000180000001808020000006F15AAAF0000001F4944415478DA6378B685812A8861D4A05183460D1A3568D4A0518306DE200073719AAEAD3614660000000049454E44AE426082', 3, '', NULL);
INSERT INTO recipeslinks VALUES (8, 'Шашлык из свиной шеи', 'Классический маринад с луком и уксусом', 2, X'89504E470D0A1A0A0000000D49484452000000180000001808020000006F15AAAF0000001F4944415478DA63D822574115C4306AD0A841A3068D1A346AD0A841036F1000E0BBE69FDFF22F070000000049454E44AE426082', 4, '', NULL);
INSERT INTO recipeslinks VALUES (9, 'Куриные бёдра в медовом соусе', 'Запечённая курица с мёдом и соевым соусом', 3, X'89504E470D0A1A0A0000000D49484452000000180000001808020000006F15AAAF0000001F4944415478DA63F81FD04315C4306AD0A841A3068D1A346AD0A841036F100000FD2CFDEC3ECD500000000049454E44AE426082', 5, '', NULL);

-- recipes
INSERT INTO recipes VALUES (1, 'Легко', '4', 'Говядина — 600 г;Картофель — 800 г;Лук — 2 шт;Морковь — 1 шт;Чернослив — 100 г;Соль — по вкусу', 'https://example.org/recipes/beef-pot-roast', 'Шеф <a href="https://example.org/chef/ivan-petrov">Иван Петров</a>', '2 ч');
INSERT INTO recipes VALUES (2, 'Средне', '2', 'Говядина (рибай) — 2 куска по 300 г;Масло сливочное — 30 г;Чеснок — 2 зубчика;Розмарин — 2 веточки;Соль — по вкусу;Перец чёрный — по вкусу', 'https://example.org/recipes/ribeye-steak', 'Шеф <a href="https://example.org/chef/ivan-petrov">Иван Петров</a>', '30 мин');
INSERT INTO recipes VALUES (3, 'Сложно', '4', 'Говяжья вырезка — 4 куска по 200 г;Сливки 20% — 150 мл;Перец чёрный горошком — 1 ст. л.;Масло растительное — 2 ст. л.;Соль — по вкусу', 'https://example.com/recipes/tenderloin-pepper-sauce', 'Автор <a href="https://example.com/authors/maria">Мария Смирнова</a>', '40 мин');
INSERT INTO recipes VALUES (4, 'Легко', '6', 'Свиная шея — 1,5 кг;Лук — 4 шт;Уксус 9% — 2 ст. л.;Соль — по вкусу;Перец чёрный — по вкусу', 'https://example.org/recipes/pork-shashlik', 'Шеф <a href="https://example.org/chef/oleg">Олег Кузнецов</a>', '3 ч');
INSERT INTO recipes VALUES (5, 'Легко', '4', 'Куриные бёдра — 8 шт;Мёд — 2 ст. л.;Соевый соус — 3 ст. л.;Чеснок — 3 зубчика', 'https://example.com/recipes/honey-chicken-thighs', 'Автор <a href="https://example.com/authors/maria">Мария Смирнова</a>', '50 мин');

-- steps
INSERT INTO steps (s_content, s_number, s_icon, s_recipe_id, s_icon_uri, s_big_icon) VALUES ('Нарежьте говядину кубиками и обжарьте на сильном огне до румяной корочки.', 1, NULL, 1, '', NULL);
INSERT INTO steps (s_content, s_number, s_icon, s_recipe_id, s_icon_uri, s_big_icon) VALUES ('Добавьте нарезанный лук и морковь, обжаривайте ещё 5 минут.', 2, NULL, 1, '', NULL);
INSERT INTO steps (s_content, s_number, s_icon, s_recipe_id, s_icon_uri, s_big_icon) VALUES ('Разложите мясо с овощами и нарезанным картофелем по горшочкам, добавьте чернослив и посолите.', 3, NULL, 1, '', NULL);
INSERT INTO steps (s_content, s_number, s_icon, s_recipe_id, s_icon_uri, s_big_icon) VALUES ('Залейте водой до половины и томите в духовке при 180 °C 1 ч 30 мин.', 4, NULL, 1, '', NULL);
INSERT INTO steps (s_content, s_number, s_icon, s_recipe_id, s_icon_uri, s_big_icon) VALUES ('Достаньте мясо из холодильника за 30 минут до жарки, обсушите и посолите.', 1, NULL, 2, '', NULL);
INSERT INTO steps (s_content, s_number, s_icon, s_recipe_id, s_icon_uri, s_big_icon) VALUES ('Обжаривайте стейки на раскалённой сковороде по 3 минуты с каждой стороны.', 2, NULL, 2, '', NULL);
INSERT INTO steps (s_content, s_number, s_icon, s_recipe_id, s_icon_uri, s_big_icon) VALUES ('Добавьте масло, чеснок и розмарин, полейте стейки маслом и дайте отдохнуть 5 минут.', 3, NULL, 2, '', NULL);
INSERT INTO steps (s_content, s_number, s_icon, s_recipe_id, s_icon_uri, s_big_icon) VALUES ('Раздавите перец горошком и обваляйте в нём куски вырезки.', 1, NULL, 3, '', NULL);
INSERT INTO steps (s_content, s_number, s_icon, s_recipe_id, s_icon_uri, s_big_icon) VALUES ('Обжарьте мясо на масле по 4 минуты с каждой стороны и переложите на тарелку.', 2, NULL, 3, '', NULL);
INSERT INTO steps (s_content, s_number, s_icon, s_recipe_id, s_icon_uri, s_big_icon) VALUES ('Влейте в сковороду сливки, прогрейте 2 минуты, посолите и полейте соусом стейки.', 3, NULL, 3, '', NULL);
INSERT INTO steps (s_content, s_number, s_icon, s_recipe_id, s_icon_uri, s_big_icon) VALUES ('Нарежьте мясо кусками по 4–5 см, лук — кольцами.', 1, NULL, 4, '', NULL);
INSERT INTO steps (s_content, s_number, s_icon, s_recipe_id, s_icon_uri, s_big_icon) VALUES ('Смешайте мясо с луком, уксусом, солью и перцем, маринуйте 2 часа.', 2, NULL, 4, '', NULL);
INSERT INTO steps (s_content, s_number, s_icon, s_recipe_id, s_icon_uri, s_big_icon) VALUES ('Нанижите мясо на шампуры и жарьте над углями 20–25 минут, переворачивая.', 3, NULL, 4, '', NULL);
INSERT INTO steps (s_content, s_number, s_icon, s_recipe_id, s_icon_uri, s_big_icon) VALUES ('Смешайте мёд, соевый соус и измельчённый чеснок.', 1, NULL, 5, '', NULL);
INSERT INTO steps (s_content, s_number, s_icon, s_recipe_id, s_icon_uri, s_big_icon) VALUES ('Залейте бёдра соусом и оставьте на 15 минут.', 2, NULL, 5, '', NULL);
INSERT INTO steps (s_content, s_number, s_icon, s_recipe_id, s_icon_uri, s_big_icon) VALUES ('Запекайте при 200 °C 35 минут, дважды полив соусом.', 3, NULL, 5, '', NULL);

PRAGMA user_version = 1;
