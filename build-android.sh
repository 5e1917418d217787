#!/usr/bin/env bash
# Called by Maven (generate-sources): puts the classes of each AAR that Maven copied to target/aars
# into target/classes, and has aapt make R and the resources apk that Robolectric loads.
set -e
cd target
rm -rf aar generated-sources/r
mkdir -p aar classes generated-sources/r
for f in aars/*.aar; do
    d=aar/$(basename "$f" .aar)
    mkdir -p "$d"
    (cd "$d" && jar xf "../../$f")
    if [ -f "$d/classes.jar" ]; then (cd classes && jar xf "../$d/classes.jar"); fi
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res \
    -S aar/com.android.support.appcompat-v7/res -S aar/com.android.support.support-compat/res \
    --extra-packages android.support.v7.appcompat:android.support.compat \
    -I /usr/share/android-framework-res/framework-res.apk -J generated-sources/r -F resources.ap_
