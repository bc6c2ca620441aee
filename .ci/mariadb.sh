#!/usr/bin/env bash
# MariaDB on 127.0.0.1:3306 with root and an empty password (as the project's machines start it):
# installed and started only where none answers; then the shop's database and schema.
set -euo pipefail
cd "$(dirname "$0")/.."

as_root() { if [ "$(id -u)" = 0 ]; then "$@"; else sudo "$@"; fi; }

if ! mariadb -h127.0.0.1 -uroot -e 'select 1' >/dev/null 2>&1; then
	if ! command -v mariadbd >/dev/null && [ ! -x /usr/sbin/mariadbd ]; then
		as_root apt-get update -q
		as_root env DEBIAN_FRONTEND=noninteractive apt-get install -y -q mariadb-server mariadb-client
	fi
	as_root mkdir -p /run/mysqld
	as_root chown mysql:mysql /run/mysqld 2>/dev/null || true
	as_root start-stop-daemon --start --oknodo --background --exec /usr/sbin/mariadbd
	for _ in $(seq 60); do mariadb -uroot -e 'select 1' >/dev/null 2>&1 && break; sleep 1; done
	as_root mariadb -uroot -e "ALTER USER root@localhost IDENTIFIED VIA mysql_native_password USING PASSWORD('') OR unix_socket" || true
	for _ in $(seq 30); do mariadb -h127.0.0.1 -uroot -e 'select 1' >/dev/null 2>&1 && break; sleep 1; done
fi

mariadb -h127.0.0.1 -uroot -e 'CREATE DATABASE IF NOT EXISTS shop'
mariadb -h127.0.0.1 -uroot shop < 001_gwtdemo/src/main/sql/schema.sql
