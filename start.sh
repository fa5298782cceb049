#!/bin/bash
# Starts the program: the host example's workbench window with the connector's plug-ins, under the current DISPLAY.
# Builds it first when it has not been built. Settings and the workspace live in $CONNECTOR_HOME (~/.connector-host).
set -euo pipefail
cd "$(dirname "$0")"
HOME_DIR="${CONNECTOR_HOME:-$HOME/.connector-host}"
if [ ! -d host/target/bundles ]; then
  mvn -B -q install -DskipTests
fi
java -cp host/target/classes host.example.ConfigWriter host/target/bundles host/target/host.example-1.0.0.jar \
  "$HOME_DIR/configuration" "$HOME_DIR/workspace"
FRAMEWORK=$(ls host/target/bundles/org.eclipse.osgi-*.jar)
exec java -jar "$FRAMEWORK" -configuration "$HOME_DIR/configuration" -consoleLog "$@"
