#!/usr/bin/env bash
# Makes the resources of the build with Debian's aapt: unpacks the AARs that Maven copied to
# target/aar-files, puts their classes on the class paths, rewrites the aapt2-only syntax aapt 1
# rejects, packs target/resources.ap_ and writes the R classes of the app and each library package.
set -euo pipefail
base=$1; target=$2; fwres=$3
aars=$target/aars; gen=$target/generated-sources/aapt
stamp=$target/aapt.stamp
sum=$( (ls -l "$target"/aar-files/*/; find "$base/src/main/res" "$base/src/main/assets" "$base/src/main/AndroidManifest.xml" \
        "$base/build" -type f -printf '%p %s %T@\n' 2>/dev/null) | md5sum | cut -d' ' -f1)
if [ -f "$stamp" ] && [ "$(cat "$stamp")" = "$sum" ] && [ -d "$target/test-classes/androidx/test" ] && [ -d "$gen" ]; then
  exit 0
fi
rm -rf "$aars" "$gen"; mkdir -p "$aars" "$gen" "$target/classes" "$target/test-classes"

unpack_classes() { # aar dir, output classes dir
  local d=$1 out=$2
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$out"
  done; rm -f "$out/module-info.class" "$out/META-INF/MANIFEST.MF"; return 0
}

resdirs=(); pkgs=()
for kind in main test; do
  for a in "$target/aar-files/$kind"/*.aar; do
    [ -f "$a" ] || continue
    d=$aars/$(basename "$a" .aar); mkdir -p "$d"; unzip -qo "$a" -d "$d"
    if [ $kind = test ]; then unpack_classes "$d" "$target/test-classes"; continue; fi
    unpack_classes "$d" "$target/classes"
    if [ -d "$d/res" ]; then
      # rewrites that aapt 1 needs in the AARs' values
      find "$d/res" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
        -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
        -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' \
        -e 's#<dimen name="([^"]*)">([0-9.]+%)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' \
        -e '/<attr name="android:lStar"\/>/d'
      find "$d/res" -name '*.xml' ! -path '*/values*' -print0 | xargs -0 -r sed -i -e 's#"@id/#"@+id/#g'
      resdirs+=(-S "$d/res")
    fi
    if [ -s "$d/R.txt" ]; then
      p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
      [ -n "$p" ] && pkgs+=("$p:$d/R.txt")
    fi
  done
done

# the R packages of the project's own modules: each gets the whole table
own=$(cat "$base/build/r-packages.txt" | grep -v '^#' | tr '\n' ':' | sed 's/:$//')
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors --max-res-version 29 \
  -M "$base/src/main/AndroidManifest.xml" -I "$fwres" \
  -S "$base/src/main/res" "${resdirs[@]}" "${assets[@]}" \
  --extra-packages "$own" \
  -J "$gen" --output-text-symbols "$target" -F "$target/resources.ap_"
# aapt must not write a second R for the offerwall module: its R.java is in the source
rm -f "$gen/com/eltetec/offerwall/R.java"

for e in "${pkgs[@]}"; do
  p=${e%%:*}; txt=${e#*:}
  [ -f "$gen/${p//.//}/R.java" ] && [ ! -f "$gen/${p//.//}/.lib" ] && continue
  mkdir -p "$gen/${p//.//}"; touch "$gen/${p//.//}/.lib"
  cat "$txt" >> "$gen/${p//.//}/.lib"
done
for f in $(find "$gen" -name .lib); do
  dir=$(dirname "$f"); p=${dir#$gen/}; p=${p//\//.}
  awk -v pkg="$p" -f "$base/build/rtxt.awk" "$target/R.txt" "$f" > "$dir/R.java"
  rm "$f"
done
echo "$sum" > "$stamp"
