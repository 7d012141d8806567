#!/usr/bin/env bash
# Starts the database stand-in in the background: H2 (Maven Central) as a TCP server on
# 127.0.0.1:${DB_PORT:-9092}, database vnptesb (folder run/db) created from
# src/main/resources/db/schema.sql, with the PL/SQL procedures of stubs/dbstub registered.
# Does nothing if the port already answers. conf/dbpool.properties points the programs at it.
# CENTER_DIR (a second center's working folder, see bin/start-center2.sh): run/ under it instead.
set -euo pipefail
cd "$(dirname "$0")/.."
ROOT=$PWD
cd "${CENTER_DIR:-.}"
PORT=${DB_PORT:-9092}
answers() { (exec 3<>"/dev/tcp/127.0.0.1/$PORT") 2>/dev/null; }
if answers; then
  echo "database stand-in already listening on 127.0.0.1:$PORT"
  exit 0
fi
mkdir -p run/db run/dbstub-classes
mvn -B -q -f "$ROOT/pom.xml" dependency:build-classpath -DincludeArtifactIds=h2 -Dmdep.outputFile="$PWD/run/h2.classpath" >/dev/null
H2_CP=$(cat run/h2.classpath)
javac -nowarn -source 8 -target 8 -cp "$H2_CP" -d run/dbstub-classes "$ROOT"/stubs/dbstub/*.java 2>&1 | grep -v '^warning' || true
nohup java -Dh2.bindAddress=127.0.0.1 -cp "$H2_CP:run/dbstub-classes" dbstub.OracleStandIn "$PORT" run/db \
  "$ROOT/src/main/resources/db/schema.sql" > run/db.log 2>&1 &
DB_PID=$!
for _ in $(seq 1 60); do
  if grep -q "stand-in ready" run/db.log 2>/dev/null; then
    echo "database stand-in listening on 127.0.0.1:$PORT (log: run/db.log)"
    exit 0
  fi
  kill -0 "$DB_PID" 2>/dev/null || break
  sleep 1
done
kill "$DB_PID" 2>/dev/null || true
echo "database stand-in did not start; see run/db.log" >&2
cat run/db.log >&2
exit 1
