#!/bin/bash
# Unpacks the aars that Maven copied to target/aar, then makes R and the resource package with
# Debian's aapt, and tells Robolectric where they are. $1: the build directory (default target).
set -e
cd "$(dirname "$0")/.."
T=${1:-target}
mkdir -p $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
RES="-S src/main/res"
PKGS="com.tb.emoji"
for aar in $T/aar/*.aar; do
  [ -f "$aar" ] || continue
  d=${aar%.aar}
  if [ ! -d "$d" ]; then mkdir -p "$d" && unzip -q -o "$aar" -d "$d"; fi
  [ "$(basename "$d")" = monitor ] && continue
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d $T/classes -x 'META-INF/*'
  if [ -d "$d/res" ]; then
    RES="$RES -S $d/res"
    PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
  fi
done
aapt package -f -m -J $T/generated-sources/r -M src/main/AndroidManifest.xml $RES --auto-add-overlay \
  --extra-packages "$PKGS" -I /usr/share/android-framework-res/framework-res.apk -A src/main/assets \
  -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$(cd $T && pwd)/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
P
