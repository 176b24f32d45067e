#!/bin/sh
# Called by exec-maven-plugin in generate-sources (cwd = project base dir), after
# maven-dependency-plugin copied the AARs to target/aar/main (compile) and target/aar/test.
# - unpacks each AAR; its classes.jar goes into target/classes (test AARs: target/test-classes)
# - packs src/main/assets with the npm package hanzi-writer's script beside the stroke page
# - compiles app + AAR resources with aapt v1 into target/resources.ap_ and R.java files
# - writes Robolectric's com/android/tools/test_config.properties
set -eu
T=$(pwd)/target
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
res="" pkgs=""
for aar in "$T"/aar/main/*.aar "$T"/aar/test/*.aar; do
  [ -f "$aar" ] || continue
  d="$T/aar/x/$(basename "$aar" .aar)"
  rm -rf "$d" && mkdir -p "$d" && unzip -q -o "$aar" -d "$d"
  case "$aar" in */aar/test/*) unzip -q -o "$d/classes.jar" -d "$T/test-classes"; continue;; esac
  unzip -q -o "$d/classes.jar" -d "$T/classes"
  [ -n "$(ls -A "$d/res" 2>/dev/null)" ] && res="$res -S $d/res"
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
  # an R class is only needed for packages whose classes refer to <pkg>.R
  if unzip -p "$d/classes.jar" | grep -aq "$(echo "$pkg" | tr . /)/R\\$"; then
    case ":$pkgs:" in *":$pkg:"*) ;; *) pkgs="$pkgs:$pkg";; esac
  fi
done
rm -rf "$T/assets" && cp -r src/main/assets "$T/assets"
cp node_modules/hanzi-writer/dist/hanzi-writer.min.js "$T/assets/htmls/"
# $res is deliberately unquoted: one "-S dir" pair per AAR with resources
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
  -A "$T/assets" -I /usr/share/android-framework-res/framework-res.apk \
  -J "$T/generated-sources/r" -F "$T/resources.ap_" --extra-packages "${pkgs#:}"
# src/main/java holds the app's one Manifest class; aapt's twin must not reach the compiler
rm -f "$T/generated-sources/r/com/raltanix/hanziwriter/Manifest.java"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
PROPS
echo "build-res.sh: R packages: com.raltanix.hanziwriter:${pkgs#:}"
