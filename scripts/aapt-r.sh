#!/usr/bin/env bash
# Unpacks the served AARs that Maven copied to target/aar (their classes into target/classes, the
# test ones into target/test-classes; vlayout's rewritten to androidx by scripts/Jetify.java), then
# makes R.java (the app's package and each library package that has resources) and the resource
# package that Robolectric reads, with Debian's aapt, all under target/. Maven runs it in generate-sources.
set -euo pipefail
top=$(cd "$(dirname "$0")/.." && pwd)
out=${1:-$top/target}
fw=/usr/share/android-framework-res/framework-res.apk
for f in "$out"/aar/*.aar; do
  d=${f%.aar}
  sum=$(cksum < "$f")
  [ "$(cat "$d/.unpacked" 2>/dev/null)" = "$sum" ] && continue
  rm -rf "$d"
  mkdir -p "$d"
  unzip -q -o "$f" 'classes.jar' 'AndroidManifest.xml' 'res/*' -d "$d" 2>/dev/null || true
  case $(basename "$d") in androidx.test_*) classes=$out/test-classes ;; *) classes=$out/classes ;; esac
  mkdir -p "$classes"
  case $(basename "$d") in
    com.alibaba.android_vlayout)
      java -cp "$(ls "$out"/jetifier/*.jar | tr '\n' :)" "$top/scripts/Jetify.java" "$d/classes.jar" "$d/classes-androidx.jar" 2>/dev/null
      mv "$d/classes-androidx.jar" "$d/classes.jar" ;;
  esac
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$classes"
  echo "$sum" > "$d/.unpacked"
  # aapt v1 reads neither <id name=...> in values nor an attr named twice in one styleable
  for v in "$d"/res/values*/*.xml; do
    [ -f "$v" ] || continue
    sed -i 's#<attr format="[^"]*" name="android:#<attr name="android:#g' "$v"
    sed -i 's#<id name=\("[^"]*"\)\( */\)\?>\(</id>\)\?#<item type="id" name=\1/>#g' "$v"
    awk '/<declare-styleable/{delete seen} /<attr name="[^"]*" *\/>/{match($0,/name="[^"]*"/); n=substr($0,RSTART,RLENGTH); if (n in seen) next; seen[n]=1} {print}' "$v" > "$v.tmp" && mv "$v.tmp" "$v"
  done
done
rm -rf "$out/classes/META-INF/MANIFEST.MF"
res=(-S "$top/src/main/res")
pkgs=()
for d in "$out"/aar/*/; do
  case $(basename "$d") in com.android.support_*) [ "$(basename "$d")" = com.android.support_recyclerview-v7 ] || continue ;; esac
  [ -d "$d/res" ] || continue
  res+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
done
assets=()
[ -d "$top/src/main/assets" ] && assets=(-A "$top/src/main/assets")
rm -rf "$out/generated-sources/r"
mkdir -p "$out/generated-sources/r" "$out/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -M "$top/src/main/AndroidManifest.xml" "${res[@]}" "${assets[@]}" \
  -I "$fw" -J "$out/generated-sources/r" -F "$out/resources.ap_"
# Robolectric finds the app's resources through this file (binary resource mode)
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_merged_resources=$top/src/main/res
android_merged_assets=$top/src/main/assets
android_resource_apk=$out/resources.ap_
android_custom_package=cn.dordator.shequ
PROPS
