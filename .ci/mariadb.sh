#!/usr/bin/env bash
# A private MariaDB server for the tests and for the database jobs run by hand (README, "Database").
#   bash .ci/mariadb.sh start   installs mariadb-server from Debian's packages when missing, creates the
#                               data directory once, starts mariadbd on 127.0.0.1 (own port and socket),
#                               then drops and re-creates the database and loads the schema
#                               src/main/resources/database/mariadb-schema.sql (again on every start)
#   bash .ci/mariadb.sh stop    stops that server
# Environment (defaults): MARIADB_DIR (/tmp/affina-mariadb: data, socket, pid file, log), MARIADB_PORT (3307),
# MARIADB_DB (affina), MARIADB_USER (affina), MARIADB_PASSWORD (affina). Starting again with another
# MARIADB_DB adds that database to the running server.
set -eu
cd "$(dirname "$0")/.."
DIR=${MARIADB_DIR:-/tmp/affina-mariadb}
PORT=${MARIADB_PORT:-3307}
DB=${MARIADB_DB:-affina}
DBUSER=${MARIADB_USER:-affina}
DBPASS=${MARIADB_PASSWORD:-affina}
SOCK=$DIR/mariadbd.sock
PIDFILE=$DIR/mariadbd.pid
SUDO=""; [ "$(id -u)" = 0 ] || SUDO=sudo

client() { mariadb --no-defaults --protocol=socket --socket="$SOCK" -uroot "$@"; }
running() { mariadb-admin --no-defaults --protocol=socket --socket="$SOCK" -uroot ping >/dev/null 2>&1; }

case "${1:-}" in
start)
  if [ ! -x /usr/sbin/mariadbd ]; then
    $SUDO apt-get update -q
    DEBIAN_FRONTEND=noninteractive $SUDO apt-get install -y -q mariadb-server
  fi
  mkdir -p "$DIR"
  if [ ! -d "$DIR/data/mysql" ]; then
    mariadb-install-db --no-defaults --datadir="$DIR/data" --user="$(id -un)" \
      --auth-root-authentication-method=normal --skip-test-db >"$DIR/install.log" 2>&1
  fi
  if ! running; then
    nohup /usr/sbin/mariadbd --no-defaults --datadir="$DIR/data" --socket="$SOCK" --port="$PORT" \
      --bind-address=127.0.0.1 --pid-file="$PIDFILE" --log-error="$DIR/error.log" --user="$(id -un)" \
      >/dev/null 2>&1 &
    for i in $(seq 1 60); do running && break; sleep 1; done
    running || { echo "mariadb did not start, see $DIR/error.log" >&2; exit 1; }
  fi
  client <<SQL
DROP DATABASE IF EXISTS \`$DB\`;
CREATE DATABASE \`$DB\`;
CREATE USER IF NOT EXISTS '$DBUSER'@'127.0.0.1' IDENTIFIED BY '$DBPASS';
CREATE USER IF NOT EXISTS '$DBUSER'@'localhost' IDENTIFIED BY '$DBPASS';
GRANT ALL ON \`$DB\`.* TO '$DBUSER'@'127.0.0.1';
GRANT ALL ON \`$DB\`.* TO '$DBUSER'@'localhost';
SQL
  client "$DB" < src/main/resources/database/mariadb-schema.sql
  echo "mariadb on 127.0.0.1:$PORT, database $DB (user $DBUSER), socket $SOCK"
  ;;
stop)
  if running; then
    mariadb-admin --no-defaults --protocol=socket --socket="$SOCK" -uroot shutdown
  fi
  ;;
*)
  echo "usage: $0 start|stop" >&2; exit 2 ;;
esac
