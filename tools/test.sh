#!/usr/bin/env bash
# Builds the app and runs its tests under Robolectric; installs Debian's aapt and framework
# resources, and tesseract-ocr (the recognition stand-in's OCR), first when they are missing.
set -euo pipefail
cd "$(dirname "$0")/.."
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  apt-get update -qq && apt-get install -y -qq aapt android-framework-res
fi
if ! command -v tesseract >/dev/null; then
  apt-get update -qq && apt-get install -y -qq tesseract-ocr
fi
mvn -B --no-transfer-progress test "$@"
