#!/usr/bin/env bash
# Starts the app as its launcher would, with Robolectric as the host, against the API stand-in
# (stubs/standin/ApiServer) answering from a folder of answer files:
#   bash scripts/start.sh [ANSWERS_FOLDER]     (default: src/test/resources/answers/start)
# It prints what AppStart, the privacy dialog and MainActivity show, and saves their pictures
# under target/start/.
top=$(cd "$(dirname "$0")/.." && pwd)
cd "$top" || exit 1
answers=$(cd "${1:-src/test/resources/answers/start}" && pwd) || exit 1
mvn -B -q test -Dtest=AppStartRun -Dsurefire.failIfNoSpecifiedTests=false \
  -Dstart.answers="$answers" -Dstart.pictures="$top/target/start"
