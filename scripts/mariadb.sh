#!/bin/sh
# Starts a private MariaDB for velleRo on 127.0.0.1 and creates a database in it.
#   scripts/mariadb.sh DATADIR PORT [DATABASE]      (stop: scripts/mariadb.sh DATADIR stop)
# Table names are kept lower case (lower_case_table_names=1): the program creates upper-case
# table names and queries lower-case ones. root has an empty password.
set -e
DIR=$(realpath -m "$1")
if [ "$2" = stop ]; then
  mariadb-admin --no-defaults -S "$DIR/mariadb.sock" -uroot shutdown
  exit 0
fi
PORT=$2
DB=${3:-vellero}
if [ ! -d "$DIR/mysql" ]; then
  mkdir -p "$DIR"
  mariadb-install-db --no-defaults --datadir="$DIR" --user=root \
    --auth-root-authentication-method=normal >"$DIR/install.log" 2>&1
fi
mariadbd --no-defaults --datadir="$DIR" --socket="$DIR/mariadb.sock" --pid-file="$DIR/mariadb.pid" \
  --port="$PORT" --bind-address=127.0.0.1 --lower_case_table_names=1 --user=root \
  --log-error="$DIR/error.log" >/dev/null 2>&1 &
for i in $(seq 60); do
  mariadb-admin --no-defaults -S "$DIR/mariadb.sock" -uroot ping >/dev/null 2>&1 && break
  sleep 1
done
mariadb --no-defaults -S "$DIR/mariadb.sock" -uroot -e "CREATE DATABASE IF NOT EXISTS \`$DB\`"
echo "MariaDB on port $PORT, database $DB"
