#!/usr/bin/env bash
# Unzips the AARs that Maven copied to target/aar, links the app's resources with theirs using
# Debian's aapt (R classes into target/generated-sources/r) and writes Robolectric's test config.
set -euo pipefail
cd "$(dirname "$0")"
t=target
rm -rf $t/aar-x $t/generated-sources/r
mkdir -p $t/aar-x $t/classes $t/generated-sources/r $t/test-classes/com/android/tools
res=(-S src/main/res -S stubs/res)
pkgs=com.xw.repo
for aar in $(find $t/aar -name '*.aar' | sort); do
  d=$t/aar-x/$(echo "${aar#$t/aar/}" | tr / _)
  unzip -qo "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qqo "$d/classes.jar" -d $t/classes -x 'META-INF/*' > /dev/null
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  fi
done
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r \
  -F $t/resources.ap_ --extra-packages "$pkgs"
echo "$(cat $t/jars.txt):$PWD/$t/classes" > $t/classpath.txt
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.pellanex.videomeo
PROPS
