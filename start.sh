#!/usr/bin/env bash
# Starts the shop on http://localhost:8080/index.jsp with what it needs: MariaDB and the schema,
# GreenMail as the local SMTP server (smtp 3025, imap 3143: any user reads the mails sent to it),
# the PayPal stand-in (port 8090), then Jetty. Ctrl-C stops them all.
set -euo pipefail
cd "$(dirname "$0")"

bash .ci/mariadb.sh
mvn -B -q -DskipTests install
mvn -B -q dependency:copy -Dartifact=com.icegreen:greenmail-standalone:1.6.15 -DoutputDirectory=target

trap 'kill $(jobs -p) 2>/dev/null' EXIT
java -Dgreenmail.setup.test.smtp -Dgreenmail.setup.test.imap -Dgreenmail.auth.disabled \
	-jar target/greenmail-standalone-1.6.15.jar &
java stubs/paypal/PayPalStandIn.java &
cd 001_gwtdemo && mvn -B jetty:run
