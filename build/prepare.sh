#!/usr/bin/env bash
# Build step (generate-sources): unpacks the AARs that maven-dependency-plugin copied to target/aars,
# puts their classes on the class path (target/classes; androidx.test's into target/test-classes),
# and links the app's resources with theirs through aapt, making the R classes and target/resources.ap_.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p "$T/classes" "$T/test-classes" "$T/generated-sources/r" "$T/aar"
# Glide 3.7.0 and the datetimepicker are built on the old support library: jetify them to androidx.
if [ ! -f "$T/aars/datetimepicker-0.0.2.aar" ]; then
  mvn -B -q -f build/jetifier/pom.xml dependency:build-classpath -Dmdep.outputFile="$PWD/$T/jetifier.cp"
  cp=$(cat "$T/jetifier.cp")
  java -cp "$cp" build/Jetify.java "$(tr ':' '\n' <<<"$cp" | grep glide-3)" "$T/aars/glide-3.7.0.jar" \
    "$(tr ':' '\n' <<<"$cp" | grep datetimepicker)" "$T/aars/datetimepicker-0.0.2.aar" 2>/dev/null
  unzip -qq -o "$T/aars/glide-3.7.0.jar" -x 'META-INF/*' -d "$T/classes"
fi
res=() pkgs=(com.dorlaria)
for aar in "$T"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$T/aar/$name"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    out="$T/classes"
    case "$name" in monitor-*|core-1.*-test*|junit-*|ext-junit*) out="$T/test-classes" ;; esac
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && { unzip -qq -o "$jar" -x 'META-INF/*' -d "$out" 2>/dev/null || true; }
    done
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    case "$pkg" in com.android.volley|com.j256.ormlite|"") ;; *) pkgs+=("$pkg") ;; esac
  fi
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$T/generated-sources/r" \
  --extra-packages "$extra" -F "$T/resources.ap_"
