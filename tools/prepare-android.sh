#!/usr/bin/env bash
# Build step (generate-sources): unpacks the AAR libraries that dependency:copy-dependencies
# put in target/aars (main) and target/aars-test (test only), puts their classes on the
# class path, and runs Debian's aapt over src/main/res and each AAR's res/ to make the R
# classes and target/resources.ap_ that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aar $T/generated-sources/r
mkdir -p $T/aar $T/classes $T/test-classes $T/generated-sources/r
RES_ARGS=()
PACKAGES="com.garrora.arouter:com.garrora.correction:com.garrora.lib_common:com.garrora.lib_share:com.garrora.mine:com.garrora.module_debugtool:com.garrora.module_login:com.garrora.module_oral:com.garrora.module_oralbook:com.garrora.scanner:com.garrora.update:com.garrora.user.fusion:com.garrora.utils:com.google.android.material"
unpack() { # $1 aar, $2 folder its classes go to
  local name dir
  name=$(basename "$1" .aar)
  dir=$T/aar/$name
  mkdir -p "$dir"
  unzip -qo "$1" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$2"; fi
  done
  # support-compat's attrs clash with androidx.core's: its classes only
  case "$name" in support-compat-*) return ;; esac
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    RES_ARGS+=(-S "$dir/res")
    local pkg
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    if [ -n "$pkg" ]; then PACKAGES="$PACKAGES:$pkg"; fi
  fi
}
for aar in $T/aars/*.aar; do unpack "$aar" $T/classes; done
for aar in $T/aars-test/*.aar; do
  if [ ! -f "$T/aars/$(basename "$aar")" ]; then unpack "$aar" $T/test-classes; fi
done
# WeChat's SDK is built for Android: its Java 7 class files lack the stack map frames a JVM's
# verifier wants. Marked Java 6 (they use nothing newer), they are verified by type inference.
python3 - $T/classes/com/tencent/mm/opensdk <<'EOF'
import os, sys
for root, _, files in os.walk(sys.argv[1]):
    for name in files:
        path = os.path.join(root, name)
        data = bytearray(open(path, 'rb').read())
        if name.endswith('.class') and data[6:8] == b'\x00\x33':
            data[7] = 0x32
            open(path, 'wb').write(data)
EOF
ASSETS=()
[ -d src/main/assets ] && ASSETS=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-crunch -M src/main/AndroidManifest.xml -I $FRAMEWORK \
  -S src/main/res "${RES_ARGS[@]}" "${ASSETS[@]}" --extra-packages "$PACKAGES" \
  -J $T/generated-sources/r -F $T/resources.ap_
