#!/usr/bin/env bash
# Starts the back end's stand-in, then the app under Robolectric from the manifest's launcher
# intent (StartApp); prints the screen it reaches and saves a picture of it as target/screen.png.
# Extra arguments go to Maven, e.g. -Dapp.user=13800000001 -Dapp.password=pass1234 to log in.
set -euo pipefail
cd "$(dirname "$0")"
port=${PORT:-8080}
mvn -q -B test-compile
java -cp target/classes backend.BackEndServer "$port" > target/backend.log 2>&1 &
server=$!
trap 'kill $server' EXIT
until grep -q "back end stand-in on" target/backend.log; do sleep 0.2; done
mvn -q -B surefire:test -Dtest=StartApp -Dbackend="http://127.0.0.1:$port/" "$@"
