#!/usr/bin/env bash
# Build step (run by pom.xml in generate-sources): unpacks the support-library AARs that
# maven-dependency-plugin copied into target/aar, puts their classes on the class path, and
# makes R and target/resources.ap_ with Debian's aapt; then writes Robolectric's test_config.
set -euo pipefail
base="$1"; target="$2"
aars="$target/aar"; gen="$target/generated-sources/r"
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$gen"
res_args=(); extra=()
# unzip exits 11 when a jar holds nothing but META-INF
unjar() { unzip -q -o "$1" -d "$2" -x 'META-INF/*' || [ $? -eq 11 ]; }
for aar in "$aars"/*.aar; do
  name=$(basename "$aar" .aar); dir="$aars/$name"
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"; unzip -q -o "$aar" -d "$dir"
  fi
  case "$name" in androidx.test*) out="$target/test-classes" ;; *) out="$target/classes" ;; esac
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do [ ! -f "$jar" ] || unjar "$jar" "$out"; done
  case "$name" in androidx.test*) continue ;; esac
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && extra+=("$pkg")
  fi
done
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
extra_list=$(IFS=:; echo "${extra[*]}")
aapt package -f -m --auto-add-overlay ${extra_list:+--extra-packages "$extra_list"} \
  -J "$gen" -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
  "${assets[@]}" -I /usr/share/android-framework-res/framework-res.apk -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.drarono.carhousekeeper
PROPS
