#!/bin/bash
# Unpacks the AARs that Maven copied to target/aar, puts their classes on the class path
# and builds R and target/resources.ap_ with Debian's aapt.
set -e
t=target
res=""; pkgs=""
for kind in main test; do
  for aar in $t/aar/$kind/*.aar; do
    [ -e "$aar" ] || continue
    d=${aar%.aar}
    rm -rf "$d"; unzip -q -o "$aar" -d "$d"
    [ $kind = main ] && out=$t/classes || out=$t/test-classes
    mkdir -p $out; [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d $out -x 'META-INF/*'
    if [ $kind = main ]; then
      [ -d "$d/res" ] && res="$res -S $d/res"
      p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
      pkgs="$pkgs${pkgs:+:}$p"
    fi
  done
done
mkdir -p $t/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r \
  --extra-packages "$pkgs" -F $t/resources.ap_
