#!/usr/bin/env bash
# Puts the classes of the AAR libraries onto the class path (Maven puts no AAR there) and compiles
# the app's resources with aapt: R.java for the app and for each library, and the resource APK
# that Robolectric loads (named in src/test/resources/com/android/tools/test_config.properties).
# Needs aapt and unzip. Usage: android-resources.sh AAR_DIR GEN_DIR FRAMEWORK_RES TARGET_DIR
set -euo pipefail
aars=$1 gen=$2 framework=$3 target=$4
out=$target/android
# Nothing to do when no resource, manifest or library changed since the last run.
if [ -f "$out/stamp" ] && [ -z "$(find src/main/res src/main/AndroidManifest.xml "$aars" -newer "$out/stamp" -print -quit)" ]; then
  exit 0
fi
rm -rf "$out/aar"
mkdir -p "$out/aar" "$out/assets" "$gen" "$target/classes" "$target/test-classes"
res_args=() packages=()
for kind in main test; do
  classes=$target/classes
  [ "$kind" = test ] && classes=$target/test-classes
  for aar in "$aars/$kind"/*.aar; do
    [ -e "$aar" ] || continue
    dir=$out/aar/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && { unzip -qo "$jar" -d "$classes" -x 'META-INF/*' || [ $? = 11 ]; }  # 11: only META-INF in it
    done
    if [ "$kind" = main ] && [ -d "$dir/res" ]; then
      res_args+=(-S "$dir/res")
      if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
      fi
    fi
  done
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" \
  -S src/main/res "${res_args[@]}" -A "$out/assets" -J "$gen" -F "$out/resources.ap_" \
  --extra-packages "$extra"
touch "$out/stamp"
