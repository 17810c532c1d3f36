#!/usr/bin/env bash
# Unpacks the AARs that Maven copied, makes the R classes and the resource apk with aapt,
# and writes Robolectric's test_config.properties. Run by Maven in generate-sources.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
t="$base/target"
framework=/usr/share/android-framework-res/framework-res.apk
own_packages="com.bratetix.commonapp com.bratetix.commonbase lib.textview lib.pulllayout lib.shapeview lib.recyclerview lib.util com.bratetix.lsp com.bratetix.alioss com.bratetix.smack com.bratetix.tbs"

unpack() { # $1 = folder of copied AARs, $2 = classes folder, $3 = "res" to use their resources
    local dir=$1 out=$2 useres=${3:-}
    mkdir -p "$out" "$t/aar-res"
    for aar in "$dir"/*.aar; do
        [ -e "$aar" ] || continue
        local name x
        name=$(basename "$aar" .aar)
        x="$t/aar-x/$name"
        if [ -z "$useres" ] && [ -d "$t/aar-x/$name" ]; then rm -f "$aar"; continue; fi
        rm -rf "$x" && mkdir -p "$x"
        unzip -qo "$aar" -d "$x"
        [ -f "$x/classes.jar" ] && unzip -qo "$x/classes.jar" -d "$out"
        for j in "$x"/libs/*.jar; do [ -e "$j" ] && unzip -qo "$j" -d "$out"; done
        if [ -n "$useres" ] && [ -d "$x/res" ] && [ -n "$(ls -A "$x/res")" ]; then
            # aapt 1 reads neither <id name=".."/> nor a format on an android: attr in a styleable
            find "$x/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
                -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
                -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
                -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
            # ...nor an @id/ that the same layout declares further down
            find "$x/res" -path '*/layout*' -name '*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
            echo "$x/res" >> "$t/aar-res/dirs"
            if [ -s "$x/R.txt" ]; then
                sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -1 >> "$t/aar-res/packages"
            fi
        fi
        rm -f "$aar"
    done
}

rm -rf "$t/aar-res" "$t/aar-x"
unpack "$t/aar/main" "$t/classes" res
unpack "$t/aar/test" "$t/test-classes"

args=()
while read -r d; do args+=(-S "$d"); done < "$t/aar-res/dirs"
pkgs=$( (cat "$t/aar-res/packages" 2>/dev/null; echo $own_packages | tr ' ' '\n') | sort -u | paste -sd: -)
mkdir -p "$t/generated-sources/r"
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
    -S "$base/src/main/res" "${args[@]}" "${assets[@]}" \
    --extra-packages "$pkgs" -J "$t/generated-sources/r" -F "$t/resources.ap_"

mkdir -p "$t/test-classes/com/android/tools"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.bratetix.jingluo
PROPS
