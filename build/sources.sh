#!/usr/bin/env bash
# Mirrors src/main/java into target/generated-sources/src as links, leaving out the files that
# match a pattern of the exclusion list (pom.xml, property build.excluded; bash patterns relative
# to src/main/java, where * also matches /); BUILD_INCLUDE takes patterns back for one build. Both the Kotlin and the Java compiler read the mirror.
set -euo pipefail
base=$1; out=$2
rm -rf "$out"; mkdir -p "$out"
read -r -a keep <<< "${BUILD_INCLUDE:-}"
mapfile -t pats < <(printf '%s\n' "${BUILD_EXCLUDED:-}" | sed 's/^[[:space:]]*//;s/[[:space:]]*$//' | grep -v '^$' || true)
cd "$base/src/main/java"
find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's|^\./||' | sort | while read -r f; do
  kept=0; for k in "${keep[@]}"; do [[ $f == $k ]] && kept=1; done
  [ $kept = 0 ] && for p in "${pats[@]}"; do [[ $f == $p ]] && continue 2; done
  mkdir -p "$out/$(dirname "$f")"; ln -s "$base/src/main/java/$f" "$out/$f"
done
