#!/usr/bin/env bash
# Starts the local SMTP server (GreenMail standalone, from Maven Central) that conf/mail.properties
# points at: SMTP on 127.0.0.1:3025, POP3 on 127.0.0.1:3110 to read what was sent (any user name
# and password; mail goes to the recipient's mailbox), web API on 127.0.0.1:3080. Does nothing if
# it is already running.
set -euo pipefail
cd "$(dirname "$0")/.."
if (exec 3<>/dev/tcp/127.0.0.1/3025) 2>/dev/null; then
  echo "SMTP already listening on 127.0.0.1:3025"; exit 0
fi
JAR=target/greenmail/greenmail-standalone-1.6.15.jar
if [ ! -f "$JAR" ]; then
  mvn -B -q dependency:copy -Dartifact=com.icegreen:greenmail-standalone:1.6.15 -DoutputDirectory=target/greenmail
fi
mkdir -p target/greenmail
nohup java -Dgreenmail.setup.test.smtp -Dgreenmail.setup.test.pop3 -Dgreenmail.hostname=127.0.0.1 \
  -Dgreenmail.auth.disabled -Dgreenmail.api.hostname=127.0.0.1 -Dgreenmail.api.port=3080 -jar "$JAR" > target/greenmail/greenmail.log 2>&1 &
for i in $(seq 1 30); do
  if (exec 3<>/dev/tcp/127.0.0.1/3025) 2>/dev/null; then echo "GreenMail started (SMTP 127.0.0.1:3025)"; exit 0; fi
  sleep 1
done
echo "GreenMail did not start, see target/greenmail/greenmail.log" >&2; exit 1
