#!/usr/bin/env bash
# Does what Maven can't for an Android build (run by the pom in the initialize phase):
# 1. unpacks each AAR and puts its classes on the class path (target/classes, or target/test-classes for test AARs);
# 2. runs aapt over src/main/res and the libraries' resources: R.java files into target/generated-sources/r
#    and the resource apk target/resources.apk, which Robolectric reads through test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

mkdir -p "$T/classes" "$T/test-classes"

# Libraries whose R this build writes (their code reads it). androidx.fragment is left out on purpose:
# the first commit holds its R.id (src/main/java/androidx/fragment/R.java), and R classes may not be written twice.
RES_AARS="leanback core appcompat appcompat-resources material recyclerview cardview coordinatorlayout
  constraintlayout transition viewpager2 glide"
EXTRA=(com.dianshijia.player com.zensatro.livestream.iptv.base com.zensatro.livestream.iptv.personal
  com.zensatro.livestream.iptv.player com.zensatro.livestream.iptv.search com.zensatro.livestream.iptv.sport
  com.zensatro.livestream.iptv.user androidx.lifecycle.runtime androidx.lifecycle.viewmodel androidx.savedstate
  androidx.activity)
RES=()
unpack() { # $1 = aar folder, $2 = where its classes go
    for aar in "$T/aars/$1"/*.aar; do
        [ -e "$aar" ] || continue
        name=$(basename "$aar" .aar); dir="$T/aar/$name"
        if [ ! -d "$dir" ]; then
            mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
            [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$2"
        fi
        artifact=${name%-*}
        if [[ " $(echo $RES_AARS) " == *" $artifact "* ]] && [ -d "$dir/res" ]; then
            RES+=(-S "$dir/res")
            EXTRA+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
        fi
    done
}
unpack main "$T/classes"
unpack test "$T/test-classes"

rm -rf "$T/generated-sources/r" && mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" -I "$FRAMEWORK" \
    -J "$T/generated-sources/r" -F "$T/resources.apk" \
    --extra-packages "$(IFS=:; echo "${EXTRA[*]}")"

mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$PWD/$T/resources.apk
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.streamflixtv.brave.retreat
PROPS
