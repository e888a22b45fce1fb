#!/usr/bin/env bash
# Build step (generate-sources): unpacks the support-library AARs that Maven copied to target/aars,
# puts their classes on the class path (main AARs into target/classes, test-only ones into
# target/test-classes), runs Debian's aapt to make R.java and the resource APK, and writes the
# config through which Robolectric finds the app's resources.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FW=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar-x" "$T/generated-sources/r"
mkdir -p "$T/aar-x" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
res_args=() pkgs=()
extract() { # $1 aar, $2 class output folder
    local name d
    name=$(basename "$1" .aar); d="$T/aar-x/$name"
    mkdir -p "$d"; unzip -qo "$1" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$j" ] || continue
        unzip -qo "$j" -x 'META-INF/*' -d "$2" >/dev/null || [ $? -eq 11 ]
    done
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        res_args+=(-S "$d/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
}
for a in "$T"/aars/main/*.aar; do extract "$a" "$T/classes"; done
for a in "$T"/aars/test/*.aar; do
    [ -f "$T/aars/main/$(basename "$a")" ] || extract "$a" "$T/test-classes"
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FW" \
    -S src/main/res "${res_args[@]}" -A src/main/assets \
    --extra-packages "$extra" -J "$T/generated-sources/r" -F "$T/resources.ap_"
root=$(pwd)
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_resources=$root/src/main/res
android_merged_assets=$root/src/main/assets
android_resource_apk=$root/$T/resources.ap_
android_custom_package=com.quarerio.camerax
PROPS
