#!/usr/bin/env bash
# Starts the API server stand-in (stubs/apiserver), then the app under Robolectric
# (src/example/.../StartApp.java), which writes target/start/dashboard.png and prints the
# screen's texts; stops the server at the end. PORT picks the server's port (default 8089).
set -euo pipefail
cd "$(dirname "$0")/.."
PORT=${PORT:-8089}
mkdir -p target
java stubs/apiserver/ApiServer.java "$PORT" > target/api-server.log 2>&1 &
SERVER=$!
trap 'kill $SERVER 2>/dev/null' EXIT
for _ in $(seq 100); do
  grep -q listening target/api-server.log && break
  kill -0 $SERVER 2>/dev/null || { cat target/api-server.log; exit 1; }
  sleep 0.2
done
mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false \
  -Dapi.base.url="http://127.0.0.1:$PORT/" "$@"
