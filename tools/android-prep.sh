#!/usr/bin/env bash
# Build step run by Maven (generate-sources): links the source files that are in the build into
# target/src, unzips the AARs that Maven copied into target/aar, puts their classes on the class
# path, and runs Debian's aapt to make the R classes and the resource package that Robolectric
# reads in binary resource mode.
#   $1 project dir  $2 build dir  $3 regex of the androidx packages whose res/ is merged
#   $4 extra R packages (colon separated)  $5 source files left out (globs under src/main/java)
set -euo pipefail
base=$1 target=$2 androidx_res=$3 extra=$4 excludes=$5
x=$target/aar/x

rm -rf "$target/src"
set -f   # the globs are matched below, not against the disk
while IFS= read -r f; do
  for pattern in $excludes; do
    if [[ $f == $pattern ]]; then continue 2; fi
  done
  mkdir -p "$target/src/$(dirname "$f")"
  ln -s "$base/src/main/java/$f" "$target/src/$f"
done < <(cd "$base/src/main/java" && find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's|^\./||')
set +f
mkdir -p "$x" "$target/classes" "$target/test-classes" "$target/generated-sources/r" "$target/android"
res=() pkgs=()

unpack() {   # $1 folder of AARs, $2 class folder, $3 1 when their resources count
  for aar in "$1"/*.aar; do
    if [ ! -e "$aar" ]; then continue; fi
    local d=$x/$(basename "$aar" .aar)
    if [ ! -d "$d" ]; then mkdir -p "$d"; unzip -q -o "$aar" -d "$d"; fi
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      # -n keeps the first copy of a class; unzip exits 11 on a jar with no entries
      if [ -f "$jar" ]; then unzip -q -n "$jar" -d "$2" || [ $? -eq 11 ]; fi
    done
    if [ "$3" = 1 ] && [ -f "$d/AndroidManifest.xml" ]; then
      local pkg
      pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
      pkgs+=("$pkg")
      if [ -d "$d/res" ]; then
        if [[ $pkg != androidx.* || $pkg =~ $androidx_res ]]; then
          res+=(-S "$d/res")
        elif [ -f "$d/res/values/values.xml" ]; then
          # An AAR whose res/ aapt cannot merge still gets its ids, which cannot clash.
          grep -o '<item name="[^"]*" type="id"' "$d/res/values/values.xml" | cut -d'"' -f2 >> "$ids" || true
        fi
      fi
    fi
  done
}

ids=$target/android/ids.txt
: > "$ids"
unpack "$target/aar/main" "$target/classes" 1
mkdir -p "$target/android/res-ids/values"
{ echo '<resources>'; sort -u "$ids" | sed 's|.*|    <item name="&" type="id"/>|'; echo '</resources>'; } \
  > "$target/android/res-ids/values/ids.xml"
res+=(-S "$target/android/res-ids")
unpack "$target/aar/test" "$target/test-classes" 0

packages=$( (printf '%s\n' "${pkgs[@]}"; tr ':' '\n' <<<"$extra") | sort -u | paste -sd:)
assets=()
if [ -d "$base/src/main/assets" ]; then assets=(-A "$base/src/main/assets"); fi

aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S "$base/src/main/res" "${res[@]}" "${assets[@]}" \
  -J "$target/generated-sources/r" \
  -F "$target/android/resources.ap_" \
  --extra-packages "$packages"
