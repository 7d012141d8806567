#!/usr/bin/env bash
# Starts Redis for the mediators: Debian's redis-server on 127.0.0.1:${REDIS_PORT:-6379} (the address
# conf/redis.properties gives), installing the package with apt-get if it is missing. Does nothing if
# the port already answers. No persistence (--save ""), log in run/redis.log (under CENTER_DIR if set: the working
# folder of a second center, see bin/start-center2.sh).
set -euo pipefail
cd "$(dirname "$0")/.."
cd "${CENTER_DIR:-.}"
PORT=${REDIS_PORT:-6379}
answers() { (exec 3<>"/dev/tcp/127.0.0.1/$PORT") 2>/dev/null; }
if answers; then
  echo "redis already listening on 127.0.0.1:$PORT"
  exit 0
fi
if ! command -v redis-server >/dev/null; then
  SUDO=""; [ "$(id -u)" = 0 ] || SUDO=sudo
  $SUDO apt-get update -qq
  DEBIAN_FRONTEND=noninteractive $SUDO apt-get install -y -qq redis-server >/dev/null
  if answers; then echo "redis listening on 127.0.0.1:$PORT"; exit 0; fi
fi
mkdir -p run
redis-server --bind 127.0.0.1 --port "$PORT" --daemonize yes --save "" --appendonly no \
  --dir "$PWD/run" --logfile "$PWD/run/redis.log"
for _ in $(seq 1 30); do
  if answers; then echo "redis listening on 127.0.0.1:$PORT"; exit 0; fi
  sleep 0.5
done
echo "redis did not start; see run/redis.log" >&2
exit 1
