#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources, after maven-dependency-plugin copy-dependencies
# has copied every AAR to target/aar-files/main/<groupId>.<artifactId>.aar (androidx.test ones to .../test/).
#  0. unzip each AAR into target/aar/<groupId>.<artifactId>/ (resp. target/aar-test/)
#  1. unzip each AAR's classes.jar (+ libs/*.jar) into target/classes (resp. target/test-classes)
#  2. run Debian's aapt over app res + every AAR res dir -> R.java for app and library packages + resources.ap_
set -euo pipefail
BASE=$1; TARGET=$2; FRAMEWORK_RES=$3

command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: apt-get install -y android-framework-res" >&2; exit 1; }

explode() { # $1 = dir of .aar files, $2 = where to unzip them
  rm -rf "$2"; mkdir -p "$2"
  for f in "$1"/*.aar; do
    [ -f "$f" ] || continue
    n=$(basename "$f" .aar); unzip -q -o "$f" -d "$2/$n"
  done
}
explode "$TARGET/aar-files/main" "$TARGET/aar"
explode "$TARGET/aar-files/test" "$TARGET/aar-test"

unpack_classes() { # $1 = dir of unpacked AARs, $2 = class output dir
  mkdir -p "$2"
  for aar in "$1"/*/; do
    [ -d "$aar" ] || continue
    for j in "$aar"classes.jar "$aar"libs/*.jar; do
      [ -f "$j" ] && unzip -qq -o "$j" -d "$2"
    done
  done
  rm -f "$2/META-INF/MANIFEST.MF"
  return 0
}
unpack_classes "$TARGET/aar" "$TARGET/classes"
[ -d "$TARGET/aar-test" ] && unpack_classes "$TARGET/aar-test" "$TARGET/test-classes"

# resource dirs and library packages that have resources (non-empty R.txt)
RES_ARGS=()
PKGS=()
# A support-28 AAR and its AndroidX successor both define the same enum/flag attrs
# (fontStyle, fontProviderFetchStrategy, layout_anchorGravity, ...); aapt1 rejects the second
# definition ("Attribute X already defined with incompatible format") even when identical.
# The AndroidX res dirs are supersets, so only they go to aapt; both packages still get an R class.
SKIP_RES=()
[ -d "$TARGET/aar/androidx.core.core" ] && SKIP_RES+=(com.android.support.support-compat)
[ -d "$TARGET/aar/androidx.coordinatorlayout.coordinatorlayout" ] && SKIP_RES+=(com.android.support.coordinatorlayout)
for aar in "$TARGET"/aar/*/; do
  name=$(basename "$aar")
  if [[ " ${SKIP_RES[*]} " == *" $name "* ]]; then :
  elif [ -d "${aar}res" ] && [ -n "$(ls -A "${aar}res")" ]; then
    RES_ARGS+=(-S "${aar}res")
  fi
  if [ -s "${aar}R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "${aar}AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && PKGS+=("$pkg")
  fi
done
# the stand-in of stubs/ that has resources gets its own R too
PKGS+=(com.pierfrancescosoffritti.youtubeplayer)
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)

rm -rf "$TARGET/generated-sources/r"
mkdir -p "$TARGET/generated-sources/r"
set -x
aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -S "$BASE/src/main/res" -S "$BASE/stubs/res" "${RES_ARGS[@]}" \
  -A "$BASE/src/main/assets" \
  -I "$FRAMEWORK_RES" \
  -J "$TARGET/generated-sources/r" \
  --custom-package com.elverel.ipl.live \
  --extra-packages "$EXTRA" \
  -F "$TARGET/resources.ap_"
