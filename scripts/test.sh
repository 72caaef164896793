#!/usr/bin/env bash
# The project's test command: builds stubs/, the resources and the app, and runs the tests.
# A javac error in stubs/ or src/main/java fails it (with -Dapp.strict=false the app's errors are
# reported and counted instead).
set -o pipefail
top=$(cd "$(dirname "$0")/.." && pwd)
cd "$top" || exit 1
mkdir -p target
mvn -B verify "$@" 2>&1 | tee target/build.log
rc=$?
echo "app javac errors: $(grep -c '^\[ERROR\] .*/src/main/java/.*\.java:\[' target/build.log)"
exit $rc
