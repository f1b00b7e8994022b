#!/usr/bin/env bash
# exec-maven-plugin, phase generate-sources: aapt.sh <basedir> <build dir>
# AARs copied by maven-dependency-plugin to target/aar/{main,test}/*.aar are exploded; their classes.jar and
# libs/*.jar go into target/classes (main) or target/test-classes (test); aapt builds R.java + res.apk.
set -euo pipefail
base=$1; out=$2
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk   # API 29
command -v aapt >/dev/null && command -v unzip >/dev/null && [ -f "$FRAMEWORK" ] ||
  { echo "run build/setup.sh (apt-get install aapt android-framework-res unzip)" >&2; exit 1; }
app_pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$base/src/main/AndroidManifest.xml" | head -1)
ex="$out/aar/exploded"; gen="$out/generated-sources/r"; merged="$out/merged"
mkdir -p "$ex" "$merged/assets" "$out/classes" "$out/test-classes"

res_args=(); pkgs=()
for scope in main test; do
  dest="$out/classes"; [ $scope = test ] && dest="$out/test-classes"
  for aar in "$out/aar/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    d="$ex/$scope/$(basename "$aar" .aar)"
    if [ ! -d "$d" ]; then            # the name carries the version: an exploded dir is never stale
      mkdir -p "$d"; unzip -qo "$aar" -d "$d"
      if [ -d "$d/res" ]; then
        # aapt2-only syntax that aapt (v1) rejects: <id name=".."/> (savedstate 1.1, lifecycle 2.3) and a
        # format on an android: attr in a declare-styleable (constraintlayout 2.1)
        find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
          -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
          -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
          -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
        # aapt (v1) rejects "@id/x" before x is defined in the file (material 1.4 layouts): make it "@+id/x"
        find "$d/res" -name '*.xml' -not -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
        # res/*-v30+ can't link against API 29 (core-splashscreen's values-v31 uses android:windowSplashScreen*)
        for vd in "$d"/res/*-v3[0-9]*; do [ -d "$vd" ] && { echo "pruned ${vd#$ex/}"; rm -rf "$vd"; }; done
      fi
    fi
    for j in "$d/classes.jar" "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$dest"; done
    [ $scope = main ] || continue
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
      res_args+=(-S "$d/res"); pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
    [ -d "$d/assets" ] && cp -r "$d/assets/." "$merged/assets/"
  done
done
[ -d "$base/src/main/assets" ] && cp -r "$base/src/main/assets/." "$merged/assets/"

# aapt (v1) has no res/navigation type: stage app res with navigation*/ -> xml*/, @navigation/ -> @xml/
appres="$out/aar/app-res"; rm -rf "$appres"; cp -r "$base/src/main/res" "$appres"; navnames=()
for nd in "$appres"/navigation*; do
  [ -d "$nd" ] || continue
  xd="$appres/xml${nd##*/navigation}"; mkdir -p "$xd"
  for f in "$nd"/*.xml; do navnames+=("$(basename "$f" .xml)"); mv "$f" "$xd/"; done; rmdir "$nd"
done
find "$appres" -name '*.xml' -exec sed -i 's#@navigation/#@xml/#g' {} +
find "$appres" -name '*.xml' -not -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +

# merged manifest: Android's manifest merger; its class path from a nested Maven call (cached per target/)
cp_file="$out/aar/merger.cp"
[ -s "$cp_file" ] || mvn -B -q -f "$base/build/merger/pom.xml" dependency:build-classpath -Dmdep.outputFile="$cp_file" >&2
libs=("$ex"/main/*/AndroidManifest.xml)
java -cp "$(cat "$cp_file")" com.android.manifmerger.Merger --main "$base/src/main/AndroidManifest.xml" \
  --libs "$(IFS=:; echo "${libs[*]}")" --placeholder applicationId="$app_pkg" \
  --remove-tools-declarations --log WARNING --out "$merged/AndroidManifest.xml"

rm -rf "$gen"; mkdir -p "$gen"
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$merged/AndroidManifest.xml" \
  -S "$appres" "${res_args[@]}" -A "$merged/assets" -I "$FRAMEWORK" \
  -J "$gen" --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)" -F "$merged/res.apk"
# aapt writes ~2 MB of javadoc per R.java (75 MB for 31 packages): strip it, javac gets ~35% faster
find "$gen" -name R.java -print0 | xargs -0 perl -0pi -e 's{/\*.*?\*/}{}gs; s/\n\s*\n/\n/g'
if [ ${#navnames[@]} -gt 0 ]; then    # R.navigation.X = R.xml.X, so code written for aapt2 compiles
  r="$gen/${app_pkg//.//}/R.java"; sed -i '$ d' "$r"
  { echo "  public static final class navigation {"
    for n in $(printf '%s\n' "${navnames[@]}" | sort -u); do echo "    public static final int $n = xml.$n;"; done
    echo "  }"; echo "}"; } >> "$r"
fi
echo "aapt: R for $app_pkg + ${#pkgs[@]} library packages"
