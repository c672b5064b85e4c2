#!/usr/bin/env bash
# Turns the AARs that maven-dependency-plugin copied to target/aars/<scope>/ into
#   target/classes       <- classes.jar (+ libs/*.jar) of compile/runtime AARs
#   target/test-classes  <- the same for test-scope AARs (androidx.test:monitor, ...)
#   target/generated-sources/r/**/R.java  <- app R + one R per library package that has resources
#   target/resources.ap_ <- binary resources + manifest, for Robolectric (android_resource_apk)
# Needs: aapt2 (Debian package "aapt"), framework-res.apk (package "android-framework-res"), unzip.
set -euo pipefail
cd "${1:-.}"
T=${2:-target}
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
rm -rf "$T/aar" "$T/flat" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/flat" "$T/generated-sources/r" "$T/classes" "$T/test-classes"

overlays=() packages=()
for aar in "$T"/aars/*/*.aar; do
  [ -e "$aar" ] || continue
  scope=$(basename "$(dirname "$aar")")
  name=$(basename "$aar" .aar)
  dir="$T/aar/$name"
  unzip -qo "$aar" -d "$dir"
  out="$T/classes"; [ "$scope" = test ] && out="$T/test-classes"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$out"
  done
  [ "$scope" = test ] && continue
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    aapt2 compile --dir "$dir/res" -o "$T/flat/$name.zip"
    overlays+=(-R "$T/flat/$name.zip")
  fi
  # a library whose R.txt is non-empty has code that reads its own R class at run time
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done

# the app's resources, then those of the stand-ins in stubs/ (each stubs/<lib>/res with its own package)
app=()
for res in src/main/res stubs/*/res; do
  [ -d "$res" ] || continue
  flat="$T/flat/$(echo "$res" | tr / _).zip"
  aapt2 compile --dir "$res" -o "$flat"
  app+=(-R "$flat")
  man="$(dirname "$res")/AndroidManifest.xml"
  [ -f "$man" ] && packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$man" | head -1)")
done
extra=()
[ -d src/main/assets ] && extra+=(-A src/main/assets)
[ ${#packages[@]} -gt 0 ] && extra+=(--extra-packages "$(IFS=:; echo "${packages[*]}")")
aapt2 link -o "$T/resources.ap_" -I "$FRAMEWORK" --manifest src/main/AndroidManifest.xml \
  "${overlays[@]}" "${app[@]}" --auto-add-overlay "${extra[@]}" \
  --java "$T/generated-sources/r" --output-text-symbols "$T/R.txt"
