#!/usr/bin/env bash
# Unpacks the copied libraries: classes into target/classes (this module's jar), each AAR's res
# (rewritten where Debian's aapt v1 rejects what aapt2 allows), assets and package name into
# target/exploded for the app's aapt run.
set -e
cd target
rm -rf exploded assets packages.txt && mkdir -p classes exploded assets
for f in libs/*; do
  name=$(basename "$f" | sed 's/\.[a-z]*$//')
  case "$f" in
    *.jar) unzip -qo "$f" -d classes -x 'META-INF/*' >/dev/null 2>&1 ;;
    *.aar)
      d=exploded/$name
      unzip -qo "$f" -d "$d"
      [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d classes -x 'META-INF/*' >/dev/null 2>&1
      for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d classes -x 'META-INF/*' >/dev/null 2>&1; done
      case "$name" in support-*|*-v7-*) rm -rf "$d/res" ;; esac   # classes only: their res clash with androidx's
      [ -d "$d/assets" ] && cp -r "$d/assets/." assets/
      sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1 >> packages.txt
      if [ -d "$d/res" ]; then
        find "$d/res" -maxdepth 1 -type d -regex '.*-v\(3[0-9]\|[4-9][0-9]\).*' -exec rm -rf {} +
        find "$d/res" -path '*/values*/*.xml' -exec perl -0pi -e '
          s#<id name="([^"]*)"\s*/>#<item type="id" name="$1"/>#g;
          s#<attr\s+format="[^"]*"\s+(name="android:)#<attr $1#g;
          s#(<attr name="android:[^"]*")\s+format="[^"]*"#$1#g;
          s#<dimen name="([^"]*)">(-?[0-9.]+%p?)</dimen>#<item name="$1" type="fraction">$2</item>#g' {} +
        find "$d/res" -path '*/layout*/*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
      fi ;;
  esac
done
sort -u packages.txt -o packages.txt
