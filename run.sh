#!/bin/sh
# ./run.sh test          installs what the build needs, starts the backend stand-in, builds the app
#                        and runs all tests (Robolectric, then the stroke page in headless Chromium)
# ./run.sh start [字...] the same set-up, then launches the app under Robolectric, looks the
#                        characters up as a user would and prints what the screen shows
set -eu
cd "$(dirname "$0")"
PORT=${BACKEND_PORT:-8787}

dpkg -s aapt android-framework-res chromium >/dev/null 2>&1 ||
  { apt-get update && apt-get install -y aapt android-framework-res chromium; }
npm ci --no-audit --no-fund
(cd stubs/backend && npm ci --no-audit --no-fund)

node stubs/backend/server.mjs "$PORT" &
BACKEND=$!
trap 'kill $BACKEND' EXIT
until curl -s -o /dev/null -d action=browse "http://127.0.0.1:$PORT/"; do
  kill -0 "$BACKEND"; sleep 1
done

case "${1:-test}" in
  test)
    mvn -B -ntp test -Dbackend.port="$PORT"
    BACKEND_PORT=$PORT node --test src/test/js/ ;;
  start)
    shift
    mvn -q test -Dbackend.port="$PORT" -Dtest=AppHost -Dhanzi="$*" ;;
  *) echo "usage: ./run.sh [test | start [characters]]" >&2; exit 2 ;;
esac
