#!/usr/bin/env bash
# Unpacks the AAR and apklib libraries that Maven copied to target/aar, puts their classes on the
# class path (target/classes, target/test-classes) and links the resources with Debian's aapt into
# R sources and target/resources.ap_, which Robolectric reads through test_config.properties.
set -euo pipefail
t=target
rm -rf "$t/aar-x" "$t/generated-sources/r" "$t/generated-sources/viewpagerindicator"
mkdir -p "$t/aar-x" "$t/classes" "$t/test-classes" "$t/generated-sources/r" "$t/generated-sources/viewpagerindicator"
res=()
for f in "$t"/aar/main/*.aar "$t"/aar/main/*.apklib "$t"/aar/test/*.aar; do
  d="$t/aar-x/$(basename "$f")"
  unzip -qo "$f" -d "$d"
  case "$f" in */test/*) out="$t/test-classes" ;; *) out="$t/classes" ;; esac
  # The apklib's own libs/android-support-v4.jar is older than the support library: left out.
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && [ "${f%.apklib}" = "$f" ] && unzip -qo "$j" -d "$out" -x 'META-INF/*'
  done
  # AndroidX resources clash with the support library's in aapt; the test libraries' are not used.
  case "$f" in */test/*) continue ;; esac
  grep -q 'package="androidx' "$d/AndroidManifest.xml" && continue
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res+=(-S "$d/res")
done
vpi="$t/aar-x/$(basename "$t"/aar/main/*.apklib)/src/com/viewpagerindicator"
mkdir -p "$t/generated-sources/viewpagerindicator/com/viewpagerindicator"
cp "$vpi/CirclePageIndicator.java" "$vpi/PageIndicator.java" "$t/generated-sources/viewpagerindicator/com/viewpagerindicator/"
packages=com.altavo.utils.Library.WVM:android.support.v7.appcompat:android.support.design:android.support.compat
packages+=:android.support.coordinatorlayout:android.support.v7.cardview:android.support.v7.recyclerview
packages+=:android.support.transition:com.bumptech.glide:com.makeramen.roundedimageview:com.viewpagerindicator
packages+=:androidx.core:androidx.coordinatorlayout:com.google.android.gms.base:com.google.android.gms.common
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" \
  -F "$t/resources.ap_" --extra-packages "$packages"
# Manifest.java of the app is in the sources (C2D_MESSAGE); the generated ones hold nothing used.
find "$t/generated-sources/r" -name Manifest.java -delete
mkdir -p "$t/classes/com/android/tools"
cat > "$t/classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.altavo.sejongwelfare
PROPS
