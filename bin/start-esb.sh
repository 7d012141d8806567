#!/usr/bin/env bash
# Starts the ESB host in the background: Apache Synapse 3.0.1 (Maven Central) with conf/axis2.xml and the
# configuration folder conf/synapse-config (proxies of the class mediators), HTTP on 127.0.0.1:8280,
# services under http://127.0.0.1:8280/services/<proxy>. Starts first what the mediators need: Redis
# (bin/start-redis.sh, settings conf/redis.properties) and the database stand-in (bin/start-db.sh,
# settings conf/dbpool.properties). Builds the classes and writes the class path (run/esb.classpath).
# JVM properties of the mediators: Dir.DataFile (DIR_DATAFILE, default run/data) and ESB.SYSTEM.CODE
# (ESB_SYSTEM_CODE, the code of this center). Does nothing if the port already answers. Log: run/esb.log (console: run/esb.out).
# A second center (bin/start-center2.sh): CENTER_DIR = its working folder (conf/ with its ports, run/), ESB_PORT = its port.
set -euo pipefail
cd "$(dirname "$0")/.."
ROOT=$PWD
cd "${CENTER_DIR:-.}"
PORT=${ESB_PORT:-8280}
answers() { (exec 3<>"/dev/tcp/127.0.0.1/$PORT") 2>/dev/null; }
if answers; then
  echo "ESB host already listening on 127.0.0.1:$PORT"
  exit 0
fi
bash "$ROOT/bin/start-redis.sh"
bash "$ROOT/bin/start-db.sh"
mkdir -p run
mvn -B -q -f "$ROOT/pom.xml" compile dependency:build-classpath -Dmdep.outputFile="$PWD/run/esb.classpath" -Dmdep.includeScope=runtime
CP=$(cat run/esb.classpath)
# commons-logging (first, and named as the factory) sends the logs to log4j with conf/log4j.properties,
# not through spring-jcl, which is also on the class path
JCL=$(tr ':' '\n' <<< "$CP" | grep '/commons-logging-' | head -1)
nohup java -Dredis.dir=conf/redis.properties \
  -DDir.DataFile="${DIR_DATAFILE:-$PWD/run/data}" -DESB.SYSTEM.CODE="${ESB_SYSTEM_CODE:-000.00.00.H00}" -Dlog4j.configuration=file:conf/log4j.properties \
  -Dorg.apache.commons.logging.LogFactory=org.apache.commons.logging.impl.LogFactoryImpl \
  -cp "$JCL:conf:$ROOT/target/classes:$CP" org.apache.synapse.SynapseServer \
  conf conf/axis2.xml . conf/synapse-config > run/esb.out 2>&1 &
ESB_PID=$!
echo "$ESB_PID" > run/esb.pid
for _ in $(seq 1 60); do
  if answers; then
    echo "ESB host listening on 127.0.0.1:$PORT (pid $ESB_PID, log run/esb.log)"
    exit 0
  fi
  kill -0 "$ESB_PID" 2>/dev/null || break
  sleep 1
done
echo "ESB host did not start; see run/esb.out" >&2
tail -40 run/esb.out >&2
exit 1
