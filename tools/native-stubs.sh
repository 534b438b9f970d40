#!/usr/bin/env bash
# Builds the stand-ins of the app's native libraries (stubs/jni/*.c) with gcc for this machine:
# stubs/jni/NAME.c -> OUT/libNAME.so, found by System.loadLibrary through java.library.path.
set -euo pipefail
BASEDIR=$1
OUT=$2
JH=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
mkdir -p "$OUT"
for c in "$BASEDIR"/stubs/jni/*.c; do
  [ -e "$c" ] || continue
  gcc -shared -fPIC -O2 -ffp-contract=off -pthread -Wall -I"$JH/include" -I"$JH/include/linux" -o "$OUT/lib$(basename "$c" .c).so" "$c"
done
