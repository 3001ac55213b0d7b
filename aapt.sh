#!/bin/bash
# Puts the classes of the AARs in target/aar on the class path and makes R with Debian's aapt;
# Maven itself runs it (exec-maven-plugin) before the Kotlin compile.
set -e
cd "$(dirname "$0")"
rm -rf target/classes target/gen target/lib
mkdir -p target/classes target/gen target/lib
shopt -s nullglob
res=()
packages=()
for aar in target/aar/*.aar; do
    dir=target/lib/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        unzip -qo "$jar" -d target/classes
    done
    if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
    fi
done
aapt package -f -m --auto-add-overlay -I /usr/share/android-framework-res/framework-res.apk \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -J target/gen \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -F target/app.ap_
javac -nowarn -d target/classes $(find target/gen -name R.java)
