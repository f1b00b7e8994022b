#!/usr/bin/env bash
# One-time machine setup for the build: Debian's aapt and the framework resources it links against.
set -e
command -v aapt >/dev/null && command -v unzip >/dev/null && [ -f /usr/share/android-framework-res/framework-res.apk ] && exit 0
apt-get update -q && apt-get install -y -q aapt android-framework-res unzip
