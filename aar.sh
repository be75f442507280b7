#!/bin/sh
# Puts the classes of each AAR dependency beside the project's own, makes R for the project's packages and
# each AAR, and packs the resources and assets (the page with Cordova's cordova.js) that Robolectric reads.
set -e
res="-S src/main/res" pk="cn.j0.pdflibrary:com.example.yougusdk:org.geometerplus.android.fbreader"
mkdir -p target/generated-sources/r target/classes target/assets
for a in target/aar/*.aar; do
  d=${a%.aar}; rm -rf "$d"; unzip -qo "$a" classes.jar 'res/*' AndroidManifest.xml -d "$d" 2>/dev/null || true
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d target/classes
  [ -d "$d/res" ] && res="$res -S $d/res"
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")
  pk="$pk:$p"
done
cp -r src/main/assets/. target/assets/
cp node_modules/cordova-android/bin/templates/project/assets/www/cordova.js target/assets/www/
aapt package -f -m --auto-add-overlay -J target/generated-sources/r -M src/main/AndroidManifest.xml $res --extra-packages $pk \
  -A target/assets -I /usr/share/android-framework-res/framework-res.apk -F target/resources.ap_
