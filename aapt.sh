#!/usr/bin/env bash
# Run by the build (pom.xml) with its target folder: puts the AARs' classes on the classpath, turns the app's
# and the libraries' res into R classes (Debian's aapt) and writes the resource package and manifest that
# Robolectric reads through com/android/tools/test_config.properties.
set -euo pipefail
T=$1
cd "$(dirname "$0")"
rm -rf "$T/res"
mkdir -p "$T/aar/x" "$T/res" "$T/classes" "$T/test-classes/com/android/tools"
res=(-S src/main/res)
pkgs=()
for a in "$T"/aar/all/*.aar; do
  n=$(basename "$a" .aar)
  d=$T/aar/x/$n/
  [ -d "$d" ] || unzip -qo "$a" -d "$d"
  out=$T/test-classes
  [ -f "$T/aar/main/$n.aar" ] && out=$T/classes
  for j in "$d"classes.jar "$d"libs/*.jar; do
    [ -f "$j" ] && unzip -qqo "$j" -d "$out"
  done
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  # The support-library resources that album pulls in clash with androidx's: their classes stay, their res not.
  case "$pkg" in android.support*|android.arch*|com.yanzhenjie*) continue ;; esac
  [ -s "$d/R.txt" ] || continue
  # These two R classes are sources of the project's own.
  case "$pkg" in com.google.accompanist.pager.indicators|com.google.accompanist.drawablepainter) ;; *) pkgs+=("$pkg") ;; esac
  if [ -d "$d/res" ]; then
    cp -r "$d/res" "$T/res/$n"
    # aapt v1 reads ids only in the <item type="id"> form.
    find "$T/res/$n" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    res+=(-S "$T/res/$n")
  fi
done
rm -rf "$T"/classes/META-INF/versions "$T"/classes/module-info.class "$T"/test-classes/module-info.class
pkgs+=(com.leaf.mxbaselib com.leaf.imagemview com.leaf.xnavilib com.talnemex.composeLib)
# Robolectric's manifest: the app's, plus the activity that Compose's test rule starts (ui-test-manifest). aapt
# packs it into resources.ap_ too, as Robolectric resolves activities from the manifest in there.
sed "s#</application>#$(sed -n '/<activity/,/\/>/p' "$T"/aar/x/*ui-test-manifest-*/AndroidManifest.xml | tr -d '\n')</application>#" \
  src/main/AndroidManifest.xml > "$T/AndroidManifest.xml"
aapt package -f -m --auto-add-overlay -M "$T/AndroidManifest.xml" "${res[@]}" -I "$T/android-framework.jar" \
  -J "$T/src" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$T/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.mall
PROPS
