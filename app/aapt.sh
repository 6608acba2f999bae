#!/usr/bin/env bash
# Generates R.java and target/resources.ap_ with Debian's aapt from the app's resources and the unpacked AARs' res/.
set -eu
app=$(cd "$(dirname "$0")" && pwd)
root=$(dirname "$app")
aars="$root/android-libs/target/aar"
res=() pkgs=()
for d in "$aars"/*/; do
    [ -d "$d/res" ] && res+=(-S "$d/res")
    p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    [ -n "$p" ] && pkgs+=("$p")
done
mkdir -p "$app/target/generated-sources/r"
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$app/target/generated-sources/r" \
    -F "$app/target/resources.ap_" --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
