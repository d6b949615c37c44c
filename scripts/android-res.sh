#!/usr/bin/env bash
# android-res.sh BASEDIR TARGET — run by exec-maven-plugin in generate-sources,
# after dependency:copy-dependencies put AARs in TARGET/aar-files (main) and TARGET/aar-test-files.
set -euo pipefail
base=$1 target=$2
fw=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
explode() { # AAR dir, class output dir, unpack root: AAR -> root/<name>/, classes.jar + libs/*.jar -> class dir
  mkdir -p "$2"
  for f in "$1"/*.aar; do
    [ -e "$f" ] || continue
    local d=$3/$(basename "$f" .aar)
    rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$f" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -s "$j" ]; then unzip -q -o "$j" -d "$2"; fi
    done
  done
  rm -f "$2/META-INF/MANIFEST.MF"
}
explode "$target/aar-files" "$target/classes" "$target/aar"
explode "$target/aar-test-files" "$target/test-classes" "$target/aar-test"
res=(-S "$base/src/main/res") pkgs=() assets=()
for d in "$target"/aar/*; do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # aapt2's shorthand <id name="x"/> (lifecycle 2.3, savedstate 1.1) is unknown to aapt 1
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
      's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    res+=(-S "$d/res")
  fi
  p=$(sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" 2>/dev/null | head -n1 || true)
  if [ -n "$p" ]; then pkgs+=("$p"); fi
done
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
extra=$( (( ${#pkgs[@]} )) && printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: - || true)
out=$target/generated-sources/aapt
rm -rf "$out"; mkdir -p "$out"
aapt package -f -m --auto-add-overlay --non-constant-id \
  -M "$base/src/main/AndroidManifest.xml" -I "$fw" "${res[@]}" "${assets[@]}" \
  -J "$out" -F "$target/resources.ap_" ${extra:+--extra-packages "$extra"}
