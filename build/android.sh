#!/usr/bin/env bash
# Android build step, run by Maven at generate-sources with the build directory as $1.
# Maven copies the AARs to $1/aar. This step unpacks each into a folder of its name, then
#  - puts each library's classes into $1/classes, where javac and the tests find them,
#  - runs aapt over the app's and the libraries' res: the R classes of the app and of every
#    library (same ids), and the resource package that Robolectric reads,
#  - writes com/android/tools/test_config.properties, which points Robolectric at them.
set -euo pipefail
target=$1
root=$(cd "$(dirname "$0")/.." && pwd)
aars=$target/aar

mkdir -p "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"

res_args=()
packages=()
for aar in "$aars"/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$aars/$name
    rm -rf "$dir"
    unzip -qo "$aar" classes.jar AndroidManifest.xml 'res/*' -d "$dir" || [ $? = 11 ]
    # androidx.test's AARs are test libraries: surefire puts monitor's classes.jar on the test class path
    if [ "${name#androidx.test.}" = "$name" ] && [ -f "$dir/classes.jar" ]; then
        (cd "$target/classes" && unzip -qo "$dir/classes.jar" -x 'META-INF/*' || [ $? = 11 ])
    fi
    if [ -d "$dir/res" ]; then
        res_args+=(-S "$dir/res")
        packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -n 1 | cut -d'"' -f2)")
    fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${res_args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" -F "$target/resources.ap_" \
    --extra-packages "$extra"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$target/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_custom_package=com.ixrara.liverecorder
EOF
