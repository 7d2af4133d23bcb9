#!/usr/bin/env bash
# Starts the stand-in game with Glazed Menu and its text console (see README).
# Usage: ./start.sh [game directory]   (default: run/)
set -euo pipefail
cd "$(dirname "$0")"
JAVA_HOME=${JAVA_HOME:-$(ls -d /usr/lib/jvm/temurin-25* | head -1)}
export JAVA_HOME
mvn -q -B -DskipTests package
# The stand-in sample mods (Forge Config API Port, Mod Menu, a Forge-spec mod) are installed too.
mods=$(printf '%s:' stubs/standin/mods/*/)
exec "$JAVA_HOME/bin/java" ${JAVA_OPTS:-} -javaagent:target/glazedmenu-1.0.0-agent.jar \
    -Dglazedmenu.gameDir="${1:-run}" \
    -cp "target/classes:$mods$(cat target/classpath.txt)" net.minecraft.client.main.Main
