#!/bin/bash
# Unpacks the AARs that Maven copied to target/aar (classes into target/classes) and makes R and the
# resource apk from the app's resources and theirs with Debian's aapt.
set -e
B=$(cd "$(dirname "$0")/.." && pwd)
T=$B/target
mkdir -p "$T/classes" "$T/generated-sources/r"
RES=(); PKGS=()
for a in "$T"/aar/*.aar; do
    d=$T/aar-x/$(basename "$a" .aar)
    if [ ! -d "$d" ]; then
        mkdir -p "$d" && (cd "$d" && jar xf "$a")
    fi
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$j" ] && (cd "$T/classes" && jar xf "$j")
    done
    [ -d "$d/res" ] && RES+=(-S "$d/res")
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
rm -rf "$T/classes/META-INF"
# AARs that only the tests use (Robolectric's androidx.test) go on the test class path alone.
mkdir -p "$T/test-classes"
for a in "$T"/aar-test/*.aar; do
    [ -f "$T/aar/$(basename "$a")" ] && continue
    (cd "$T/test-classes" && unzip -qo "$a" classes.jar -d "$T/aar-test-x" && jar xf "$T/aar-test-x/classes.jar")
done
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay -M "$B/src/main/AndroidManifest.xml" -S "$B/src/main/res" "${RES[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$T/generated-sources/r" -F "$T/resources.ap_" \
    --extra-packages "$EXTRA"
