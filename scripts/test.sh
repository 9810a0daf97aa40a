#!/bin/sh
# Builds velleRo and runs every test: starts a private MariaDB and Xvfb, runs `mvn package`
# (tests included) against them, and stops both afterwards. Extra arguments go to Maven.
set -e
cd "$(dirname "$0")/.."
PORT=${VELLERO_TEST_PORT:-3399}
DBDIR=$(mktemp -d /tmp/vellero-test-db.XXXXXX)
scripts/mariadb.sh "$DBDIR" "$PORT" vellero_test
Xvfb :97 -screen 0 1280x1024x24 >/dev/null 2>&1 &
XVFB=$!
trap 'kill $XVFB; scripts/mariadb.sh "$DBDIR" stop; rm -rf "$DBDIR"' EXIT
sleep 1
DISPLAY=:97 mvn -B package \
  "-Dvellero.test.url=jdbc:mysql://localhost:$PORT/vellero_test?user=root&password=&nullDatabaseMeansCurrent=true" "$@"
