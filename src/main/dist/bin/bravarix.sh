#!/bin/sh
# Starts the BravaRix viewer from its install dir; options and FILE are passed on.
home=$(cd "$(dirname "$0")/.." && pwd)
if [ -z "$JAVA_HOME" ]; then
  JAVA_HOME=$(ls -d /usr/lib/jvm/temurin-2[1-9]* /usr/lib/jvm/temurin-[3-9]* 2>/dev/null | tail -1)
fi
java=${JAVA_HOME:+$JAVA_HOME/bin/}java
exec "$java" $BRAVARIX_JAVA_OPTS -cp "$home/lib/*" com.miratra.bravarix.BravaRixStarter "$@"
