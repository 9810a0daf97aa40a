#!/bin/sh
# Builds velleRo and runs every test: starts a private MariaDB and Xvfb, runs `mvn package`
# (tests included) against them, and stops both afterwards. Extra arguments go to Maven.
set -e
cd "$(dirname "$0")/.."
PORT=${VELLERO_TEST_PORT:-3399}
DBDIR=$(mktemp -d /tmp/vellero-test-db.XXXXXX)
scripts/mariadb.sh "$DBDIR" "$PORT" vellero_test
# Xvfb picks a free display number and writes it to the file.
Xvfb -displayfd 3 -screen 0 1280x1024x24 3>"$DBDIR.display" >/dev/null 2>&1 &
XVFB=$!
trap 'kill $XVFB; scripts/mariadb.sh "$DBDIR" stop; rm -rf "$DBDIR" "$DBDIR.display"' EXIT
for i in $(seq 50); do [ -s "$DBDIR.display" ] && break; sleep 0.2; done
DISPLAY=:$(cat "$DBDIR.display") mvn -B package \
  "-Dvellero.test.url=jdbc:mysql://localhost:$PORT/vellero_test?user=root&password=&nullDatabaseMeansCurrent=true" "$@"
