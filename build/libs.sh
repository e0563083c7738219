#!/usr/bin/env bash
# Unpacks every AAR that the libs module copied (target/aar-files, the four support-library ones
# already jetified into target/aar-jetified): its whole content into target/aars/NAME (res and
# manifest for aapt), its classes.jar and libs/*.jar into target/classes (the jar the app compiles against).
set -euo pipefail
cd "$(dirname "$0")/../libs/target"
rm -rf aars classes && mkdir -p aars classes
for aar in aar-files/*.aar; do
  name=$(basename "$aar" .aar)
  [ -f "aar-jetified/$name.aar" ] && aar="aar-jetified/$name.aar"
  unzip -qq -o "$aar" -d "aars/$name"
  for jar in "aars/$name/classes.jar" aars/"$name"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qq -o "$jar" -d classes -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 'META-INF/MANIFEST.MF' 'module-info.class' 2>/dev/null || true
  done
done
# Each library's R class is made by aapt from the merged resources, as a build with the Android tools
# does: a copy from a classes.jar would hold other ids.
find classes -name 'R.class' -o -name 'R$*.class' | xargs -r rm -f
# Debian's aapt (1) reads the older form of what newer AARs write: <id name="x"/> is
# <item type="id" name="x"/>, a platform attribute in a declare-styleable takes no format, and a
# layout names an id that it declares further down as @+id.
find aars -path '*/res/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
  -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
  -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g'
find aars -path '*/res/layout*' -name '*.xml' -print0 | xargs -0 -r sed -i -e 's#"@id/#"@+id/#g'
