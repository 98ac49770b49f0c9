#!/usr/bin/env bash
# Builds the app's resources with Debian's aapt: target/resources.ap_ (with assets) and R.java for
# the app; each library package gets an R whose nested classes extend the app's, so the libraries'
# classes find their ids in the one merged table.
set -e
libs=../aars/target
out=target/generated-sources/r
rm -rf "$out" target/assets && mkdir -p "$out" target/assets
cp -r "$libs/assets/." ../src/main/assets/. target/assets/
res=""
for d in "$libs"/exploded/*/res; do [ -d "$d" ] && res="$res -S $d"; done
aapt package -f -m --auto-add-overlay --no-crunch -M ../src/main/AndroidManifest.xml -S ../src/main/res $res \
  -A target/assets -I /usr/share/android-framework-res/framework-res.apk -J "$out" -F target/resources.ap_
r=$out/com/lornetro/vibion/R.java
sed -i 's/public static final class/public static class/' "$r"
kinds=$(sed -n 's/^ *public static class \([a-z]*\) {.*/\1/p' "$r")
for p in $(cat "$libs/packages.txt"); do
  mkdir -p "$out/${p//.//}"
  { echo "package $p;"; echo "public final class R {"
    for k in $kinds; do echo "  public static final class $k extends com.lornetro.vibion.R.$k {}"; done
    echo "}"; } > "$out/${p//.//}/R.java"
done
