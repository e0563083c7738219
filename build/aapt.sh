#!/usr/bin/env bash
# Links the app's resources with those of every unpacked AAR (Debian's aapt against Debian's
# framework-res.apk): writes R of com.jalvivio.cz.kareshop and of each library that reads its own R
# (androidx.recyclerview and androidx.lifecycle.runtime keep theirs from src/main/java), and the
# linked resources as an APK, with the test_config.properties through which Robolectric finds them.
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
aars="$root/libs/target/aars"
out="$root/app/target"
gen="$out/generated-sources/aapt"
rm -rf "$gen" && mkdir -p "$gen" "$out/generated-test-resources/com/android/tools"
args=(-S "$root/src/main/res")
packages=()
for dir in "$aars"/*/; do
  [ -d "$dir/res" ] && args+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    case "$pkg" in androidx.recyclerview|androidx.lifecycle.runtime) ;; *) packages+=("$pkg") ;; esac
  fi
done
[ -d "$root/src/main/assets" ] && args+=(-A "$root/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$root/src/main/AndroidManifest.xml" -I "${ANDROID_JAR:-/usr/share/android-framework-res/framework-res.apk}" \
  -J "$gen" --extra-packages "$(IFS=:; echo "${packages[*]}")" -F "$out/resources.ap_" "${args[@]}"
cat > "$out/generated-test-resources/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$out/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
android_custom_package=com.jalvivio.cz.kareshop
PROPS
