#!/usr/bin/env bash
# Starts a second center: a second instance of this project's ESB host and REST service, with a Redis and a
# database stand-in of its own, to synchronise centers against (SynchronizeCentersExtService). Its working
# folder (CENTER_DIR, default run/center2) gets a copy of conf/ and resources/ with the ports replaced:
# ESB host 8280 -> ${ESB_PORT:-8281}, REST service 8080 -> ${REST_PORT:-8081}, Redis 6379 -> ${REDIS_PORT:-6380},
# database 9092 -> ${DB_PORT:-9093}; its run/ (logs, database, data) is under it too. The center's code is
# ESB_SYSTEM_CODE (default 000.00.00.H97). Then starts it with bin/start-rest.sh (ESB host, Redis, database).
# Stop it with: kill $(cat run/center2/run/rest.pid) $(cat run/center2/run/esb.pid), plus the Redis and database
# stand-in listening on its ports.
set -euo pipefail
cd "$(dirname "$0")/.."
export CENTER_DIR=$(mkdir -p "${CENTER_DIR:-run/center2}" && cd "${CENTER_DIR:-run/center2}" && pwd)
export ESB_PORT=${ESB_PORT:-8281} REST_PORT=${REST_PORT:-8081} REDIS_PORT=${REDIS_PORT:-6380} DB_PORT=${DB_PORT:-9093}
export ESB_SYSTEM_CODE=${ESB_SYSTEM_CODE:-000.00.00.H97}
rm -rf "$CENTER_DIR/conf" "$CENTER_DIR/resources"
cp -r conf resources "$CENTER_DIR/"
grep -rlE '\b(8280|8080|6379|9092)\b' "$CENTER_DIR/conf" "$CENTER_DIR/resources" | xargs -r sed -i -E \
  -e "s/\b8280\b/$ESB_PORT/g" -e "s/\b8080\b/$REST_PORT/g" -e "s/\b6379\b/$REDIS_PORT/g" -e "s/\b9092\b/$DB_PORT/g"
bash bin/start-rest.sh
