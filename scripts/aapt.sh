#!/bin/sh
# Android resource step of the Maven build (no Gradle here). Run from generate-sources, after
# maven-dependency-plugin has copied the AARs:
#   1. unzips each AAR and its classes.jar into target/classes (test AARs: target/test-classes),
#   2. runs Debian's aapt over src/main/res + every AAR's res: R.java for com.eldevan.help, the
#      library packages com.eldevan.common and com.eldevan.newscenterlib (same ids) and each AAR
#      that has resources, and target/resources.ap_ (resources, binary manifest, assets),
#   3. writes com/android/tools/test_config.properties so that Robolectric loads them.
set -eu
cd "$(dirname "$0")/.."
BASE=$(pwd)
T=target
FRAMEWORK_RES=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
EXTRA_R="com.eldevan.common:com.eldevan.newscenterlib"

mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r

unpack() {
  d=${1%.aar}; rm -rf "$d"; unzip -q "$1" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$2"; fi
  done
}

res=""
pkgs=$EXTRA_R
for a in $T/aar/*.aar; do
  unpack "$a" $T/classes
  d=${a%.aar}
  if [ -d "$d/res" ]; then res="$res -S $d/res"; fi
  if [ -s "$d/R.txt" ]; then
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
  fi
done
for a in $T/aar-test/*.aar; do
  if [ -f "$a" ]; then unpack "$a" $T/test-classes; fi
done

aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res $res -A src/main/assets \
  -I "$FRAMEWORK_RES" \
  -J $T/generated-sources/r -F $T/resources.ap_ \
  --extra-packages "$pkgs"

cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$BASE/$T/resources.ap_
PROPS
