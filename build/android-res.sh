#!/usr/bin/env bash
# Puts the classes of every unpacked AAR on the class path and makes R for the app and for each
# AAR's package with Debian's aapt; writes the config Robolectric reads to find those resources.
set -euo pipefail
cd "$(dirname "$0")/.."
top=$PWD
out=target
mkdir -p "$out/classes" "$out/generated-sources/r" "$out/test-classes/com/android/tools"
res=()
packages=()
for aar in "$out"/aar-files/*.aar; do
    dir="$out/aar/$(basename "$aar" .aar)"
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
done
for dir in "$out"/aar/*/; do
    if [ -f "$dir/classes.jar" ]; then
        (cd "$out/classes" && unzip -qo "$top/$dir/classes.jar" -x 'META-INF/*' > /dev/null 2>&1)
    fi
    if [ -d "$dir/res" ]; then
        res+=(-S "$dir/res")
    fi
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    if [ -n "$package" ]; then
        packages+=("$package")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$out/generated-sources/r" -F "$out/resources.apk" --extra-packages "$extra"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPERTIES
android_resource_apk=$top/$out/resources.apk
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_custom_package=com.bralator.audiservice
android_merged_assets=$top/src/main/assets
PROPERTIES
