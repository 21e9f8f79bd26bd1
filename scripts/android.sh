#!/usr/bin/env bash
# Run by Maven in generate-sources. javac and the JVM can't read an .aar, so each AAR that Maven
# copied to target/aar is unpacked: its classes.jar goes into target/classes (target/test-classes
# for the test ones). Debian's aapt then compiles the app's and the libraries' resources into
# target/resources.ap_ and writes the libraries' R classes; Robolectric finds the compiled
# resources through com/android/tools/test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
T="$PWD/target"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar/x" "$T/generated-sources/r"
mkdir -p "$T/aar/x" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"

unpack() { # aar, classes folder
    local d="$T/aar/x/$(basename "$1" .aar)"
    unzip -q -o "$1" -d "$d"
    if [ -f "$d/classes.jar" ]; then
        unzip -q -o "$d/classes.jar" -d "$2"
    fi
}

for aar in "$T"/aar/test/*.aar; do
    unpack "$aar" "$T/test-classes"
done

res=(-S src/main/res)
packages=()
for aar in "$T"/aar/main/*.aar; do
    unpack "$aar" "$T/classes"
    d="$T/aar/x/$(basename "$aar" .aar)"
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        # aapt1 reads an id only as <item type="id" .../>.
        find "$d/res" -path '*/values*/*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
        res+=(-S "$d/res")
    fi
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
    # These two R classes are in src/main/java.
    case "$pkg" in
        androidx.recyclerview|androidx.lifecycle.runtime) ;;
        *) packages+=("$pkg") ;;
    esac
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -I "$FRAMEWORK" \
    -J "$T/generated-sources/r" --extra-packages "$extra" -F "$T/resources.ap_"
# The app's R is in src/main/java, with the ids that res/values/public.xml pins.
rm -f "$T/generated-sources/r/com/melnera/amongusremote/R.java"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
PROPS
