#!/usr/bin/env bash
# The start: builds, then runs the program under Robolectric with the server stand-in, reading
# command lines from standard input or from the file given as the first argument (README).
set -euo pipefail
cd "$(dirname "$0")"
mvn -q -DskipTests test-compile dependency:build-classpath \
    -Dmdep.outputFile=target/classpath.txt -Dmdep.includeScope=test >&2
exec java -Drobolectric.usePreinstrumentedJars=false -Drobolectric.graphicsMode=NATIVE --add-opens java.base/java.io=ALL-UNNAMED -Xmx3g \
    -cp "target/test-classes:target/classes:$(cat target/classpath.txt)" \
    com.sssoul.start.Start "$@"
