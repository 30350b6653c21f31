#!/bin/sh
# Unpacks the AARs that Maven copied into target/aar (and target/aar-test), puts their classes on the class path
# (target/classes, target/aar-test-classes), and runs Debian's aapt over the app's resources and theirs to make R.
set -e
cd "$(dirname "$0")/.."
T=target
rm -rf $T/aar-x $T/aar-test-x $T/generated-sources/r
mkdir -p $T/aar-x $T/aar-test-x $T/classes $T/aar-test-classes $T/test-classes $T/generated-sources/r
unpack() { # $1: folder of AARs, $2: class folder, $3: where to unpack them
    for aar in "$1"/*.aar; do
        [ -e "$aar" ] || continue
        d=$3/$(basename "$aar" .aar)
        unzip -qo "$aar" -d "$d"
        for jar in "$d"/classes.jar "$d"/libs/*.jar; do
            if [ -e "$jar" ]; then unzip -qo "$jar" -d "$2"; fi
        done
    done
}
unpack $T/aar $T/classes $T/aar-x
unpack $T/aar-test $T/aar-test-classes $T/aar-test-x
RES=""
PKGS=""
for d in $T/aar-x/*; do
    [ -f "$d/R.txt" ] && [ -s "$d/R.txt" ] || continue
    case $d in */support-compat-*) continue;; esac # its classes only (for Glide 3); androidx core has its resources
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
    [ -n "$p" ] && [ "$p" != androidx.browser ] && PKGS="$PKGS:$p"
    [ -d "$d/res" ] && RES="$RES -S $d/res"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $RES -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/resources.ap_ \
    --extra-packages "${PKGS#:}"
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.privivik.supercarcoloring
PROPS
