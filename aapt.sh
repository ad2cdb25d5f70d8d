#!/bin/sh
# Unpacks the AAR dependencies (classes into target/classes, res for aapt) and makes R and the resource package.
set -e
cd "$(dirname "$0")"
rm -rf target/aar && mkdir -p target/aar target/classes target/generated-sources/r
S=""; P=""
for f in target/aar-deps/*.aar; do
  n=target/aar/$(basename "$f" .aar); mkdir -p "$n"; unzip -q -o "$f" -d "$n"
  if [ -f "$n/classes.jar" ]; then unzip -q -o "$n/classes.jar" -d target/classes -x 'META-INF/*' || [ $? -eq 11 ]; fi
  [ -d "$n/res" ] && [ -n "$(ls "$n/res")" ] && S="$S -S $n/res"
  [ -s "$n/R.txt" ] && P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$n/AndroidManifest.xml")"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets $S \
  -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r \
  -F target/resources.ap_ --extra-packages "${P#:}"
mkdir -p target/test-classes/com/android/tools
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' "$PWD/target/resources.ap_" "$PWD/src/main/AndroidManifest.xml" > target/test-classes/com/android/tools/test_config.properties
