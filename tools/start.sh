#!/usr/bin/env bash
# Starts the app under Robolectric from its manifest (see src/test/java/com/garrora/monkey/AppStart.java):
# prints the screen it settles on and saves its picture under target/.
set -euo pipefail
cd "$(dirname "$0")/.."
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  apt-get update -qq && apt-get install -y -qq aapt android-framework-res
fi
if ! command -v tesseract >/dev/null || [ ! -f /usr/share/fonts/truetype/droid/DroidSansFallbackFull.ttf ]; then
  apt-get update -qq && apt-get install -y -qq tesseract-ocr fonts-droid-fallback
fi
mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false -DtrimStackTrace=false
