#!/usr/bin/env bash
# The start: builds the app, starts the local stand-in server and launches CommuteActivity under Robolectric
# (StartApp in src/test/java). It leaves a PNG of the screen the app lands on in target/start-screen.png and
# prints that screen's visible texts.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -q -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
