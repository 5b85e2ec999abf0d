#!/usr/bin/env bash
# Run by Maven (antrun, generate-sources) with the build folder as $1, after copy-dependencies put
# the AARs in $1/aar/main and $1/aar/test. Maven puts no AAR on a class path, so this unpacks each
# AAR's classes.jar and libs/*.jar into classes (test AARs into test-classes), links the app's and
# the AARs' resources with Debian's aapt into one resource apk, keeps the R classes aapt writes for
# the AARs' packages, and tells Robolectric where the apk and the manifest are.
set -euo pipefail
target=$1
root=$(cd "$(dirname "$0")/.." && pwd)
gen=$target/generated-sources/r
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$gen"
res_args=()
packages=()
for kind in main test; do
    out=$target/classes
    [ "$kind" = test ] && out=$target/test-classes
    for aar in "$target/aar/$kind"/*.aar; do
        dir=$target/aar/unpacked/$(basename "$aar" .aar)
        rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -q -o "$jar" -d "$out"
        done
        if [ -d "$dir/res" ]; then
            # aapt v1 knows neither aapt2's <id name=""/> nor android:lStar, nor API 3x folders.
            rm -rf "$dir"/res/*-v3[0-9]
            find "$dir/res" -name '*.xml' -exec sed -i \
                -e 's|<id name="\([^"]*\)"/>|<item type="id" name="\1"/>|g' \
                -e 's|<attr name="android:lStar"/>|<attr name="android_lStar" format="float"/>|g' {} +
            res_args+=(-S "$dir/res")
        fi
        if [ -s "$dir/R.txt" ]; then
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
        fi
    done
done
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" \
    "${res_args[@]}" -A "$root/src/main/assets" -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -J "$gen" -F "$target/resources.apk"
# The app's own R.java is the one in src/main/java.
rm -rf "$gen/com/selsavio"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.apk
android_custom_package=com.selsavio.CUBmobilenew
PROPS
