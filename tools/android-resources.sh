#!/usr/bin/env bash
# Builds what the Android Gradle plugin would for Robolectric: unpacks the AARs' classes onto the class
# paths, compiles the app's and the libraries' resources with Debian's aapt into R classes and a resource
# package, and writes the test_config.properties that Robolectric reads. Argument: the build folder.
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
out=$1
framework=/usr/share/android-framework-res/framework-res.apk

if ! command -v aapt >/dev/null || [ ! -f "$framework" ]; then
    apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq aapt android-framework-res >/dev/null
fi

rm -rf "$out/aar/x" "$out/r"
mkdir -p "$out/aar/x" "$out/r" "$out/classes" "$out/test-classes/com/android/tools"

# Unpacks one AAR into aar/x/<name> and its jars into the given class folder.
unpack() {
    local dir="$out/aar/x/$(basename "$1" .aar)"
    mkdir -p "$dir"
    unzip -q -o "$1" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$2"
    done
    return 0
}
for aar in "$out"/aar/main/*.aar; do unpack "$aar" "$out/classes"; done
for aar in "$out"/aar/test/*.aar; do
    [ -f "$out/aar/main/$(basename "$aar")" ] || unpack "$aar" "$out/test-classes"
done

# aapt 1 reads AAR resources only after three rewrites (ids as items, no format on android: attrs,
# ids created where they are first used).
res_args=() packages=()
for dir in $(ls -d "$out"/aar/x/material-* 2>/dev/null) $(ls -d "$out"/aar/x/* | grep -v '/material-'); do
    [ -d "$dir/res" ] || continue
    find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' \
        -e 's#<attr format="[^"]*" (name="android:)#<attr \1#g' {} +
    find "$dir/res" -name '*.xml' ! -path '*/values*' -exec sed -i -e 's#="@id/#="@+id/#g' {} +
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | grep -v '^com.pelrotia.fumofumo$' | paste -sd:)

aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${res_args[@]}" \
    -A "$root/src/main/assets" -I "$framework" -J "$out/r" --extra-packages "$extra" \
    -F "$out/resources.ap_"
find "$out/r" -name R.java > "$out/r/sources.txt"
javac -nowarn --release 17 -d "$out/classes" @"$out/r/sources.txt"

cat > "$out/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=com.pelrotia.fumofumo
EOF
