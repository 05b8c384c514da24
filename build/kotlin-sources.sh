#!/usr/bin/env bash
# The Kotlin files that the build compiles: those under src/main/java that pom.xml's
# exclusion list does not name, copied to target/kotlin-src for kotlin-maven-plugin.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
rm -rf "$target/kotlin-src"
mkdir -p "$target/kotlin-src"
excluded=$(sed -n -E 's#.*<exclude>(.*\.kt)</exclude>.*#\1#p' "$base/pom.xml")
cd "$base/src/main/java"
find . -name '*.kt' | sed 's#^\./##' | while read -r file; do
  if ! grep -qxF "$file" <<< "$excluded"; then
    mkdir -p "$target/kotlin-src/$(dirname "$file")"
    cp "$file" "$target/kotlin-src/$file"
  fi
done
