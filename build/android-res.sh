#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied, puts their classes on the class path
# (main: target/classes, test-only: target/test-classes) and runs Debian's aapt to build
# resources.ap_ (for Robolectric) and R.java (app package, applicationId package, library packages).
# Usage: android-res.sh <basedir> <builddir> <r-package> <application-id>
set -euo pipefail
BASEDIR=$1; BUILD=$2; RPKG=$3; APPID=$4
AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: apt-get install android-framework-res" >&2; exit 1; }

OUT=$BUILD/android; AARS=$BUILD/aars; GEN=$BUILD/generated-sources/r
rm -rf "$AARS" "$GEN" "$OUT"; mkdir -p "$AARS" "$GEN" "$OUT" "$BUILD/classes" "$BUILD/test-classes"

unzip_to() { # <zip> <dir>
  mkdir -p "$2"
  if command -v unzip >/dev/null; then unzip -q -o "$1" -d "$2" -x 'META-INF/MANIFEST.MF'
  else (cd "$2" && jar xf "$1" && rm -f META-INF/MANIFEST.MF); fi
}
res_args=(); pkgs=()
for scope in compile test; do
  [ -d "$BUILD/aar-files/$scope" ] || continue
  for aar in $(ls "$BUILD/aar-files/$scope"/*.aar | sort); do
    name=$(basename "$aar" .aar); dir=$AARS/$scope/$name
    unzip_to "$aar" "$dir"
    dest=$BUILD/classes; [ $scope = test ] && dest=$BUILD/test-classes
    for j in "$dir/classes.jar" "$dir"/libs/*.jar; do
      if [ -f "$j" ]; then unzip_to "$j" "$dest"; fi
    done
    if [ $scope = compile ]; then
      if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] || [ -s "$dir/R.txt" ]; then
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
        [ -n "$pkg" ] && pkgs+=("$pkg")
      fi
      if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        case $name in *appcompat*) res_args=(-S "$dir/res" "${res_args[@]}");; *) res_args+=(-S "$dir/res");; esac
      fi
    fi
  done
done

# the manifest as Robolectric and aapt see it: package = applicationId, class names made absolute
sed -e "s/package=\"$RPKG\"/package=\"$APPID\"/" \
    -e "s/android:name=\"\./android:name=\"$RPKG./g" \
    "$BASEDIR/src/main/AndroidManifest.xml" > "$OUT/AndroidManifest.xml"

extra=$(printf '%s\n' "$APPID" "${pkgs[@]}" | grep -vx "$RPKG" | sort -u | paste -sd: -)
assets=(); [ -d "$BASEDIR/src/main/assets" ] && assets=(-A "$BASEDIR/src/main/assets")

"$AAPT" package -f -m --auto-add-overlay --no-version-vectors \
  -M "$OUT/AndroidManifest.xml" \
  -S "$BASEDIR/src/main/res" "${res_args[@]}" \
  "${assets[@]}" \
  -I "$FRAMEWORK_RES" \
  -J "$GEN" \
  --custom-package "$RPKG" \
  --extra-packages "$extra" \
  -F "$OUT/resources.ap_"
