#!/usr/bin/env bash
# Builds the app's resources the way the Android tool chain would: unpacks each AAR's classes into
# target/classes, compiles src/main/res with the AARs' res through Debian's aapt into R sources and a
# resource .ap_, and writes the config through which Robolectric finds them.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
FW=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aars" "$T/aar-res" "$T/generated-sources/r"
mkdir -p "$T/aar-res" "$T/generated-sources/r" "$T/classes/com/android/tools"
res=() pkgs=()
for aar in $(tr ':' ' ' < "$T/aars.txt"); do
  n=$(basename "$aar" .aar) d=$T/aars/$(basename "$aar" .aar)
  mkdir -p "$d" && (cd "$d" && jar xf "$aar")
  if [ -f "$d/classes.jar" ]; then (cd "$T/classes" && jar xf "$d/classes.jar" && rm -rf META-INF); fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    cp -r "$d/res" "$T/aar-res/$n"
    res+=(-S "$T/aar-res/$n")
  fi
  if [ -s "$d/R.txt" ]; then pkgs+=("$(perl -ne 'print $1 if /package="([^"]+)"/' "$d/AndroidManifest.xml")"); fi
done
# Debian's aapt is older than the AARs: three rewrites make their resources readable to it.
find "$T/aar-res" -path '*/values*' -name '*.xml' -exec perl -pi -e \
  's/<id name="([^"]*)"\s*\/>/<item type="id" name="$1"\/>/g; s/(<attr\b[^>]*name="android:[^"]*"[^>]*?)\s+format="[^"]*"/$1/g; s/(<attr\b)\s+format="[^"]*"([^>]*name="android:)/$1$2/g' {} +
find "$T/aar-res" -name '*.xml' ! -path '*/values*' -exec perl -pi -e 's/"\@id\//"\@+id\//g' {} +
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FW" \
  -S src/main/res "${res[@]}" -J "$T/generated-sources/r" -F "$T/resources.ap_" --extra-packages "$extra"
cat > "$T/classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.melrora.tyt
PROPS
