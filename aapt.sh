#!/usr/bin/env bash
# Build step (pom, generate-sources): unpacks the AARs that Maven copied to target/aars, puts
# their classes in target/classes, and makes R and the resource apk with Debian's aapt.
set -euo pipefail
cd "$(dirname "$0")"
t=$PWD/target
rm -rf "$t/aar" && mkdir -p "$t/aar" "$t/classes" "$t/generated-sources/r"
res=() pkgs=(unnamed com.stripe.android)
for aar in "$t"/aars/*.aar; do
  d=$t/aar/$(basename "$aar" .aar)
  mkdir -p "$d" && (cd "$d" && jar xf "$aar")
  if [ -f "$d/classes.jar" ]; then (cd "$t/classes" && jar xf "$d/classes.jar"); fi
  # play-services res needs a newer aapt; its model classes use none of it.
  if [ -f "$d/R.txt" ] && [ -d "$d/res" ] && [[ $d != *play-services* ]]; then
    # aapt v1 doesn't read aapt2's shorthand <id name="x"/>.
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' {} +
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
# Kotlin finds the AARs' top-level functions (viewModelScope) through their .kotlin_module files.
[ ! -d "$t/classes/META-INF" ] || find "$t/classes/META-INF" -mindepth 1 -not -name "*.kotlin_module" -exec rm -rf {} +
aapt package -f -m -J "$t/generated-sources/r" -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  --auto-add-overlay --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -I /usr/share/android-framework-res/framework-res.apk -F "$t/resources.ap_"
