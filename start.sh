#!/bin/bash
# Starts the stand-in document server on 127.0.0.1:$DOCSERVER_PORT (9080), then the program: the host example's
# workbench window with the connector's plug-ins, under the current DISPLAY. Builds both first when they have not
# been built. Settings and the workspace live in $CONNECTOR_HOME (~/.connector-host). The server's user and
# password are the settings docserver.user and docserver.password (alice / secret), passed as -D options in
# DOCSERVER_OPTS.
set -euo pipefail
cd "$(dirname "$0")"
HOME_DIR="${CONNECTOR_HOME:-$HOME/.connector-host}"
if [ ! -d host/program/target/bundles ] || [ ! -d stubs/server/target/lib ]; then
  mvn -B -q install -DskipTests
fi
# DOCSERVER_OPTS holds -D options; each runs to the next " -D", so a value may hold spaces
OPTS=()
if [ -n "${DOCSERVER_OPTS:-}" ]; then
  while IFS= read -r opt; do OPTS+=("$opt"); done < <(printf '%s\n' "$DOCSERVER_OPTS" | sed 's/ \+-D/\n-D/g')
fi
java -Ddocserver.port="${DOCSERVER_PORT:-9080}" "${OPTS[@]}" \
  -cp "stubs/server/target/docserver-1.0.0.jar:stubs/server/target/lib/*" standin.docserver.DocServer &
SERVER=$!
trap 'kill $SERVER 2>/dev/null || true' EXIT
java -cp host/target/classes host.example.ConfigWriter host/program/target/bundles \
  "$HOME_DIR/configuration" "$HOME_DIR/workspace"
FRAMEWORK=$(ls host/program/target/bundles/org.eclipse.osgi-*.jar)
# the host keeps no window layout between starts: each start shows the views the plug-ins contribute now
java -jar "$FRAMEWORK" -configuration "$HOME_DIR/configuration" -data "$HOME_DIR/workspace" -clearPersistedState \
  -consoleLog "$@"
