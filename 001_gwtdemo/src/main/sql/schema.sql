-- Schema of the shop (MariaDB / MySQL, InnoDB) and its seed rows: every configuration key the
-- code reads, and one staff login holding every role. Safe to run again: it creates only what is
-- missing and never overwrites a row.

CREATE TABLE IF NOT EXISTS party (
	uid INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	login VARCHAR(255) NOT NULL,
	password VARCHAR(255) NOT NULL,
	firstname VARCHAR(255),
	lastname VARCHAR(255),
	screenname VARCHAR(255),
	title VARCHAR(50),
	phone VARCHAR(50),
	mobile VARCHAR(50),
	preferred_locale VARCHAR(20),
	where_heard_about VARCHAR(255),
	dob DATE,
	registration_date DATETIME,
	is_artist BIT NOT NULL DEFAULT 0,
	is_staff BIT NOT NULL DEFAULT 0,
	is_blocked BIT NOT NULL DEFAULT 0,
	joined_mailing_list BIT NOT NULL DEFAULT 0,
	joined_mobile_list BIT NOT NULL DEFAULT 0,
	artist_description TEXT,
	artist_notes TEXT,
	customer_notes TEXT,
	staff_notes TEXT,
	staff_number VARCHAR(50),
	reg_code VARCHAR(50),
	INDEX (login)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS role (
	uid INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	login VARCHAR(255) NOT NULL,
	role VARCHAR(50) NOT NULL,
	INDEX (login)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- The container's login check reads this view, so a banned party can no longer log in.
CREATE OR REPLACE VIEW active_party AS SELECT uid, login, password FROM party WHERE is_blocked = 0;

CREATE TABLE IF NOT EXISTS config (
	name VARCHAR(100) NOT NULL PRIMARY KEY,
	val TEXT
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS design (
	uid INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	party_uid INT NOT NULL,
	in_catalogue BIT NOT NULL DEFAULT 0,
	approved BIT NOT NULL DEFAULT 0,
	name VARCHAR(255),
	description TEXT,
	number_of_ratings INT NOT NULL DEFAULT 0,
	sum_of_ratings BIGINT NOT NULL DEFAULT 0,
	base_price DECIMAL(12,2),
	created DATETIME(3),
	FOREIGN KEY (party_uid) REFERENCES party (uid)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS design_tag (
	uid INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	design_uid INT NOT NULL,
	tag VARCHAR(255),
	FOREIGN KEY (design_uid) REFERENCES design (uid)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS design_rating (
	uid INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	party_uid INT NOT NULL,
	design_uid INT NOT NULL,
	val INT NOT NULL,
	FOREIGN KEY (party_uid) REFERENCES party (uid),
	FOREIGN KEY (design_uid) REFERENCES design (uid)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS design_comment (
	uid INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	moderated_by_uid INT,
	user_uid INT NOT NULL,
	design_uid INT NOT NULL,
	added DATETIME,
	approved DATETIME,
	rejected DATETIME,
	comment TEXT,
	FOREIGN KEY (moderated_by_uid) REFERENCES party (uid),
	FOREIGN KEY (user_uid) REFERENCES party (uid),
	FOREIGN KEY (design_uid) REFERENCES design (uid)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- Featured designs: rows added by hand, one per design to show on the front page.
CREATE TABLE IF NOT EXISTS front_page_design (
	uid INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	design_uid INT NOT NULL,
	FOREIGN KEY (design_uid) REFERENCES design (uid)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS artist_view (
	uid INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	party_uid INT NOT NULL,
	day DATE,
	number_of_views INT NOT NULL DEFAULT 0,
	FOREIGN KEY (party_uid) REFERENCES party (uid)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS sales_order (
	uid INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	picked_by_uid INT,
	customer_uid INT NOT NULL,
	email VARCHAR(255),
	payment_type VARCHAR(50),
	delivery_total DECIMAL(12,2),
	delivery_description VARCHAR(255),
	payment_details TEXT,
	status_order_created DATETIME,
	status_order_placed DATETIME,
	status_payment_successful DATETIME,
	status_payment_failed DATETIME,
	status_awaiting_picking DATETIME,
	status_started_picking DATETIME,
	status_finished_picking DATETIME,
	status_ready_for_dispatch DATETIME,
	status_dispatched DATETIME,
	status_delivered DATETIME,
	status_cancelled DATETIME,
	status_discarded DATETIME,
	needs_attention BIT NOT NULL DEFAULT 0,
	txn_id VARCHAR(255),
	pp_mc_currency VARCHAR(10),
	tax_cost DECIMAL(12,2),
	customer_notes TEXT,
	shop_notes LONGTEXT,
	is_gift BIT NOT NULL DEFAULT 0,
	postcode VARCHAR(20),
	FOREIGN KEY (picked_by_uid) REFERENCES party (uid),
	FOREIGN KEY (customer_uid) REFERENCES party (uid)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS sales_order_item (
	uid INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	design_uid INT NOT NULL,
	sales_order_uid INT NOT NULL,
	quantity INT NOT NULL DEFAULT 0,
	base_price DECIMAL(12,2),
	additional_delivery_charge DECIMAL(12,2),
	special_offer_discount DECIMAL(12,2),
	FOREIGN KEY (design_uid) REFERENCES design (uid),
	FOREIGN KEY (sales_order_uid) REFERENCES sales_order (uid)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

INSERT IGNORE INTO config (name, val) VALUES
	('siteName', 'Design Shop'),
	('httpUrl', 'http://localhost:8080'),
	('emailsFrom', 'shop@localhost'),
	('emailFooter', 'Design Shop, http://localhost:8080'),
	('emailAdmin', 'admin@localhost'),
	('emailOps', 'ops@localhost'),
	('emailOpsOnOrderPlaced', 'true'),
	('emailOpsOnSuccessfulPayment', 'true'),
	('emailOpsOnFailedPayment', 'true'),
	('emailOpsOnMarkOrderAsNeedingAttention', 'true'),
	('registrationForceConfirm', 'false'),
	('designCommentModerationRequired', 'true'),
	('designCommentModerationSendEmailToModerator', 'true'),
	('paypal_merchant_email', 'merchant@localhost'),
	('paypal_payment_url', 'http://localhost:8090/pay'),
	('paypal_currency', 'GBP'),
	('paypalReturnURL', 'http://localhost:8080/paypalReturn'),
	('paypalCancelReturnURL', 'http://localhost:8080/index.jsp'),
	('paypalIPNURL', 'http://localhost:8080/paypalIPN');

-- The staff login (dev password: staff) holds every role the code checks.
INSERT IGNORE INTO party (uid, login, password, firstname, lastname, screenname, title, registration_date, is_artist, is_staff, staff_number)
	VALUES (1, 'staff@localhost', 'staff', 'Shop', 'Staff', 'staff', 'Mr', NOW(), 1, 1, 'S001');
INSERT INTO role (login, role)
	SELECT 'staff@localhost', r.role FROM (SELECT 'registered' AS role UNION SELECT 'artist' UNION SELECT 'backoffice'
		UNION SELECT 'picking' UNION SELECT 'designCommentsModerator' UNION SELECT 'superAdmin') r
	WHERE NOT EXISTS (SELECT 1 FROM role WHERE login = 'staff@localhost');
