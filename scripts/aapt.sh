#!/usr/bin/env bash
# Unpacks the AARs that copy-dependencies put in target/aar: their classes go to target/aar-classes
# (androidx.test's to target/test-classes), and their res/ with the app's own go through aapt, which
# writes R (target/generated-sources/r) and the resource package Robolectric reads (target/app.apk).
# Usage, from the project's root: bash scripts/aapt.sh <framework-res.apk>
set -euo pipefail
cd target
rm -rf aar-unpacked aar-classes generated-sources/r
mkdir -p aar-unpacked aar-classes test-classes generated-sources/r
res=(); packages=()
for aar in aar/*.aar; do
  name=$(basename "$aar" .aar); dir=aar-unpacked/$name
  unzip -qo "$aar" -d "$dir"
  case $name in androidx.*) classes=test-classes ;; *) classes=aar-classes ;; esac
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$classes"
  done
  [ "$classes" = aar-classes ] || continue
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -I "$1" -J generated-sources/r -F app.apk
