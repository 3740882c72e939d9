#!/usr/bin/env bash
# Unpacks the aars that Maven copied to target/aars, puts their classes in target/classes, and runs
# Debian's aapt over the app's and the aars' resources. It writes the R classes (app, common,
# updates and each aar's package), the resource package target/yogatimer.ap_, and the config that
# tells Robolectric where they are.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
main=$base/src/main
framework=/usr/share/android-framework-res/framework-res.apk

mkdir -p "$target/aar" "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"
packages="common:updates"
res_args=()
for aar in "$target"/aars/*.aar; do
  dir=$target/aar/$(basename "$aar" .aar)
  rm -rf "$dir"
  unzip -q -o "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$target/classes"
  packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"
  if [ -d "$dir/res" ]; then
    # What Debian's aapt cannot read: ids declared as <id/>, formats on android: attributes, and
    # the API 31 values of core-splashscreen.
    rm -rf "$dir/res/values-v31"
    find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"( )?/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' {} +
    res_args+=(-S "$dir/res")
  fi
done

aapt package -f -M "$main/AndroidManifest.xml" -S "$main/res" "${res_args[@]}" --auto-add-overlay -m \
  -I "$framework" -A "$main/assets" -J "$target/generated-sources/r" -F "$target/yogatimer.ap_" \
  --custom-package app --extra-packages "$packages"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$main/AndroidManifest.xml
android_resource_apk=$target/yogatimer.ap_
android_merged_assets=$main/assets
android_custom_package=app
EOF
