#!/usr/bin/env bash
# Builds the app, starts the channel API stand-in on a loopback port, and runs HomeActivity under
# Robolectric through the launcher, which reads commands from standard input. Extra arguments go to
# the stand-in (for example --key OTHER_KEY); STAND_IN=off leaves it stopped.
set -euo pipefail
cd "$(dirname "$0")"
mvn -B -q test-compile dependency:build-classpath -Dmdep.outputFile=target/cp.txt </dev/null >&2
port=${PORT:-8082}
if [ "${STAND_IN:-on}" = on ]; then
  python3 stubs/channel_server.py stubs/channels.json --port "$port" "$@" </dev/null >&2 &
  trap "kill $! 2>/dev/null" EXIT
  sleep 1
fi
java -Drobolectric.usePreinstrumentedJars=false -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="$port" \
  -cp "target/test-classes:target/classes:$(cat target/cp.txt)" org.junit.runner.JUnitCore com.pellenex.Launcher
