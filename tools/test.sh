#!/usr/bin/env bash
# Builds the app and runs its tests under Robolectric; installs Debian's aapt and framework
# resources, tesseract-ocr (the recognition stand-in's OCR) and fonts-droid-fallback (the Chinese of
# the replacement server's PDFs), first when they are missing.
set -euo pipefail
cd "$(dirname "$0")/.."
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  apt-get update -qq && apt-get install -y -qq aapt android-framework-res
fi
if ! command -v tesseract >/dev/null || [ ! -f /usr/share/fonts/truetype/droid/DroidSansFallbackFull.ttf ]; then
  apt-get update -qq && apt-get install -y -qq tesseract-ocr fonts-droid-fallback
fi
mvn -B --no-transfer-progress test "$@"
