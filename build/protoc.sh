#!/usr/bin/env bash
# Compiles src/main/proto/**/*.proto with Debian's protoc (3.21, matching protobuf-java 3.21.12)
# into target/generated-sources/proto.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
out="$target/generated-sources/proto"
rm -rf "$out"
mkdir -p "$out"
if [ -d "$base/src/main/proto" ]; then
  find "$base/src/main/proto" -name '*.proto' -print0 | xargs -0 -r protoc -I"$base/src/main/proto" --java_out="$out"
fi
