#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar/<main|test>: their classes go to the class
# path; for main, aapt then compiles the app's res with each AAR's res and makes each one's R.
set -e
cd "$(dirname "$0")/.."
t=target
classes=$t/classes
if [ "$1" = test ]; then classes=$t/test-classes; fi
mkdir -p $classes $t/generated-sources/r
res=""
pkgs=""
for a in $t/aar/$1/*.aar; do
    d=$t/aar/x/$(basename "$a" .aar)
    rm -rf "$d"
    mkdir -p "$d"
    unzip -qo "$a" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        if [ -f "$j" ]; then unzip -qo "$j" -d $classes -x 'META-INF/*' || [ $? = 11 ]; fi
    done
    if [ -d "$d/res" ]; then res="$res -S $d/res"; fi
    pkgs="$pkgs:$(grep -o 'package="[^"]*' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)"
done
if [ "$1" = main ]; then
    aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
        -I /usr/share/android-framework-res/framework-res.apk -S src/main/res $res \
        --extra-packages "${pkgs#:}" -J $t/generated-sources/r -F $t/resources.ap_
fi
