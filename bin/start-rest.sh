#!/usr/bin/env bash
# Starts the REST service (org.briveren.haroe.HaroeRestServiceImpl and KnobstickRestServiceImpl, from
# src/main/webapp/WEB-INF/web.xml) in the background: Jetty 9.4 with Jersey 2 through `mvn jetty:run`, on
# http://127.0.0.1:${REST_PORT:-8080}/ (e.g. /session_token, /get_full_unit, /sendEdoc). Starts first what it
# needs: the ESB host with Redis and the database stand-in (bin/start-esb.sh). Settings: conf/haroe.properties
# (service.endpoint = the ESB host), conf/dbpool.properties, conf/redis.properties (-Dredis.dir); system
# properties Dir.DataFile (folder of the send logs, default run/data) and ESB.SYSTEM.CODE (code of this
# center, default from ESB_SYSTEM_CODE). Does nothing if the port already answers. Log: run/rest.out.
# Stop it with: kill $(cat run/rest.pid). A second center (bin/start-center2.sh): CENTER_DIR = its working folder.
set -euo pipefail
cd "$(dirname "$0")/.."
ROOT=$PWD
cd "${CENTER_DIR:-.}"
PORT=${REST_PORT:-8080}
answers() { (exec 3<>"/dev/tcp/127.0.0.1/$PORT") 2>/dev/null; }
if answers; then
  echo "REST service already listening on 127.0.0.1:$PORT"
  exit 0
fi
bash "$ROOT/bin/start-esb.sh"
DATA_DIR=${DIR_DATAFILE:-$PWD/run/data}
mkdir -p run "$DATA_DIR/log"
nohup mvn -B -q -f "$ROOT/pom.xml" jetty:run -Drest.port="$PORT" -Dredis.dir=conf/redis.properties \
  -DDir.DataFile="$DATA_DIR" -DESB.SYSTEM.CODE="${ESB_SYSTEM_CODE:-000.00.00.H00}" > run/rest.out 2>&1 &
REST_PID=$!
echo "$REST_PID" > run/rest.pid
for _ in $(seq 1 180); do
  if answers; then
    echo "REST service listening on 127.0.0.1:$PORT (pid $REST_PID, log run/rest.out)"
    exit 0
  fi
  kill -0 "$REST_PID" 2>/dev/null || break
  sleep 1
done
echo "REST service did not start; see run/rest.out" >&2
tail -40 run/rest.out >&2
exit 1
